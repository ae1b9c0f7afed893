/*
 * Shows the requirements for the project named in the extra and starts the owner check; it makes
 * no requests and keeps no state.
 */
package com.melvitix.aldemex.activity.parkingspaceloan;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.CheckOwnerActivity;

/**
 * What an application needs, for the chosen project (extra "projectName"); "立即申请" goes on to
 * the owner check.
 */
public class ParkingTipsActivity extends DRCActivity {
    TextView tip1;
    TextView projectName;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_parking_tips;
    }

    @Override
    protected void initCustomViews(View customView) {
        setmTitle("申请须知");
        ButterKnife.bind(this);
        projectName.setText(getIntent().getStringExtra("projectName"));
    }

    void goApply() {
        startActivity(new Intent(this, CheckOwnerActivity.class));
        // Finishing here means that going back from the owner check skips these tips.
        finish();
    }
}

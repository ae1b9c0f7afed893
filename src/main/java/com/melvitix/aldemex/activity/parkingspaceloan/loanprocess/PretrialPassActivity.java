/*
 * Shows the pretrial-passed screen; goNext opens LoanApplyStepTwo and goBack only closes, and both
 * finish this activity.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;

/**
 * 预审通过: go on to the application's data (step two), or back.
 */
public class PretrialPassActivity extends DRCActivity {

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_pretrial_pass;
    }

    @Override
    protected void initCustomViews(View customView) {
        setmTitle("预审通过");
        ButterKnife.bind(this);
    }

    /**
     * Finishing right after the start takes this screen off the back stack, so Back from step two
     * does not return here.
     */
    void goNext() {
        startActivity(new Intent(this, LoanApplyStepTwo.class));
        finish();
    }

    void goBack() {
        finish();
    }
}

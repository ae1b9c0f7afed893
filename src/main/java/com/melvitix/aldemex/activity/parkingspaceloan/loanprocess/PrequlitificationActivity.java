/*
 * Runs prequalification in two posts: initCustomViews shows the waiting dialog and posts the apply
 * request with the user's LoanJnlNo, and onReply answers that reply by posting the result query
 * with the same LoanJnlNo. The what codes APPLY and RESULT tell the two replies apart, and the
 * dialog stays open until the result arrives or onRefused is called.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.content.Intent;
import android.view.View;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.parkingspaceloan.LoanBaseActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loandetail.LoanDetailNotApproval;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.AddressUrl;
import com.melvitix.aldemex.view.PrequalificationDialogFragment;

import org.json.JSONObject;

/**
 * 资格预审: asks for the prequalification of the application (LoanApplyingPre) and reads its
 * result (ApplyResultQuery) while the waiting dialog shows; passed leads to PretrialPassActivity,
 * refused to LoanDetailNotApproval.
 */
public class PrequlitificationActivity extends LoanBaseActivity {
    /**
     * Request codes handed to post and given back as what, so onReply knows whether the apply
     * request or the result query answered.
     */
    private static final int APPLY = 1;
    private static final int RESULT = 2;

    private PrequalificationDialogFragment waiting;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_prequalification;
    }

    @Override
    protected void initCustomViews(View customView) {
        setmTitle("资格预审");
        waiting = new PrequalificationDialogFragment();
        waiting.show(getSupportFragmentManager(), "prequalification");
        post(AddressUrl.LOAN_APPLYING_PRE, APPLY, "LoanJnlNo", UserInfo.getUserInfo().getLoanJnlNo());
    }

    @Override
    protected void onRefused(int what) {
        waiting.dismiss();
    }

    @Override
    protected void onReply(int what, JSONObject reply) {
        if (what == APPLY) {
            post(AddressUrl.LOAN_APPLY_RESULT_QUERY, RESULT, "LoanJnlNo", UserInfo.getUserInfo().getLoanJnlNo());
            return;
        }
        waiting.dismiss();
        String status = reply.optString("PrereviewStatus");
        // Any PrereviewStatus other than these two codes leaves the user on this screen with the
        // dialog already closed.
        if ("2310001002".equals(status)) {
            startActivity(new Intent(this, PretrialPassActivity.class));
            finish();
        } else if ("2310001003".equals(status)) {
            startActivity(new Intent(this, LoanDetailNotApproval.class).putExtra("json", reply.toString()));
            finish();
        }
    }
}

package com.melvitix.aldemex.activity.parkingspaceloan.loandetail;

import android.view.View;

import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.AddressUrl;

import org.json.JSONObject;

/**
 * A loan in the bank's final review (审批): the loan (LoanInforQuery) and its review status
 * (extra "ReviewStatus" until the loan's own arrives).
 */
public class LoanDetailPrejudicationActivity extends LoanDetailNotApproval {

    @Override
    protected void initCustomViews(View view) {
        super.initCustomViews(view);
        show(review(getIntent().getStringExtra("ReviewStatus")), new JSONObject());
        post(AddressUrl.LOAN_INFO_QUERY, 0, "LoanId", UserInfo.getUserInfo().getLoanId(),
                "BatchId", UserInfo.getUserInfo().getBatchId());
    }

    @Override
    protected void onReply(int what, JSONObject reply) {
        show(review(reply.optString("ReviewStatus")), reply);
    }

    private static String review(String status) {
        if ("2340001001".equals(status)) {
            return "审批未通过";
        } else if ("2340001003".equals(status)) {
            return "审批通过";
        }
        return "审批中";
    }
}

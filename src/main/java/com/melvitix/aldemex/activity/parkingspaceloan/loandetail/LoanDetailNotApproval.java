/*
 * Renders a status line and the loan's project and amount into the page passed to initCustomViews;
 * LoanDetailPrejudicationActivity reuses show with other statuses.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loandetail;

import android.view.View;
import android.widget.TextView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.parkingspaceloan.LoanBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loan whose prequalification was refused: its project and amount (from the loan in the extra
 * "json") and the refusal.
 */
public class LoanDetailNotApproval extends LoanBaseActivity {
    private View page;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_loan_detail;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("贷款详情");
        page = view;
        String json = getIntent().getStringExtra("json");
        // A missing extra becomes "{}" and unparsable text becomes an empty object, so the fields
        // show as empty text instead of failing.
        try {
            show("资格预审未通过", new JSONObject(json == null ? "{}" : json));
        } catch (JSONException e) {
            show("资格预审未通过", new JSONObject());
        }
    }

    protected void show(String status, JSONObject loan) {
        ((TextView) page.findViewById(R.id.tv_detail_status)).setText(status);
        ((TextView) page.findViewById(R.id.tv_detail_project)).setText(loan.optString("BatchName"));
        ((TextView) page.findViewById(R.id.tv_detail_amount)).setText("分期金额：" + loan.optString("LoanAmount"));
    }

    /**
     * This screen posts nothing, so no reply arrives here.
     */
    @Override
    protected void onReply(int what, JSONObject reply) {
    }
}

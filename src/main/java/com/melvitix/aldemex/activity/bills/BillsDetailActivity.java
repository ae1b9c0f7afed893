/*
 * Runs one BillInfoQuery when created and copies the reply's fields straight into the text views.
 * A refused reply shows its _RejMsg and leaves the views as laid out. A reply that is not a JSON
 * object, or a failed request, shows the general error toast. Nothing retries.
 */
package com.melvitix.aldemex.activity.bills;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrilia.aldemex.util.ToastUtils;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.BaseActivity;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.core.util.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bill (BillInfoQuery with the extras "TransSeq" and "BusinessType"): amount, merchant, time,
 * status and order number.
 */
public class BillsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills_detail);
        findViewById(R.id.iv_bill_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<String, String> params = new HashMap<>();
        // A missing extra puts a null value into the request map.
        params.put("TransSeq", getIntent().getStringExtra("TransSeq"));
        params.put("BusinessType", getIntent().getStringExtra("BusinessType"));
        DRCHttp.getInstance().doPost(this, "BillInfoQuery.do?_ChannelId=PBOP", params, true, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject bill = new JSONObject(result.toString());
                    // Only "000000" fills the views; optString gives "" when _RejCode is absent,
                    // which also counts as refused.
                    if (!"000000".equals(bill.optString("_RejCode"))) {
                        ToastUtils.showToast(BillsDetailActivity.this, bill.optString("_RejMsg"));
                        return;
                    }
                    // optString yields "" for an absent key, so a missing field shows blank rather
                    // than failing.
                    show(R.id.tv_bill_amount, bill.optString("TransAmt"));
                    show(R.id.tv_bill_merchant, bill.optString("MerName"));
                    show(R.id.tv_bill_time, bill.optString("TransTime"));
                    show(R.id.tv_bill_status, status(bill.optString("Status")));
                    show(R.id.tv_bill_order, bill.optString("OrderNo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(BillsDetailActivity.this, "账单详情查询失败，请稍后再试");
                }
            }

            @Override
            public void onError(Object result) {
                ToastUtils.showToast(BillsDetailActivity.this, "账单详情查询失败，请稍后再试");
            }
        });
    }

    /** The status codes as the bill list shows them. */
    private static String status(String code) {
        // Example: "2050001001" gives 处理中, "2050001003" gives 失败, and every other code, including
        // an empty one, gives 成功.
        return "2050001001".equals(code) ? "处理中" : "2050001003".equals(code) ? "失败" : "成功";
    }

    /**
     * Every id passed in must name a TextView in activity_bills_detail.
     */
    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}

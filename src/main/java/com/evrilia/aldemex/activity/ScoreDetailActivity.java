/*
 * Shows one points recharge or withdrawal record. It reads OrderId and TransType from the
 * launching Intent and posts OrderId to PointBillDetailQuery.do. The "Result" object of the reply
 * is copied into a ScoreDetailBean, which then fills three text views.
 */
package com.evrilia.aldemex.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.ScoreDetailBean;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分充值、提现详情
 */

public class ScoreDetailActivity extends DRCActivity implements View.OnClickListener {

    /**
     * Set from the TransType extra: 2060001001 gives 充值 and 2060001002 gives 提现; any other value
     * leaves it null.
     */
    public String transType;
    public String orderId;
    public TextView tv_shop_name, tv_money_account, tv_status;

    @Override
    public int getCustomLayoutId() {
        return R.layout.score_detail;
    }

    @Override
    protected void initCustomViews(View view) {
        getHeadView().setVisibility(View.GONE);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_money_account = (TextView) findViewById(R.id.tv_money_account);
        tv_status = (TextView) findViewById(R.id.tv_status);
        // getStringExtra returns null for an absent extra, and "".equals(null) is false, so a
        // missing OrderId passes and reaches getAccountData as null. Only an explicitly empty
        // extra shows the toast.
        if (!"".equals(getIntent().getStringExtra("OrderId"))) {
            orderId = getIntent().getStringExtra("OrderId");
            getAccountData(orderId);
        } else {
            ToastUtils.showToast(this, "没有OrderId");
        }
        // The same null rule applies: an absent TransType skips the toast and leaves transType
        // null.
        if (!"".equals(getIntent().getStringExtra("TransType"))) {
            if ("2060001001".equals(getIntent().getStringExtra("TransType"))) {
                transType = "充值";
            } else {
                if ("2060001002".equals(getIntent().getStringExtra("TransType"))) {
                    transType = "提现";
                }
            }
        } else {
            ToastUtils.showToast(this, "没有TransType");
        }
    }

    @Override
    public void onClick(View view) {
        // The switch has no cases, so a click has no effect.
        switch (view.getId()) {

        }
    }

    /**
     * 获取充值或提现账单详情
     *
     * @param OrderId
     */
    private void getAccountData(String OrderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OrderId", OrderId);
        DRCHttp.getInstance().doPost(this, "PointBillDetailQuery.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object user) {
                String _RejCode = "111";
                JSONObject jsonO = null;
                try {
                    jsonO = new JSONObject(user.toString());
                    //提取Result字段
                    JSONObject jsonResult = new JSONObject(jsonO.get("Result").toString());
                    ScoreDetailBean scoreDetailBean = new ScoreDetailBean();
                    // getString throws on any absent key, and the views are set only after all ten
                    // reads, so one missing field leaves every view unchanged.
                    scoreDetailBean.setStatus(jsonResult.getString("Status"));
                    scoreDetailBean.setTrsTime(jsonResult.getString("TrsTime"));
                    scoreDetailBean.setUserId(jsonResult.getString("UserId"));
                    scoreDetailBean.setTrsFlag(jsonResult.getString("TrsFlag"));
                    scoreDetailBean.setPointJnlNo(jsonResult.getString("PointJnlNo"));
                    scoreDetailBean.setTrsCode(jsonResult.getString("TrsCode"));
                    scoreDetailBean.setTrsScore(jsonResult.getString("TrsScore"));
                    scoreDetailBean.setOrderId(jsonResult.getString("OrderId"));
                    scoreDetailBean.setChannelId(jsonResult.getString("ChannelId"));
                    scoreDetailBean.setChannelJnl(jsonResult.getString("ChannelJnl"));
                    // tv_shop_name receives TrsCode, tv_money_account receives TrsScore and
                    // tv_status receives TrsTime.
                    tv_shop_name.setText(scoreDetailBean.getTrsCode());
                    tv_money_account.setText(scoreDetailBean.getTrsScore());
                    tv_status.setText(scoreDetailBean.getTrsTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(ScoreDetailActivity.this, "数据解析失败");
                }
                if ("000000".equals(_RejCode)) {
                    Log.d("jsonO", "----" + jsonO.toString());
                }
            }

            @Override
            public void onError(Object error) {
                // The error's own text is shown, with an empty string prepended so the result is a
                // String.
                Toast.makeText(ScoreDetailActivity.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }
}

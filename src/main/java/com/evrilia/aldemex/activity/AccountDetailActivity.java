/*
 * Shows the detail of one bill, identified by the TransSeq and BusinessType intent extras.
 * initCustomViews binds the views and, when both extras are present, calls getAccountDetail.
 * getAccountDetail posts BillInfoQuery.do with the session cookie and fills accountBean and the
 * views from the reply. Login-related result codes end the session and close the screen, while
 * other failure codes are shown as a toast.
 */
package com.evrilia.aldemex.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.AccountBean;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.JSONUtil;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailActivity extends DRCActivity implements View.OnClickListener {

    public ImageView img_info_back;
    public TextView tv_accout_money;
    public TextView tv_MerName;
    public TextView tv_type;
    public TextView tv_transTime;
    public TextView tv_orderNo;
    public TextView tv_shop_say;
    public String transSeq;
    public String businessType;
    public AccountBean accountBean;
    private TextView tv_remark;

    @Override
    public int getCustomLayoutId() {
        return R.layout.account_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info_back:
                finish();
                break;
        }
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        img_info_back = findViewById(R.id.img_info_back);
        img_info_back.setOnClickListener(this);
        tv_accout_money = findViewById(R.id.tv_accout_money);
        tv_MerName = findViewById(R.id.tv_MerName);
        tv_type = findViewById(R.id.tv_type);
        tv_shop_say = findViewById(R.id.tv_shop_say);
        tv_transTime = findViewById(R.id.tv_transTime);
        tv_orderNo = findViewById(R.id.tv_orderNo);
        tv_remark = findViewById(R.id.tv_remark);
        // Created before the request so that the callback can fill it; its fields are read back
        // into the views once the reply has been parsed.
        accountBean = new AccountBean();

        // An extra equal to "" leaves its field unset. The request is made unless either field
        // is null or empty.
        if (!"".equals(getIntent().getStringExtra("BusinessType"))) {
            businessType = getIntent().getStringExtra("BusinessType");
        }
        if (!"".equals(getIntent().getStringExtra("TransSeq"))) {
            transSeq = getIntent().getStringExtra("TransSeq");
        }
        if (!TextUtils.isEmpty(transSeq) && !TextUtils.isEmpty(businessType)) {
            getAccountDetail(transSeq, businessType);

        } else {
            ToastUtils.showToast(this, "没有TransSeq");
        }
    }

    //获取账单的详情
    private void getAccountDetail(String transSeq, String businessType) {
        // The session cookie is applied to both DRCHttp and OkHttpClientManager before posting.
        Map<String, String> params = new HashMap<>();
        params.put("TransSeq", transSeq);
        params.put("BusinessType", businessType);
        DRCHttp.getInstance().addCookieParams(this, DRCApplication.cookie);
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().doPost(this, "BillInfoQuery.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                org.json.JSONObject jsonO = null;
                try {

                    jsonO = new org.json.JSONObject(o.toString());
                    // optString returns "" for a missing key, so absent fields become empty
                    // strings instead of throwing. Only a body that cannot be parsed reaches the
                    // catch.
                    String rejCode = jsonO.optString("_RejCode");
                    String rejMsg = jsonO.optString("_RejMsg");
                    Log.i("xhy", "sfsfsdf33344: " + jsonO + "  rtttt: " + rejCode);
                    accountBean.setTransAmt(jsonO.optString("TransAmt"));
                    accountBean.setStatus(jsonO.optString("Status"));
                    accountBean.setTransTime(jsonO.optString("TransTime"));
                    accountBean.setOrderNo(jsonO.optString("OrderNo"));
                    accountBean.setMerName(jsonO.optString("MerName"));
                    // USER_NOT_LOGIN logs out without a message, and USER_OTHER_LOGIN shows the
                    // server message first. Both clear Constant.isLogin, cancel auto login, finish
                    // this screen and send the "logout" notification. Any other non-empty code
                    // except "000000" only shows the message, and an empty code shows nothing.
                    if ("USER_NOT_LOGIN".equals(rejCode)) {
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        finish();
                        Controller.sendNotification(AccountDetailActivity.this, "logout",
                                "", null);
                    } else if ("USER_OTHER_LOGIN".equals(rejCode)) {
                        Toast.makeText(DRCApplication.getContext(), rejMsg,
                                Toast.LENGTH_LONG).show();
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        finish();
                        Controller.sendNotification(AccountDetailActivity.this, "logout",
                                "", null);
                    } else if (!TextUtils.isEmpty(rejCode) && !"000000".equals(rejCode)) {
                        Toast.makeText(DRCApplication.getContext(), rejMsg,
                                Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These lines sit after the try, so they run on every onSuccess, including after
                // finish() above or a failed parse.
                String money = accountBean.getTransAmt();
                tv_accout_money.setText(Util.fmtMoney(money) + "元");
                tv_MerName.setText(accountBean.getMerName());
                tv_transTime.setText(accountBean.getTransTime());
                tv_orderNo.setText(accountBean.getOrderNo());
                tv_remark.setText(JSONUtil.getString(jsonO, "StatusMsg"));

                // Three status codes map to the labels below, and any other status leaves tv_type
                // unchanged.
                if ("2050001001".equals(accountBean.getStatus())) {
                    tv_type.setText("处理中");

                } else if ("2050001002".equals(accountBean.getStatus())) {
                    tv_type.setText("成功");

                } else if ("2050001003".equals(accountBean.getStatus())) {
                    tv_type.setText("失败");

                }

                tv_shop_say.setText(accountBean.getMerName());
            }


            @Override
            public void onError(Object o) {
                // The toast includes the error object's toString text.
                Toast.makeText(AccountDetailActivity.this, "error " + o.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

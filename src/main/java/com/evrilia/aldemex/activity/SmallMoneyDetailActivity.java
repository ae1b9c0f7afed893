/*
 * Shows the details of one small-change account record. initCustomViews binds the views, reads
 * "OrderId" from the launching intent and posts it to QueryAccountProcess.do through
 * getAccountData. That method's callback checks the session reject codes, then copies the reply's
 * fields into a SmallMoneyDetailBean and onto the views. The "TransType" extra is read into
 * transType and replaced by a label for two known codes. Each opening makes one request, and the
 * views keep their layout text until the reply arrives.
 */
package com.evrilia.aldemex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.SmallMoneyBean;
import com.evrilia.aldemex.bean.SmallMoneyDetailBean;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.JSONUtil;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 零钱明细
 */
public class SmallMoneyDetailActivity extends DRCActivity implements View.OnClickListener {

    public ImageView img_info_back;
    /**
     * Bound in initCustomViews and filled in getAccountData's callback: tv_shop_detail shows the
     * order id from the reply, tv_type its TransTypeFlag and tv_more its StatusMsg.
     */
    public TextView tv_money_account, tv_shop_name, tv_shop_detail, tv_small_money_time, tv_status, tv_type, tv_more;
    /**
     * orderId is the value sent as OrderId; transType holds the TransType extra, or its label when
     * the code is one of the two mapped ones.
     */
    public String orderId, transType;
    public SmallMoneyBean smallMoneyBean;

    @Override
    public int getCustomLayoutId() {
        return R.layout.small_money_detail_copy;
    }

    /**
     * 初始化View
     *
     * @param contentView
     */
    @Override
    protected void initCustomViews(View contentView) {
        // The header returned by getHeadView is hidden; the back arrow in this layout takes its
        // place through onClick.
        getHeadView().setVisibility(View.GONE);
        img_info_back = (ImageView) findViewById(R.id.img_info_back);
        img_info_back.setOnClickListener(this);
        tv_money_account = (TextView) findViewById(R.id.tv_money_account);
        tv_shop_detail = (TextView) findViewById(R.id.tv_shop_detail);
        tv_small_money_time = (TextView) findViewById(R.id.tv_small_money_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_more = (TextView) findViewById(R.id.tv_more);
        // Only an empty-string extra takes the toast branch; otherwise the request starts here, so
        // the views fill asynchronously after initCustomViews has returned.
        if (!"".equals(getIntent().getStringExtra("OrderId"))) {
            orderId = getIntent().getStringExtra("OrderId");
            getAccountData(orderId);
        } else {
            ToastUtils.showToast(this, "没有OrderId");
        }


        if (!"".equals(getIntent().getStringExtra("TransType"))) {
            transType = getIntent().getStringExtra("TransType");
            if ("2060001001".equals(getIntent().getStringExtra("TransType"))) {
                // transType is named only for these two codes. Any other value keeps the raw code.
                transType = "充值";
            } else if ("2060001002".equals(getIntent().getStringExtra("TransType"))) {
                transType = "提现";
            }
        } else {
            ToastUtils.showToast(this, "没有TransType");

        }


    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this listener, so any other id falls through the switch
        // with no effect.
        switch (v.getId()) {
            case R.id.img_info_back:
                finish();
                break;
        }
    }


    /**
     * Posts the order id and fills the views from the reply. The views are filled after _RejCode
     * is checked, and a rejected reply that still carries the fields is shown.
     */
    private void getAccountData(String OrderId) {
        // The map holds the single OrderId form field; the channel id travels in the URL query
        // string instead.
        Map<String, String> params = new HashMap();
        params.put("OrderId", OrderId);
        // The callback receives the reply in onSuccess or the failure object in onError; nothing
        // else in this class waits on the result.
        DRCHttp.getInstance().doPost(this, "QueryAccountProcess.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The reply is parsed from o.toString(); a body that is not a JSON object
                    // throws here, and the catch below leaves every view as it was.
                    JSONObject jsonO = new JSONObject(o.toString());
                    // optString gives "" for a missing key, so a reply without _RejCode falls
                    // through all three branches and counts as accepted.
                    String rejCode = jsonO.optString("_RejCode");
                    String rejMsg = jsonO.optString("_RejMsg");

                    // Both session codes clear Constant.isLogin, cancel auto-login, close this
                    // screen and broadcast "logout" through Controller; finish only schedules the
                    // close, so the code after it still runs.
                    if ("USER_NOT_LOGIN".equals(rejCode)) {
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        //退出
                        finish();

                        Controller.sendNotification(SmallMoneyDetailActivity.this, "logout", "", null);
                    } else if ("USER_OTHER_LOGIN".equals(rejCode)) {
                        //退出
                        Toast.makeText(DRCApplication.getContext(), rejMsg, Toast.LENGTH_LONG).show();
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        finish();
                        Controller.sendNotification(SmallMoneyDetailActivity.this, "logout", "", null);
                    } else if (!TextUtils.isEmpty(rejCode) && !"000000".equals(rejCode)) {
                        Toast.makeText(DRCApplication.getContext(), rejMsg, Toast.LENGTH_LONG).show();
                    }

                    // The bean lives only inside this callback and carries values from the JSON to
                    // the views.
                    SmallMoneyDetailBean smallMoneyDetailBean = new SmallMoneyDetailBean();

                    // getString throws JSONException when a key is absent. One missing key skips
                    // every view update below; the session handling above has already run.
                    smallMoneyDetailBean.setOrderId(jsonO.getString("OrderId"));
                    smallMoneyDetailBean.setStatus(jsonO.getString("Status"));
                    smallMoneyDetailBean.setCardBankId(jsonO.getString("CardBankId"));
                    smallMoneyDetailBean.setArrivedTime(jsonO.getString("ArrivedTime"));
                    smallMoneyDetailBean.setCreateTime(jsonO.getString("CreateTime"));
                    smallMoneyDetailBean.setAmount(jsonO.getString("Amount"));
                    smallMoneyDetailBean.setCardBankName(jsonO.getString("CardBankName"));
                    smallMoneyDetailBean.setTransTypeFlag(jsonO.getString("TransTypeFlag"));
                    smallMoneyDetailBean.setTransType(jsonO.getString("TransType"));
                    String money = smallMoneyDetailBean.getAmount();
                    // Amount is shown through Util.fmtMoney as the headline figure.
                    tv_money_account.setText(Util.fmtMoney(money));
                    // Three status codes have labels; any other value leaves tv_status with its
                    // layout text.
                    if ("2050001003".equals(smallMoneyDetailBean.getStatus())) {
                        tv_status.setText("失败");
                    } else if ("2050001002".equals(smallMoneyDetailBean.getStatus())) {
                        tv_status.setText("成功");
                    }else if ("2050001001".equals(smallMoneyDetailBean.getStatus())) {
                        tv_status.setText("处理中");
                    }
                    // tv_type shows the reply's TransTypeFlag, not the transType field computed
                    // from the intent.
                    tv_type.setText(smallMoneyDetailBean.getTransTypeFlag());
                    tv_small_money_time.setText(smallMoneyDetailBean.getArrivedTime());
                    tv_shop_detail.setText(smallMoneyDetailBean.getOrderId());
                    // StatusMsg is read with JSONUtil.getString rather than getString, after every
                    // required key has been read.
                    String str_StatusMsg = JSONUtil.getString(jsonO, "StatusMsg");
                    tv_more.setText(str_StatusMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Object o) {

                // Failures show a short toast with the error object's text; no retry is made and
                // the views keep their layout values.
                Toast.makeText(SmallMoneyDetailActivity.this, "erro " + o.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

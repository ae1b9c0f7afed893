/*
 * Loads the bound card as soon as the screen is built and offers unbinding through a round trip to
 * the password screen. The unbind post is sent from onActivityResult, carrying the "password"
 * extra. Both posts share Reply, which passes a reply on only when _RejCode is "000000". For
 * unbind, that clears UserInfo.isBindCard, posts BindCardEvent(false) and closes the screen.
 */
package com.melvitix.aldemex.activity.boundcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrilia.aldemex.util.ToastUtils;
import com.melvitix.aldemex.Event.BindCardEvent;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.activity.unbindcard.TrsPasswordViewActivity;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.core.util.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bound card (QueryBindCard). Unbinding asks for the trade password (TrsPasswordViewActivity),
 * posts BindCardUnBind and tells the home page and "me" (BindCardEvent).
 */
public class BoundCardActivity extends DRCActivity {
    /**
     * Request code matched in onActivityResult; any other request code leaves the card bound.
     */
    private static final int TRS_PASSWORD = 1;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_bound_card;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("我的银行卡");
        view.findViewById(R.id.bt_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BoundCardActivity.this, TrsPasswordViewActivity.class), TRS_PASSWORD);
            }
        });
        // Sent with no parameters. The bank name and account number are shown as returned, and a
        // refusal leaves the layout's text in place.
        DRCHttp.getInstance().doPost(this, "QueryBindCard.do?_ChannelId=PBOP", new HashMap<String, String>(), true,
                new Reply() {
                    @Override
                    void accepted(JSONObject reply) {
                        ((TextView) findViewById(R.id.tv_bound_bank)).setText(reply.optString("CardBankName"));
                        ((TextView) findViewById(R.id.tv_bound_card_no)).setText(reply.optString("AcctNo"));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A password screen closed with back returns RESULT_CANCELED and is ignored here.
        if (requestCode == TRS_PASSWORD && resultCode == Activity.RESULT_OK) {
            Map<String, String> params = new HashMap<>();
            // The password screen must put the entered password into the "password" extra.
            params.put("TrsPassword", data.getStringExtra("password"));
            DRCHttp.getInstance().doPost(this, "BindCardUnBind.do?_ChannelId=PBOP", params, true, new Reply() {
                @Override
                void accepted(JSONObject reply) {
                    UserInfo.getUserInfo().isBindCard = false;
                    ToastUtils.showToast(BoundCardActivity.this, "解绑成功");
                    EventBus.getDefault().post(new BindCardEvent(false));
                    finish();
                }
            });
        }
    }

    /** Hands an accepted reply on; a refused or failed one becomes a toast. */
    private abstract class Reply implements NetWorkUtil.ResultCallBack {
        /**
         * Called only with a parsed reply whose _RejCode is "000000".
         */
        abstract void accepted(JSONObject reply);

        @Override
        public void onSuccess(Object result) {
            try {
                JSONObject reply = new JSONObject(result.toString());
                if ("000000".equals(reply.optString("_RejCode"))) {
                    accepted(reply);
                } else {
                    ToastUtils.showToast(BoundCardActivity.this, reply.optString("_RejMsg"));
                }
            } catch (JSONException e) {
                // A reply that is not a JSON object gets the same toast as a failed request.
                onError(result);
            }
        }

        @Override
        public void onError(Object result) {
            ToastUtils.showToast(BoundCardActivity.this, "服务器异常，请稍后再试");
        }
    }
}

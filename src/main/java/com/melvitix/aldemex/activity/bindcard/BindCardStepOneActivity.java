/*
 * Validates three fields locally, then chains two token-guarded posts, so the card check is sent
 * only after the identity check is accepted. postWithToken fetches a GenToken reply, puts its
 * _rTokenName into the params map and posts the action. It runs the next step only on _RejCode
 * "000000", so each post carries its own token. Refusals toast _RejMsg, while transport errors and
 * unparsable replies go through Callback.onError. Marking UserInfo as bound, posting the event and
 * finishing happen only after both checks pass.
 */
package com.melvitix.aldemex.activity.bindcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrilia.aldemex.util.ToastUtils;
import com.melvitix.aldemex.Event.BindCardEvent;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.bean.ExceptionInfo;
import com.melvitix.aldemex.bean.JsonError;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.aldemex.url.GsonUtil;
import com.melvitix.core.util.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a bank card: the holder's name and ID number are checked (OpenAcctIdCheck), then the card
 * (OpenAcctCardCheck), each with a one-time form token (GenToken). Once bound, the home page and
 * "me" are told (BindCardEvent) and the screen closes.
 */
public class BindCardStepOneActivity extends DRCActivity implements View.OnClickListener {
    private EditText etName, etIdNo, etCardNo;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_bind_card;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("绑定银行卡");
        etName = view.findViewById(R.id.et_bind_name);
        etIdNo = view.findViewById(R.id.et_bind_id_no);
        etCardNo = view.findViewById(R.id.et_bind_card_no);
        view.findViewById(R.id.bt_bind_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String name = etName.getText().toString().trim();
        final String idNo = etIdNo.getText().toString().trim();
        // Spaces are stripped from the card number, so "6222 0000 0000 0000" is checked as 16
        // digits; the name and ID are only trimmed.
        final String cardNo = etCardNo.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入持卡人姓名");
            return;
        }
        // 18 characters: 17 digits, then a digit or X in either case. The check digit itself is
        // not verified.
        if (!idNo.matches("\\d{17}[\\dXx]")) {
            ToastUtils.showToast(this, "身份证号输入有误");
            return;
        }
        // 16 to 19 digits after the spaces are removed.
        if (!cardNo.matches("\\d{16,19}")) {
            ToastUtils.showToast(this, "银行卡号输入有误");
            return;
        }
        Map<String, String> id = new HashMap<>();
        id.put("CifName", name);
        id.put("IdNo", idNo);
        // The nested runnables fix the order: the card map is built and posted only from the
        // identity check's success path.
        postWithToken("OpenAcctIdCheck.do?_ChannelId=PBOP", id, new Runnable() {
            @Override
            public void run() {
                Map<String, String> card = new HashMap<>();
                card.put("AcctNo", cardNo);
                postWithToken("OpenAcctCardCheck.do?_ChannelId=PBOP", card, new Runnable() {
                    @Override
                    public void run() {
                        UserInfo.getUserInfo().isBindCard = true;
                        ToastUtils.showToast(BindCardStepOneActivity.this, "绑卡成功");
                        EventBus.getDefault().post(new BindCardEvent(true));
                        finish();
                    }
                });
            }
        });
    }

    /** Posts the action with a fresh form token; runs next when the portal accepts it. */
    private void postWithToken(final String action, final Map<String, String> params, final Runnable next) {
        // The token request sends no parameters. If the reply lacks _rTokenName, optString puts an
        // empty string into the params.
        DRCHttp.getInstance().doPost(this, "GenToken.do?_ChannelId=PBOP", new HashMap<String, String>(), true, new Callback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The caller's map is changed in place, so the token travels with the action's
                    // own fields.
                    params.put("_rTokenName", new JSONObject(result.toString()).optString("_rTokenName"));
                } catch (JSONException e) {
                    // A token reply that is not JSON gets the same toast as a failed request.
                    onError(result);
                    return;
                }
                DRCHttp.getInstance().doPost(BindCardStepOneActivity.this, action, params, true, new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject reply = new JSONObject(result.toString());
                            // Only "000000" moves on; any other code ends the chain with the
                            // server's message.
                            if ("000000".equals(reply.optString("_RejCode"))) {
                                next.run();
                            } else {
                                ToastUtils.showToast(BindCardStepOneActivity.this, reply.optString("_RejMsg"));
                            }
                        } catch (JSONException e) {
                            onError(result);
                        }
                    }
                });
            }
        });
    }

    /** A refused request: the message of its jsonError, or a general one. */
    private abstract class Callback implements NetWorkUtil.ResultCallBack {
        /**
         * Each anonymous subclass supplies its own onSuccess and shares this error path, which
         * also receives JSON parse failures.
         */
        @Override
        public void onError(Object result) {
            String msg = "绑卡失败，请稍后再试";
            // The error body is parsed as JsonError. When it holds at least one ExceptionInfo, the
            // first one's message replaces the general text.
            JsonError error = GsonUtil.fromJson(String.valueOf(result), JsonError.class);
            if (error != null && error.getJsonError() != null && !error.getJsonError().isEmpty()) {
                ExceptionInfo info = error.getJsonError().get(0);
                msg = info.get_exceptionMessage();
            }
            ToastUtils.showToast(BindCardStepOneActivity.this, msg);
        }
    }
}

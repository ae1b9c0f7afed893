package com.melvitix.aldemex.activity.parkingspaceloan;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.url.HttpUtil;
import com.melvitix.aldemex.view.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parking-loan screens: posts a portal action as JSON (HttpUtil, with the session
 * cookie) and hands an accepted reply ("_RejCode" 000000) to onReply; a refusal (onRefused) shows
 * its message, a lapsed login the timeout dialog that leads to the login screen.
 */
public abstract class LoanBaseActivity extends DRCActivity {

    @SuppressLint("HandlerLeak")
    private final Handler replies = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            hideMaskDialog();
            if (isFinishing()) {
                return;
            }
            JSONObject reply;
            try {
                reply = new JSONObject((String) msg.obj);
            } catch (JSONException e) {
                reply = new JSONObject();
            }
            String code = reply.optString("_RejCode");
            if ("000000".equals(code)) {
                onReply(msg.what, reply);
                return;
            }
            onRefused(msg.what);
            if (code.isEmpty()) {
                DialogUtil.showSingleDialog(LoanBaseActivity.this, "网络异常，请稍后再试");
            } else if ("USER_NOT_LOGIN".equals(code)) {
                DialogUtil.showOutTimeDialog(LoanBaseActivity.this, reply.optString("_RejMsg"));
            } else {
                DialogUtil.showSingleDialog(LoanBaseActivity.this, reply.optString("_RejMsg"));
            }
        }
    };

    /** Posts body to the action at url; the accepted reply comes to onReply(what, reply). */
    protected void post(String url, JSONObject body, int what) {
        showMaskDialog();
        HttpUtil.getUrlInfo(replies, url, body.toString(), what);
    }

    /** The same with the body given as key, value, key, value... */
    protected void post(String url, int what, String... keyValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                body.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        post(url, body, what);
    }

    protected abstract void onReply(int what, JSONObject reply);

    /** The post of what was refused or failed (its message is shown). */
    protected void onRefused(int what) {
    }
}

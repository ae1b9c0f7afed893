/*
 * Turns raw replies to the BaseActivity doPost into calls on the caller's ResultCallBack, hiding
 * the mask dialog first. A JSON reply with a jsonError key shows a dialog chosen by the first
 * error's type, then goes to onError. Any other JSON reply saves the session id and goes to
 * onSuccess. Text that does not parse goes to onError unchanged.
 */
package com.evrilia.aldemex.network;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.bean.error.ExceptionInfo;
import com.evrilia.aldemex.bean.error.JsonError;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.evrilia.aldemex.view.dialog.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DoCallBack implements NetWorkUtil.ResultCallBack {

    private BaseActivity activity;

    private NetWorkUtil.ResultCallBack rcb;

    DoCallBack(BaseActivity activity, NetWorkUtil.ResultCallBack rcb) {
        this.activity = activity;
        this.rcb = rcb;
    }

    @Override
    public void onSuccess(Object o) {

        activity.hideMaskDialog();
        // The reply is cast to String here and in onError, so the client must deliver text.
        String json = (String) o;

        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("jsonError")) {
                commonJsonError(rcb, json);
            } else {
                commonSuccess(rcb, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            commonError(rcb, json);
        }

    }

    @Override
    public void onError(Object o) {
        activity.hideMaskDialog();
        String json = (String) o;
        commonError(rcb, json);
    }

    private void commonSuccess(NetWorkUtil.ResultCallBack rcb, final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Writes _SessionId under session_id on each successful reply. When the key is absent,
            // optString stores an empty string over the saved id.
            activity.sharedPreUtil.setString("session_id", jsonObject.optString("_SessionId"));
            rcb.onSuccess(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void commonJsonError(NetWorkUtil.ResultCallBack rcb, final String json) {
        try {
            JsonError jsonError = GsonUtils.toObj(json, JsonError.class);
            // Only the first error entry decides the dialog.
            ExceptionInfo exceptionInfo = jsonError.getJsonError().get(0);
            // "独立的路由"，超时，已登陆 i
            String exceType = exceptionInfo.get_exceptionMessageType();
            String exceMsg = exceptionInfo.get_exceptionMessage();
            String exceUrl;
            // Types w and j pass the error URL to the dialog, while o, e and v pass an empty one.
            // Any other type, such as l, shows no dialog.
            switch (exceType) {
                case "w":// 独立的路由
                    exceUrl = exceptionInfo.get_exceptionMessageUrl();
                    DialogUtils.showCheckRoleDialog(activity, "w", exceUrl, exceMsg);
                    break;
                case "o":// o:超时
                    exceUrl = "";
                    DialogUtils.showCheckRoleDialog(activity, "o", exceUrl, exceMsg);
                    break;
                case "e":// e:异常
                    exceUrl = "";
                    DialogUtils.showCheckRoleDialog(activity, "e", exceUrl, exceMsg);
                    break;
                case "v":// v:已登陆
                    exceUrl = "";
                    DialogUtils.showCheckRoleDialog(activity, "v", exceUrl, exceMsg);
                    break;
                case "j":// j
                    exceUrl = exceptionInfo.get_exceptionMessageUrl();
                    DialogUtils.showCheckRoleDialog(activity, "j", exceUrl, exceMsg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the caller gets onError with the raw JSON even when reading the
        // error failed.
        rcb.onError(json);
    }

    private void commonError(NetWorkUtil.ResultCallBack rcb, final String json) {
        rcb.onError(json);
    }

}

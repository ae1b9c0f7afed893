/*
 * Callback that DRCHttp's BaseActivity doPost wraps around the caller's own callback. Every
 * outcome first hides the activity's mask dialog. A body with "jsonError" makes it show a dialog
 * chosen by the error type, then it calls onError. Any other JSON object has its _SessionId stored
 * in the activity's shared preferences before onSuccess. Transport errors are passed straight
 * through.
 */
package com.melvitix.aldemex.url;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.aldemex.bean.ExceptionInfo;
import com.melvitix.aldemex.bean.JsonError;
import com.melvitix.aldemex.util.DialogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class DoCallBack implements NetWorkUtil.ResultCallBack {

    private BaseActivity activity;
    private NetWorkUtil.ResultCallBack rcb;

    DoCallBack(BaseActivity activity, NetWorkUtil.ResultCallBack rcb) {
        this.activity = activity;
        this.rcb = rcb;
    }

    @Override
    public void onSuccess(Object response) {
        activity.hideMaskDialog();
        // The response must be a String; any other type throws here before either callback is
        // called.
        String responseString = (String) response;
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(responseString);
            // If the body is not a JSON object, the exception is logged and the body is passed
            // to rcb.onError.
            if (object.has("jsonError")) {
                commonJsonError(rcb, responseString);
            } else {
                commonSuccess(rcb, responseString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rcb.onError(responseString);
        }
    }

    @Override
    public void onError(Object response) {
        activity.hideMaskDialog();
        String responseString = (String) response;
        commonError(rcb, responseString);

    }

    private void commonSuccess(NetWorkUtil.ResultCallBack rcb, String responseString) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(responseString);
            // optString gives "" when _SessionId is missing, so a response without it overwrites
            // the stored session id with an empty string.
            activity.sharedPreUtil.setString("session_id", object.optString("_SessionId"));
            rcb.onSuccess(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void commonJsonError(NetWorkUtil.ResultCallBack rcb, String responseString) {
        try {
            JsonError jsonErrorObj = GsonUtil.fromJson(responseString, JsonError.class);
            // Only the first error entry is used. A parse failure, an empty list or a null type is
            // caught and logged, and rcb.onError is still called afterwards.
            ExceptionInfo exceptionInfo = jsonErrorObj.getJsonError().get(0);
            String exceptionMessageType = exceptionInfo.get_exceptionMessageType();
            String exceptionMessage = exceptionInfo.get_exceptionMessage();
            String exceptionMessageUrl = exceptionInfo.get_exceptionMessageUrl();

            // Types "j" and "w" pass the message URL to the dialog, while "e", "o" and "v" pass
            // "". Any other type shows nothing, and a null type throws, which the catch logs.
            switch (exceptionMessageType) {
                case "j":
                    DialogUtils.showCheckRoleDialog(activity, "j", exceptionMessageUrl, exceptionMessage);

                    break;
                case "e":
                    DialogUtils.showCheckRoleDialog(activity, "e", "", exceptionMessage);
                    break;
                case "o":
                    DialogUtils.showCheckRoleDialog(activity, "o", "", exceptionMessage);
                    break;
                case "v":
                    DialogUtils.showCheckRoleDialog(activity, "v", "", exceptionMessage);
                    break;
                case "w":
                    DialogUtils.showCheckRoleDialog(activity, "w", exceptionMessageUrl, exceptionMessage);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        rcb.onError(responseString);
    }

    private void commonError(NetWorkUtil.ResultCallBack rcb, String responseString) {
        // The body goes to the caller unchanged, with no dialog.
        rcb.onError(responseString);
    }

}

/*
 * Sends form-style POST requests through a shared NetWorkUtil and sets up its fixed parameters,
 * cookies and response hook. getInstance rewrites the base address from the portal_url resource.
 * addFixedRequestParams and addCryptoInterface hand their settings to the shared NetWorkUtil.
 * There are two doPost overloads. The BaseActivity one copies the cookie, may show a mask dialog
 * and routes replies through DoCallBack. The Activity one only checks the reply text for
 * jsonError. checkRole and getGenToken sit on top of the first overload and turn its replies into
 * listener calls.
 */
package com.evrilia.aldemex.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.lorreren.android.FMAgent;

import com.lorvatix.mobile.acquisitionsdk.CFCAAcquisitionToolkit;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.interf.CryptoInterface;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.util.DRCConstants;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.activity.LoginActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.splash.SplashScreenActivity;
import com.evrilia.aldemex.bean.error.ExceptionInfo;
import com.evrilia.aldemex.bean.error.JsonError;
import com.evrilia.aldemex.listener.OnActionListener;
import com.evrilia.aldemex.listener.OnCheckRoleListener;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.parseutils.GsonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DRCHttp {

    private NetWorkUtil netWorkUtil;
    private static DRCHttp drcHttp;

    /**
     * Creates the instance on the first call. Every call, even when the instance already exists,
     * resets Constant.Ip from the portal_url string resource.
     */
    public static DRCHttp getInstance() {
        if (drcHttp == null)
            drcHttp = new DRCHttp();
        Constant.Ip = DRCApplication.getContext().getString(R.string.portal_url);
        return drcHttp;
    }

    public NetWorkUtil getNetWorkUtil() {
        return netWorkUtil;
    }

    /**
     * Takes the NetWorkUtil for the application context rather than an activity, so the long-lived
     * singleton does not hold a screen.
     */
    private DRCHttp() {
        netWorkUtil = com.melvitix.core.util.NetWorkUtil
                .getInstance(DRCApplication.getContext());
    }

    /**
     * 清空Cookie内容
     */
    public void clearCookies() {
        netWorkUtil.clearCookies();
    }

    /**
     * 关闭okhttp3主机名验证
     */
    public void skipHostnameVerifier() {
        netWorkUtil.closeHostnameVerifier();
    }

    /**
     * 添加固定的Header
     */
    public void addHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // 设置固定的Header信息
        netWorkUtil.setHeaders(params);
    }

    /**
     * 添加固定的RequestParams
     *
     * @param context
     */
    public void addFixedRequestParams(Context context) {
        // Collects the bank id, locale, device type, model and device id, a fixed TransCode, the
        // BlackBox value from FMAgent.onEvent and the SeId from getSEIdentifier. It passes them to
        // setFixedRequestParams. The values are read at call time, so calling again refreshes
        // them. The final getInstance call also rewrites Constant.Ip.
        Map<String, String> params = new HashMap<String, String>();
        // 添加固定的请求参数
        params.put("BankId", "9999");
        // 切换多语言用
        params.put("_locale", "zh_CN");

        params.put("EqmtVerCd", "Android");
        params.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
        params.put("TransCode", "JudgeMobilePhone");
        params.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(context));
        // 条黑盒
        params.put("BlackBox", FMAgent.onEvent(context));
        params.put("SeId",
                CFCAAcquisitionToolkit.getInstance().getSEIdentifier(context));

        // 添加固定的RequestParams
        DRCHttp.getInstance().getNetWorkUtil().setFixedRequestParams(params);
    }

    /**
     * 添加cookie请求参数（目前不做任何处理）
     */
    public void addCookieParams(Context context, String cookie) {
    }

    /**
     * Installs request and response hooks on the shared NetWorkUtil. Requests are logged and
     * returned unchanged. Responses are checked for a login timeout of type l, but the body itself
     * is always returned as received.
     */
    public void addCryptoInterface(final BaseActivity activity) {
        // The hook is held by the singleton, so a weak reference keeps it from stopping the
        // activity from being collected after the screen closes.
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);
        netWorkUtil.setCryptoInterface(new CryptoInterface() {

            @Override
            public JSONObject encryptRequest(String url, JSONObject requestBody) {
                LogUtil.e("encryptRequest-requestBody", requestBody.toString());
                return requestBody;
            }

            @Override
            public String decryptResponse(String url, String responseBody) {
                LogUtil.e("decryptResponse-responseBody", responseBody);
                try {
                    // A parse error, an empty jsonError list or a null message type (switching on
                    // a null String throws) is caught below and only logged. The body is still
                    // returned.
                    JSONObject jsonBag = new JSONObject(responseBody);
                    if (jsonBag.has("jsonError")) {
                        JsonError jsonError = GsonUtils.toObj(responseBody, JsonError.class);
                        ExceptionInfo exceptionInfo = jsonError.getJsonError().get(0);
                        // "独立的路由"，超时，已登陆 i
                        String exceType = exceptionInfo.get_exceptionMessageType();
                        String exceMsg = exceptionInfo.get_exceptionMessage();
                        // Only type l is acted on here. Other types are left to DoCallBack when
                        // the request went through the BaseActivity doPost.
                        switch (exceType) {
                            case "l":// 登录超时
                                BaseActivity current = activityRef.get();
                                // Set before navigating, and set whether or not the requesting
                                // activity is still alive.
                                DRCConstants.IS_OVERTIME = true;
                                // Uses the requesting activity while it is alive and not
                                // finishing. Otherwise it falls back to the application context.
                                if (current != null && !current.isFinishing()) {
                                    ToastUtils.showCenterToast(current, exceMsg);
                                    current.startActivity(new Intent(current, MainActivity.class));
                                } else {
                                    Context appContext = DRCApplication.getContext();
                                    ToastUtils.showCenterToast(appContext, exceMsg);
                                    // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity
                                    // from a non-activity context.
                                    appContext.startActivity(new Intent(appContext, MainActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returned unchanged even after a timeout, so the response callback still receives
                // the jsonError reply.
                return responseBody;
            }
        });
    }

    /**
     * 检测路由
     *
     * @param baseAct
     * @param route
     */
    public void checkRole(final BaseActivity baseAct, String route, final OnCheckRoleListener listener) {
        // The route name is sent as the Router parameter to CheckRole.do.
        Map<String, String> param = new HashMap<>();
        param.put("Router", route);
        // Shows the mask dialog. DoCallBack sends jsonError replies to onError, so the failure
        // listener gets the raw error JSON, or an empty string when offline.
        doPost(baseAct, ActionDo.CheckRole, param, true, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object success) {
                listener.onChechRoleSucceedListener(success.toString());
            }

            @Override
            public void onError(Object error) {
                listener.onChechRoleFailedListener(error.toString());
            }
        });
    }

    /**
     * @param baseAct
     * @param url
     * @param params
     * @param isCancle
     * @param rcb
     */
    public void doPost(BaseActivity baseAct, final String url,
                       final Map<String, String> params, boolean isCancle,
                       NetWorkUtil.ResultCallBack rcb) {

        // Login and splash screens skip this step. All other screens copy
        // DRCApplication.androidcookie into the static OkHttpClientManager.cookie before sending.
        if (!(baseAct instanceof LoginActivity) && !(baseAct instanceof SplashScreenActivity)) {
            getInstance().addCookieParams(baseAct, DRCApplication.cookie);
            OkHttpClientManager.cookie = DRCApplication.androidcookie;
        }
        // Checked before the mask is shown, so an offline call never leaves a mask open.
        if (DeviceUtil.IsNetWork(DRCApplication.getContext())) {
            if (isCancle) {
                // The mask is shown only when isCancle is true, yet DoCallBack calls
                // hideMaskDialog on every reply.
                baseAct.showMaskDialog();
            }
            // DoCallBack receives the raw reply, hides the mask, and chooses between rcb.onSuccess
            // and rcb.onError.
            netWorkUtil.requestPost(url, url, params, new DoCallBack(baseAct,
                    rcb));
            Log.d("netWorkUtil", "---||  " + Constant.Ip + url);
        } else {
            ToastUtils.showToast(baseAct, DRCApplication.getContext().getString(R.string.dialog_network_no));
            // When offline, the failure is reported synchronously with an empty string before this
            // method returns.
            rcb.onError("");
        }
    }

    /**
     * Variant for any Activity with no mask, no cookie copy and no DoCallBack. No session id is
     * saved and no route dialog is shown.
     */
    public void doPost(final Activity activity, final String url,
                       final Map<String, String> params,
                       final NetWorkUtil.ResultCallBack rcb) {
        if (DeviceUtil.IsNetWork(DRCApplication.getContext())) {
            netWorkUtil.requestPost(url, url, params,
                    new NetWorkUtil.ResultCallBack() {

                        @Override
                        public void onSuccess(Object o) {
                            // Classifies by substring rather than by parsing. Any reply whose text
                            // contains jsonError anywhere, even inside a value, goes to onError.
                            if (o.toString().contains("jsonError")) {
                                rcb.onError(o);
                            } else {
                                rcb.onSuccess(o);
                            }
                        }

                        @Override
                        public void onError(Object o) {
                            rcb.onError(o);
                        }
                    });
        } else {
            ToastUtils.showToast(activity, DRCApplication.getContext().getString(R.string.dialog_network_no));
            rcb.onError("");
        }
    }

    /**
     * Posts GenToken.do with no extra parameters and hands the _rTokenName value to the listener.
     */
    public void getGenToken(final BaseActivity baseAct, final OnActionListener listener) {
        Map<String, String> params = new HashMap<>();
        doPost(baseAct, ActionDo.GenToken, params, true,
                new NetWorkUtil.ResultCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        // 解析JSON
                        try {
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(o.toString());
                            // optString returns an empty string when the key is missing, so
                            // success can report an empty token.
                            String genToken = jsonObject.optString("_rTokenName");
                            listener.onActionSucceedListener(genToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Both failure paths report an empty string, so the listener cannot
                            // tell a parse failure from a server error.
                            listener.onActionFailedListener("");
                        }
                    }

                    @Override
                    public void onError(Object o) {
                        String genToken = "";
                        listener.onActionFailedListener(genToken);
                    }
                });
    }

    /**
     * Reads the Timestamp field of a reply. For example, {"Timestamp":"123"} gives 123. A missing
     * field, or text that is not a JSON object, gives an empty string.
     */
    public static String getTimeStamp(Object o) {
        String timeStamp = "";
        try {
            timeStamp = (new JSONObject(o.toString())).optString("Timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }
}

/*
 * Singleton wrapper around NetWorkUtil that sets request parameters, adds a response hook, and
 * sends POST requests. The hook watches for session-timeout errors. The BaseActivity doPost
 * attaches the session cookie on every screen but the login screen and shows a mask dialog. It
 * then sends the result through DoCallBack. The plain Activity doPost only splits responses on
 * whether their text contains "jsonError". Both check connectivity first. With no network, both
 * show a toast and call onError with "".
 */
package com.melvitix.aldemex.url;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.lorreren.android.FMAgent;

import com.lorvatix.mobile.acquisitionsdk.CFCAAcquisitionToolkit;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.interf.CryptoInterface;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.melvitix.aldemex.R;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.login.LoginNewActivity;
import com.melvitix.aldemex.bean.ExceptionInfo;
import com.melvitix.aldemex.bean.JsonError;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.util.DRCConstants;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.evrilia.aldemex.listener.OnCheckRoleListener;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DRCHttp {
    /**
     * Created on the first call to getInstance.
     */
    private static DRCHttp drcHttp;
    private NetWorkUtil netWorkUtil;

    private DRCHttp() {
        netWorkUtil = NetWorkUtil.getInstance(DRCApplication.getApplication());
    }

    public static DRCHttp getInstance() {
        if (drcHttp == null) {
            drcHttp = new DRCHttp();
        }
        // Runs on every call, not only when the instance is created, so Constant.Ip is reset to
        // AddressUrl.BASE_URL each time the instance is fetched.
        Constant.Ip = AddressUrl.BASE_URL;
        return drcHttp;
    }

    public NetWorkUtil getNetWorkUtil() {
        return netWorkUtil;
    }

    /***
     * 清除cookies
     */
    public void clearCookies() {
        netWorkUtil.clearCookies();
    }

    /***
     * 添加自定义请求头
     */
    public void addHeaders() {
        Map<String, String> map = new HashMap<>();
        netWorkUtil.setHeaders(map);
    }

    /**
     * 设置默认公参
     */
    public void addFixedRequestParams(Context context) {
        // The values are gathered once, when this method runs, and the same map is then handed
        // over for later requests.
        Map<String, String> map = new HashMap<>();
        map.put("BankId", "9999");
        map.put("_locale", "zh_CN");
        map.put("EqmtVerCd", "Android");
        map.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
        // TransCode is always "JudgeMobilePhone", the same name as ActionDo.JudgeMobilePhone.
        map.put("TransCode", "JudgeMobilePhone");
        map.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(context));
        map.put("BlackBox", FMAgent.onEvent(context));
        map.put("SeId", CFCAAcquisitionToolkit.getInstance().getSEIdentifier(context));
        DRCHttp.getInstance().getNetWorkUtil().setFixedRequestParams(map);
    }

    /***
     * 设置登录后添加的公参*/
    public void addCookieParams(Context context, String cookie) {
        Map<String, String> map = new HashMap<>();
        // The cookie is sent as a fixed request parameter named "Cookie", not through the separate
        // headers map.
        map.put("Cookie", cookie);
        DRCHttp.getInstance().getNetWorkUtil().setFixedRequestParams(map);
    }

    /**
     * 添加加减密接口
     */
    public void addCryptoInterface(final BaseActivity activity) {
        // Held weakly so the hook does not keep the activity alive; if it is gone or finishing,
        // the application context is used instead.
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);
        netWorkUtil.setCryptoInterface(new CryptoInterface() {

            @Override
            public JSONObject encryptRequest(String endPointAction, JSONObject formData) {
                // Requests go out unchanged.
                return formData;
            }

            @Override
            public String decryptResponse(String json, String data) {
                try {
                    JSONObject response = NBSJSONObjectInstrumentation.init(data);
                    if (response.has("jsonError")) {
                        JsonError jsonErrorObj = GsonUtil.fromJson(data, JsonError.class);
                        ExceptionInfo exceptionInfo = jsonErrorObj.getJsonError().get(0);
                        String exceptionMessageType = exceptionInfo.get_exceptionMessageType();
                        String exceptionMessage = exceptionInfo.get_exceptionMessage();

                        // Only type "l" is handled. It sets DRCConstants.IS_OVERTIME, shows the
                        // server message and opens HomePageActivity. Starting an activity from the
                        // application context needs FLAG_ACTIVITY_NEW_TASK.
                        switch (exceptionMessageType) {
                            case "l":
                                BaseActivity current = activityRef.get();
                                DRCConstants.IS_OVERTIME = true;
                                if (current != null && !current.isFinishing()) {
                                    ToastUtils.showCenterToast(current, exceptionMessage);
                                    current.startActivity(new Intent(current, HomePageActivity.class));
                                } else {
                                    Context appContext = DRCApplication.getApplication().getApplicationContext();
                                    ToastUtils.showCenterToast(appContext, exceptionMessage);
                                    appContext.startActivity(new Intent(appContext, HomePageActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                                break;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The data is always returned unchanged, even after a timeout was handled; text
                // that is not JSON is logged by the catch and returned as it is.
                return data;

            }
        });
    }

    /**
     * 检查角色
     */
    public void checkRole(final BaseActivity activity, String router, final OnCheckRoleListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Router", router);
        // Sent with the mask dialog on and through DoCallBack, so the listener's success method
        // only sees responses without "jsonError".
        doPost(activity, ActionDo.CheckRole, map, true, new NetWorkUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object response) {
                listener.onChechRoleSucceedListener(response.toString());
            }

            @Override
            public void onError(Object response) {
                listener.onChechRoleFailedListener(response.toString());
            }
        });

    }

    /**
     * 添加cookie
     * 显示动画
     */
    public void doPost(BaseActivity activity, String Url,
                       Map<String, String> map, boolean isShowDialog,
                       NetWorkUtil.ResultCallBack rcb) {
        // Every screen except LoginNewActivity sends the stored UserInfo.cookie, both as a fixed
        // parameter and on OkHttpClientManager.
        if (!(activity instanceof LoginNewActivity)) {
            getInstance().addCookieParams(activity, UserInfo.cookie);
            OkHttpClientManager.cookie = UserInfo.cookie;
        }

        // 判断网络不网络
        if (DeviceUtil
                .IsNetWork(DRCApplication.getApplication().getApplicationContext())) {
            if (!(activity instanceof LoginNewActivity)) {
                getInstance().addCookieParams(activity, UserInfo.cookie);
                OkHttpClientManager.cookie = UserInfo.cookie;
            }
            if (isShowDialog) {
                // The dialog shown here is hidden by DoCallBack on both the success and the error
                // path.
                activity.showMaskDialog();
            }
            netWorkUtil.requestPost(Url, Url, map, new DoCallBack(activity, rcb));
        } else {
            ToastUtils.showToast(activity,
                    DRCApplication.getApplication().getApplicationContext()
                            .getString(R.string.dialog_network_no));
            // No dialog was shown here, so nothing needs hiding; the caller gets an empty string
            // as the error.
            rcb.onError("");
        }
    }

    /**
     * 获取response中的TimeStamp
     */
    public static String getTimeStamp(Object response) {
        // Returns "" when the text is not a JSON object or has no "Timestamp" key, since optString
        // gives "" for a missing key. For {"Timestamp":"123"} it returns "123".
        String timeStamp = "";
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response.toString());
            timeStamp = jsonObject.optString("Timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Adds no cookie, no dialog and no DoCallBack handling, and does not store a session id.
     */
    public void doPost(Activity activity, String Url, Map<String, String> map,
                       NetWorkUtil.ResultCallBack rcb) {
        // 判断网络不网络
        if (DeviceUtil
                .IsNetWork(DRCApplication.getApplication().getApplicationContext())) {

            netWorkUtil.requestPost(Url, Url, map, new NetWorkUtil.ResultCallBack() {

                @Override
                public void onSuccess(Object response) {

                    // Plain substring test: any response whose text contains "jsonError", even
                    // inside a value, goes to onError.
                    if (response.toString().contains("jsonError")) {
                        rcb.onError(response);
                    } else {
                        rcb.onSuccess(response);
                    }
                }

                @Override
                public void onError(Object response) {
                    rcb.onError(response);

                }
            });
        } else {
            ToastUtils.showToast(activity,
                    DRCApplication.getApplication().getApplicationContext()
                            .getString(R.string.dialog_network_no));
            rcb.onError("");
        }

    }

}

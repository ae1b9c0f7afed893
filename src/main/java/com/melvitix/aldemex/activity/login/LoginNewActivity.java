/*
 * Validates the phone and password locally, then makes two posts in order. GenTimeStamp supplies a
 * timestamp that the bundled page's csii_enCodePwd uses with the password, and login.do receives
 * the encoded result. The WebView must therefore have loaded index.html with JavaScript on before
 * a login is attempted. A loading dialog spans both posts and is dismissed on every login.do reply
 * and on a failed timestamp request. On acceptance the login is stored in UserInfo, preferences
 * and the cookie fields, the push alias is set to the customer number, and the screen hands over
 * to the home page.
 */
package com.melvitix.aldemex.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.RegexUtils;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;
import com.evrilia.aldemex.view.ClearEditText;
import com.melvitix.aldemex.Event.LoginStatusEvent;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.bean.LoginBean;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.aldemex.url.GsonUtil;
import com.melvitix.aldemex.util.DialogUtils;
import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.Network;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with phone number and password. The password is encoded by csii_enCodePwd in the bundled
 * page with a timestamp from GenTimeStamp and sent to login.do (LoginMode "P"). On success the
 * session and the auto-login token are kept, "me" is told (LoginStatusEvent) and the home page
 * opens. While the screen is open, JPushMsgReceiver keeps the push data in url, jno and clickUrl.
 */
public class LoginNewActivity extends DRCActivity implements View.OnClickListener {
    public String url;
    public String jno;
    public String clickUrl;
    private ClearEditText et_name, et_pwd;
    private ImageView img_eye;
    /**
     * False means the password is masked; each tap on the eye icon flips it.
     */
    private boolean eye_is_open = false;
    private WebView webview;
    private Dialog net_Dialog;
    private JPushMsgReceiver jPushMsgReceiver;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void initCustomViews(View view) {
        getHeadView().setVisibility(View.GONE);
        et_name = view.findViewById(R.id.et_name);
        et_pwd = view.findViewById(R.id.et_pwd);
        img_eye = view.findViewById(R.id.img_eye);
        // One listener serves all six controls, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.ll_img_back, R.id.img_eye, R.id.btLogin, R.id.tv_code, R.id.tv_register, R.id.tv_forget_pwd}) {
            view.findViewById(id).setOnClickListener(this);
        }
        webview = view.findViewById(R.id.webview);
        // JavaScript must be enabled for evaluateJavascript to call csii_enCodePwd in the asset
        // page.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/index.html");
        KeyBoradUtil.keepLoginBtnNotOver(view.findViewById(R.id.login_rela), view.findViewById(R.id.login_sub));
        jPushMsgReceiver = new JPushMsgReceiver(this);
        IntentFilter filter = new IntentFilter("BROADCAST_JPUSH_MSG");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app reach it; older releases lack that flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(jPushMsgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(jPushMsgReceiver, filter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_img_back:
                finish();
                break;
            case R.id.img_eye:
                eye_is_open = !eye_is_open;
                // The input and the icon follow the same flag, so they cannot drift apart.
                et_pwd.setTransformationMethod(eye_is_open ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                img_eye.setBackgroundResource(eye_is_open ? R.mipmap.login_icon_show : R.mipmap.login_icon_hide);
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                et_pwd.setSelection(et_pwd.getText().length());
                break;
            case R.id.btLogin:
                doLogin();
                break;
            case R.id.tv_code:
                startActivity(new Intent(this, LoginCodeNewActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterNewActivity.class));
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
        }
    }

    private void doLogin() {
        final String loginName = et_name.getText().toString().trim();
        final String password = et_pwd.getText().toString().trim();
        // Checks run in order: empty phone, phone format, empty password, network. They stop at
        // the first failure with its own toast, before any dialog or request.
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.customShow(this, "手机号不能为空");
            return;
        }
        // RegexUtils.isMobileExact decides the accepted phone number pattern.
        if (!RegexUtils.isMobileExact(loginName)) {
            ToastUtil.customShow(this, "手机号输入有误");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.customShow(this, "密码不能为空");
            return;
        }
        if (!DeviceUtil.IsNetWork(this)) {
            ToastUtil.customShow(this, "请检查网络连接");
            return;
        }
        // Kept in a field so the later callbacks, including the nested login ones, can dismiss it.
        net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
        net_Dialog.show();
        HashMap<String, String> request = new HashMap<>();
        // Type "0" is the only parameter sent with the timestamp request.
        request.put("Type", "0");
        DRCHttp.getInstance().doPost(this, "GenTimeStamp.do?_ChannelId=PBOP", request, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                String timeStamp = DRCHttp.getTimeStamp(result);
                // JSONObject.quote turns the password into a quoted, escaped JavaScript string
                // literal, so quotes or backslashes in it cannot break the call. The timestamp is
                // placed inside single quotes as it is.
                webview.evaluateJavascript("javascript:csii_enCodePwd('3','" + timeStamp + "'," + JSONObject.quote(password) + ")",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // evaluateJavascript hands back the result as JSON, so a string
                                // arrives wrapped in double quotes. Removing every double quote
                                // leaves the bare text; for example, "\"ab12\"" becomes ab12.
                                login(loginName, value.replace("\"", ""));
                            }
                        });
            }

            @Override
            public void onError(Object result) {
                net_Dialog.dismiss();
                ToastUtil.customShow(LoginNewActivity.this, "服务器异常，请稍后再试");
            }
        });
    }

    private void login(final String loginName, String encodedPassword) {
        Map<String, String> map = new HashMap<>();
        map.put("LoginId", loginName);
        map.put("Password", encodedPassword);
        // PhoneUUID is the app-wide DRCApplication.uuid.
        map.put("PhoneUUID", DRCApplication.uuid);
        map.put("LoginMode", "P");
        DRCHttp.getInstance().doPost(this, "login.do?_ChannelId=PBOP", map, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                // Dismissed before the reply is read, so every successful reply clears the loading
                // dialog, whatever it holds.
                net_Dialog.dismiss();
                JSONObject response;
                try {
                    response = new JSONObject(result.toString());
                } catch (JSONException e) {
                    ToastUtil.customShow(LoginNewActivity.this, "登录失败，请稍后再试");
                    return;
                }
                // Only "000000" counts as a login; any other code shows _RejMsg and leaves the
                // user on this screen.
                if (!"000000".equals(response.optString("_RejCode"))) {
                    ToastUtil.customShow(LoginNewActivity.this, response.optString("_RejMsg"));
                    return;
                }
                Context context = DRCApplication.getApplication().getApplicationContext();
                // The phone number is kept in preferences under "user_id".
                SharedPreferenceUtil.put(context, "user_id", "user_id", loginName);
                LoginBean loginBean = GsonUtil.fromJson(result.toString(), LoginBean.class);
                UserInfo.getUserInfo().loginInfo = loginBean;
                UserInfo.getUserInfo().setLogin(true);
                UserInfo.getUserInfo().setMobile(loginName);
                // PinEnc from the reply and the phone number are kept for automatic login.
                UserInfo.setAutoLogin(loginBean.PinEnc, loginName);
                SharedPreferenceUtil.put(context, "", "", loginBean.IsRead);
                // The session cookie held by Network is copied into all three UserInfo cookie
                // fields, so every reader of those fields sees this login's session.
                String cookie = Network.getInstance(LoginNewActivity.this).getCookie();
                UserInfo.h5cookie = cookie;
                UserInfo.cookie = cookie;
                UserInfo.androidcookie = cookie;
                Constant.isLogin = true;
                // The alias is the CifNo from the reply, set with sequence number 1.
                JPushInterface.setAlias(LoginNewActivity.this, 1, loginBean.CifNo);
                EventBus.getDefault().post(new LoginStatusEvent(true));
                Controller.sendNotification(LoginNewActivity.this, "BROADCAST_CLOSE_LOGINAC", "", null);
                startActivity(new Intent(LoginNewActivity.this, HomePageActivity.class));
                MyActivityManager.getAppManager().finishAllActivity();
            }

            @Override
            public void onError(Object result) {
                net_Dialog.dismiss();
                ToastUtil.customShow(LoginNewActivity.this, "服务器异常，请稍后再试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registration in initCustomViews; without it Android reports a
        // leaked receiver when the activity is destroyed.
        unregisterReceiver(jPushMsgReceiver);
        super.onDestroy();
    }
}

/*
 * Drives the SMS-code login screen: the user enters a phone number, requests a one-time code from
 * GenPhoneToken.do, then posts the number and code to login.do. A Handler polls both input fields
 * every TIME ms and restyles the code button and the login button, and it keeps rescheduling
 * itself until onDestroy clears its queue. On a login response with _RejCode "000000", the body is
 * parsed into the shared UserInfo singleton and the new session cookie replaces the old one
 * everywhere it is kept. After that the push alias is set, a close broadcast is sent, the home
 * page is started, and every activity tracked by MyActivityManager is finished. loginName and
 * logincode are refilled from the fields before each request, and the callbacks read them again
 * when the response arrives.
 */
package com.melvitix.aldemex.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.melvitix.aldemex.R;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.bean.LoginBean;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.aldemex.url.GsonUtil;
import com.melvitix.aldemex.util.AnimationUtil;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.melvitix.aldemex.util.DialogUtils;
import com.evrilia.aldemex.util.JSONUtil;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.view.ClearEditText;
import com.evrilia.aldemex.view.SMSAuthCode;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LoginCodeNewActivity extends DRCActivity implements SMSAuthCode.OnSMSAuthCodeListener,View.OnClickListener , TraceFieldInterface {
    public NBSTraceUnit _nbs_trace;
    private ClearEditText et_name,et_code;
    private TextView btLogin,tv_login,tv_register;
    private SMSAuthCode mSMSAuthCode;
    /**
     * Set by getCode and checkPass just before a request; the login success callback stores
     * whatever loginName holds when the response arrives.
     */
    public String loginName, logincode;
    private LinearLayout ll_img_back, login_rela, login_sub;
    /**
     * Each request creates a new loading dialog and replaces this reference, and the callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    private Dialog net_Dialog;

    private MyHandler mMyHandler;

    private static final int CHECK_CHANGE = 100;
    /**
     * Poll period in milliseconds, so the buttons are restyled about ten times per second.
     */
    private static final long TIME = 100;

    @Override
    protected void initCustomViews(View view) {
        getHeadView().setVisibility(View.GONE);
        // Registering here lets finishAllActivity after a successful login close this screen as
        // well.
        MyActivityManager.getAppManager().addActivity(this);
        initView(view);

        initListener();
    }

    private void initListener() {
        // Clicks on the code button come back through OnSMSAuthCodeClick.
        mSMSAuthCode.setOnSMSAuthCodeListener(this,false, false);
        ll_img_back.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    private void initView(View view) {
        ll_img_back = (LinearLayout) view.findViewById(R.id.ll_img_back);
        login_rela = (LinearLayout) view.findViewById(R.id.login_rela);
        login_sub = (LinearLayout) view.findViewById(R.id.login_sub);
        et_name = (ClearEditText) view.findViewById(R.id.et_name);
        et_code = (ClearEditText) view.findViewById(R.id.et_code);
        btLogin = (TextView) view.findViewById(R.id.btLogin);
        mSMSAuthCode = (SMSAuthCode)view.findViewById(R.id.mSMSAuthCode);

        // These two views are looked up on the activity's window, not inside the passed view.
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);

        KeyBoradUtil.keepLoginBtnNotOver(login_rela, login_sub);

        mMyHandler = new MyHandler(this);
        // The first poll runs after TIME ms. After that MyHandler reschedules itself every TIME ms.
        mMyHandler.sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
    }

    @Override
    public void OnSMSAuthCodeClick() {
        getCode();
    }

    private void getCode() {
        // The number is trimmed, and only a length under 11 is rejected, so a 10-character entry
        // stops here while a 12-character one is sent.
        loginName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.customShow(activity, "手机号不能为空");
            return;
        }
        if (loginName.length() < 11) {
            ToastUtil.customShow(activity, "手机号输入错误");
            return;
        }
        // The network check comes before the dialog is created, so no loading dialog appears when
        // offline.
        if (!DeviceUtil.IsNetWork(DRCApplication.getApplication().getApplicationContext())) {
            ToastUtil.customShow(activity, "请检查网络连接");
            return;
        }


        net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
        net_Dialog.show();

        Map<String, String> params = new HashMap<String, String>();

        params.put("MobilePhone", loginName);
        params.put("SendType", "02"); //登录验证码
        // Sends the current UserInfo.cookie, which is the same session id that doLogin sends
        // later.
        params.put("sessionId", UserInfo.cookie);

        DRCHttp.getInstance().doPost(this, "GenPhoneToken.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object httpResult) {
                net_Dialog.dismiss();
                // These defaults stay when parsing fails. getString throws on a missing key, so
                // for {"_RejCode":"000000"} with no _RejMsg the code is already set and the
                // success branch still runs.
                String respCode="111",respMsg="login failed";
                try{
                    JSONObject responseObject = NBSJSONObjectInstrumentation.init(httpResult.toString());
                    respCode = responseObject.getString("_RejCode");
                    respMsg = responseObject.getString("_RejMsg");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Only "000000" starts the countdown; any other code shows the server's message.
                if("000000".equals(respCode)) {
                    ToastUtil.singleShow("获取验证码成功");
                    //验证码倒计时
                    mSMSAuthCode.countDown(DRCApplication.SMS_CODE_TIME);
                } else {
                    ToastUtil.customShow(LoginCodeNewActivity.this.activity, respMsg);
                }

            }

            @Override
            public void onError(Object httpResult) {
                net_Dialog.dismiss();
                ToastUtil.customShow(LoginCodeNewActivity.this.activity, "获取验证码失败，请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Enter and exit trace calls wrap all the click handling, including the branches that
        // start or finish activities.
        NBSEventTraceEngine.onClickEventEnter(view, this);

        switch (view.getId()){
            case R.id.ll_img_back:
                LoginCodeNewActivity.this.finish();
                AnimationUtil.ActivityAnimationLeftToRight(this);
                break;
            case R.id.btLogin:
                doLogin();
                break;
            case R.id.tv_login:
                // Opening the password login or register screen does not finish this one.
                startActivity(new Intent(this, LoginNewActivity.class));
                AnimationUtil.ActivityAnimationRightToLeft(this);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterNewActivity.class));
                AnimationUtil.ActivityAnimationRightToLeft(this);
                break;
        }

        NBSEventTraceEngine.onClickEventExit();
    }
    private void doLogin() {

        // checkPass also refreshes loginName and logincode from the input fields, so edits made
        // since the code was requested are used.
        if (!checkPass())
            return;

        net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
        net_Dialog.show();

        Map<String, String> params = new HashMap<String, String>();

        params.put("LoginId", loginName);
        // The SMS code goes in the Password field; LoginMode "S" sets this request apart from a
        // password login.
        params.put("Password", logincode);

        params.put("EqmtVerCd", DeviceInfoUtils.getEqmtVerCd());
        params.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
        params.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(this));
        params.put("LoginMode", "S");
        params.put("sessionId", UserInfo.cookie);

        // The HTTP client's cookie is set to the pre-login session id before the request.
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().doPost(this, "login.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object httpResult) {
                // These three saves run before the response code is checked, so the number is
                // stored even when the login is rejected.
                SharedPreferenceUtil.put(DRCApplication.getApplication().getApplicationContext(), "user_id", "user_id", loginName);
                UserInfo.getUserInfo().setMobile(loginName);
                sharedPreUtil.setString("phone", loginName);

                net_Dialog.dismiss();
                // optString returns "" for missing keys, and if the body is not JSON the defaults
                // stay, so such a response takes the failure branch with an empty message.
                String respCode="";
                String respMsg = "";
                JSONObject responseObject=null;
                try {
                    responseObject = NBSJSONObjectInstrumentation.init(httpResult.toString());
                    respCode = responseObject.optString("_RejCode");
                    respMsg = responseObject.optString("_RejMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("000000".equals(respCode)) {
                    // On success the whole body is parsed a second time, this time by Gson into
                    // LoginBean.
                    LoginBean loginBean = GsonUtil.fromJson(httpResult.toString(), LoginBean.class);
                    UserInfo.getUserInfo().loginInfo = loginBean;
                    UserInfo.getUserInfo().setLogin(true);

                    // The cookie read from Network after login replaces the old session id in all
                    // three UserInfo fields and in preferences, so later requests use the
                    // logged-in session.
                    String bssCookie = Network.getInstance(LoginCodeNewActivity.this).getCookie();
                    UserInfo.h5cookie = bssCookie;
                    UserInfo.cookie = bssCookie;
                    UserInfo.androidcookie = bssCookie;

                    sharedPreUtil.setString("cookie", bssCookie);
                    Constant.isLogin = true;
                    UserInfo.cancelAutoLogin();
                    SharedPreferenceUtil.put(DRCApplication.getApplication().getApplicationContext(), "", "", loginBean.IsRead);

                    // The CifNo field of the response becomes the JPush alias, set with sequence
                    // number 1.
                    String alias = JSONUtil.getString(responseObject, "CifNo");

                    JPushInterface.setAlias(LoginCodeNewActivity.this, 1, alias);

                    // The close-login broadcast goes out before the home page is started.
                    Controller.sendNotification(LoginCodeNewActivity.this, "BROADCAST_CLOSE_LOGINAC", "", null);
                    Intent intent = new Intent(LoginCodeNewActivity.this, HomePageActivity.class);
                    startActivity(intent);

                    // Runs after startActivity, and finishes this activity because it was
                    // registered in initCustomViews.
                    MyActivityManager.getAppManager().finishAllActivity();

                }else{
                    ToastUtil.customShow(LoginCodeNewActivity.this.activity, respMsg);
                }

            }

            @Override
            public void onError(Object httpResult) {
                net_Dialog.dismiss();
                ToastUtil.customShow(LoginCodeNewActivity.this.activity, "服务器异常，请稍后再试");
            }
        });

    }

    private boolean checkPass() {

        // Unlike getCode, these values are not trimmed, so surrounding spaces count as input and
        // are sent to login.do.
        loginName = et_name.getText().toString();
        logincode = et_code.getText().toString();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.customShow(activity, "手机号不能为空");
            return false;
        }


        if (TextUtils.isEmpty(logincode)) {
            ToastUtil.customShow(activity, "验证码不能为空");
            return false;
        }

        // Login is refused while the SMSAuthCode view's canUse flag is false, even when both
        // fields are filled.
        if(!mSMSAuthCode.canUse){
            ToastUtil.customShow(activity, "验证码不可用");
            return false;
        }

        if (!DeviceUtil.IsNetWork(DRCApplication.getApplication().getApplicationContext())) {
            ToastUtil.customShow(activity, "请检查网络连接");
            return false;
        }

        return true;
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep a finished
     * activity reachable.
     */
    private static class MyHandler extends Handler {

        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Activity activity = mActivityReference.get();
            // If the activity has been collected, restyling is skipped, but the message is still
            // rescheduled below.
            if (msg.what == CHECK_CHANGE && activity != null) {
                LoginCodeNewActivity loginNewActivity = ((LoginCodeNewActivity) activity);

                String et_nameStr = loginNewActivity.et_name.getText().toString().trim();
                String et_codeStr = loginNewActivity.et_code.getText().toString().trim();
                // The code button turns blue only when a number is entered and canUse is false.
                // For example, "138" with canUse false gives blue, and an empty number gives
                // white.
                if(!TextUtils.isEmpty(et_nameStr) && !loginNewActivity.mSMSAuthCode.canUse){
                    loginNewActivity.mSMSAuthCode.setBlueBackground();
                }else {
                    loginNewActivity.mSMSAuthCode.setWhiteBackground();
                }
                // The login button gets its active style and white text only when both trimmed
                // fields are non-empty.
                if (!TextUtils.isEmpty(et_nameStr) && !TextUtils.isEmpty(et_codeStr)) {
                    loginNewActivity.btLogin.setBackgroundResource(R.drawable.login_button_activition_new);
                    loginNewActivity.btLogin.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    loginNewActivity.btLogin.setBackgroundResource(R.drawable.login_button_unactivition_new);
                    loginNewActivity.btLogin.setTextColor(activity.getResources().getColor(R.color.white_part_Trans));
                }
            }

            // The loop reschedules itself on every message, so only removeCallbacksAndMessages in
            // onDestroy stops it.
            sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
        }
    }

    @Override
    protected void onDestroy() {
        if(mMyHandler!=null) {
            // A null token removes every pending message, which ends the polling loop before the
            // activity is destroyed.
            mMyHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen with the same left-to-right animation as the back link; other
        // keys get default handling.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            finish();
            AnimationUtil.ActivityAnimationLeftToRight(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_login_code_new;
    }


    /**
     * Each of these lifecycle overrides reports the event to the tracing agent by class name
     * before calling the superclass.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}

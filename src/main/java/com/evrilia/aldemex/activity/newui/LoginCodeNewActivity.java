/*
 * Phone-number login with an SMS verification code. getCode checks the number and the network and
 * posts GenPhoneToken.do; a "000000" reply starts the SMSAuthCode countdown. doLogin validates
 * through checkPass and posts login.do with the number, the code, device fields and LoginMode "S".
 * On success it copies the session cookie into DRCApplication, sets Constant.isLogin, sets the
 * JPush alias, opens MainActivity and calls finishAllActivity. A MyHandler started in initView
 * re-reads both fields every 100 ms to restyle the code button and the login button, and onDestroy
 * empties its queue.
 */
package com.evrilia.aldemex.activity.newui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.AnimationUtil;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.DialogUtils;
import com.evrilia.aldemex.util.JSONUtil;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.view.ClearEditText;
import com.evrilia.aldemex.view.SMSAuthCode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCodeNewActivity extends DRCActivity implements SMSAuthCode.OnSMSAuthCodeListener,View.OnClickListener{
    /**
     * This message id drives the polling loop in MyHandler.
     */
    private static final int CHECK_CHANGE = 100;
    private ClearEditText et_name;
    private ClearEditText et_code;
    private TextView btLogin;
    private SMSAuthCode mSMSAuthCode;
    private MyHandler mMyHandler;
    /**
     * Delay in milliseconds between two polls of the input fields.
     */
    private static final long TIME = 100;
    /**
     * getCode stores a trimmed copy and checkPass an untrimmed copy; doLogin sends the value
     * checkPass stored.
     */
    public String loginName;
    public String logincode;
    private LinearLayout ll_img_back;
    private TextView tv_login;
    private TextView tv_register;

    /**
     * Each request creates a new loading dialog here, and its callbacks dismiss whichever dialog
     * this field holds at that moment.
     */
    private Dialog net_Dialog;
    private LinearLayout login_rela;
    private LinearLayout login_sub;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_login_code_new;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);

        // finishAllActivity, called after a successful login, is invoked on this same
        // MyActivityManager.
        MyActivityManager.getAppManager().addActivity(this);
        initView(contentView);
        initListener();
    }

    private void initListener() {
        // Through this listener, taps on the code button come back as OnSMSAuthCodeClick, which
        // runs getCode.
        mSMSAuthCode.setOnSMSAuthCodeListener(this,false,false);
        ll_img_back.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    private void initView(View view) {
        ll_img_back =(LinearLayout)view.findViewById(R.id.ll_img_back);
        login_rela =(LinearLayout)view.findViewById(R.id.login_rela);
        login_sub =(LinearLayout)view.findViewById(R.id.login_sub);

        et_name = (ClearEditText) view.findViewById(R.id.et_name);
        et_code = (ClearEditText) view.findViewById(R.id.et_code);
        btLogin = (TextView) view.findViewById(R.id.btLogin);
        mSMSAuthCode = (SMSAuthCode) view.findViewById(R.id.mSMSAuthCode);


        // These two are looked up through the activity window rather than contentView.
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);

        KeyBoradUtil.keepLoginBtnNotOver(login_rela,login_sub);
        mMyHandler = new LoginCodeNewActivity.MyHandler(this);
        // The first poll runs 100 ms after the views are bound, and the handler reschedules itself
        // from then on.
        mMyHandler.sendEmptyMessageDelayed(CHECK_CHANGE, TIME);

    }


    @Override
    public void OnSMSAuthCodeClick() {
        getCode();
    }


    private void getCode() {
        loginName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.customShow("手机号不能为空");
            return;
        }
        // Only a minimum length is enforced: a 10-digit entry such as "1381234567" is rejected,
        // and anything of 11 or more characters passes.
        if (loginName.length() < 11) {
            ToastUtil.customShow("手机号输入错误");
            return;
        }
        if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
            ToastUtil.customShow("请检查网络连接");
            return;
        }
        net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
        net_Dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("MobilePhone", loginName);
        params.put("SendType","02");
        params.put("sessionId", DRCApplication.cookie);
        DRCHttp.getInstance().doPost(this, "GenPhoneToken.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                net_Dialog.dismiss();
                // These defaults last only until getString throws. A body that is not JSON shows
                // "login failed", and a reply that has _RejCode but no _RejMsg keeps the parsed
                // code with the default message.
                String _RejCode = "111";
                String _RejMsg = "login failed";
                try {
                    JSONObject jsonO = new JSONObject(o.toString());
                    _RejCode = jsonO.getString("_RejCode");
                    _RejMsg = jsonO.getString("_RejMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("000000".equals(_RejCode)) {
                    ToastUtil.singleShow("获取验证码成功");
                    // The countdown starts only after the server accepts the request, and its
                    // length comes from DRCApplication.SMS_CODE_TIME.
                    mSMSAuthCode.countDown(DRCApplication.SMS_CODE_TIME);

                }else{
                    ToastUtil.customShow(_RejMsg);
                }
            }
            @Override
            public void onError(Object o) {
                net_Dialog.dismiss();
                ToastUtil.customShow("获取验证码失败，请稍后再试");
            }
        });

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:
                doLogin();
                break;
            case R.id.tv_login:
                Intent mIntent = new Intent(LoginCodeNewActivity.this, LoginNewActivity.class);
                startActivity(mIntent);
                AnimationUtil.ActivityAnimationRightToLeft(LoginCodeNewActivity.this);
                break;
            case R.id.tv_register:
                Intent mIntent2 = new Intent(LoginCodeNewActivity.this, RegisterNewActivity.class);
                startActivity(mIntent2);
                AnimationUtil.ActivityAnimationRightToLeft(LoginCodeNewActivity.this);
                break;
            case R.id.ll_img_back:
                finish();
                AnimationUtil.ActivityAnimationLeftToRight(LoginCodeNewActivity.this);
                break;
            default:
                break;
        }
    }

    private void doLogin() {
        // checkPass also refreshes loginName and logincode, which the parameters below read.
        if (checkPass()) {
            net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
            net_Dialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("LoginId", loginName);
            params.put("Password", logincode);
            params.put("EqmtVerCd", DeviceInfoUtils.getEqmtVerCd());
            params.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
            params.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(this));
            params.put("LoginMode","S");
            params.put("sessionId", DRCApplication.cookie);
            OkHttpClientManager.cookie = DRCApplication.androidcookie;
            DRCHttp.getInstance().doPost(this, "login.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object o) {
                    net_Dialog.dismiss();
                    JSONObject jsonO = null;
                    // optString returns "" for missing keys, so a reply without _RejCode never
                    // matches "000000" and ends in a toast of _RejMsg, which may be empty.
                    String _RejCode = "";
                    String _RejMsg = "";
                    try {
                        jsonO = new JSONObject(o.toString());
                        _RejCode = jsonO.optString("_RejCode");
                        _RejMsg = jsonO.optString("_RejMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if ("000000".equals(_RejCode)) {
                        // The one cookie value read from Network after login is copied into all
                        // three DRCApplication cookie fields.
                        String cookie = Network.getInstance(LoginCodeNewActivity.this).getCookie();
                        DRCApplication.h5cookie = cookie;
                        DRCApplication.cookie = cookie;
                        DRCApplication.androidcookie = cookie;
                        Constant.isLogin = true;

                        DRCApplication.cancelAutoLogin();

                        // CifNo from the response becomes the JPush alias, set with sequence
                        // number 1.
                        String str_CifNo = JSONUtil.getString(jsonO,"CifNo");

                        JPushInterface.setAlias(LoginCodeNewActivity.this, 1,str_CifNo);
                        Controller.sendNotification(LoginCodeNewActivity.this, "BROADCAST_CLOSE_LOGINAC", "", null);
                        // MainActivity receives the whole response body as the login_info extra,
                        // and finishAllActivity runs only after it has been started.
                        Intent intent = new Intent(LoginCodeNewActivity.this, MainActivity.class);
                        intent.putExtra("login_info", o.toString());
                        startActivity(intent);
                        MyActivityManager.getAppManager().finishAllActivity();

                    }else{
                        ToastUtil.customShow(_RejMsg);
                    }
                }
                @Override
                public void onError(Object o) {
                    net_Dialog.dismiss();
                    ToastUtil.customShow("服务器异常，请稍后再试");
                }
            });
        }
    }

    private boolean checkPass() {
        // Both values are read as typed, without trimming, and kept in the fields that doLogin
        // sends.
        loginName = et_name.getText().toString();

        logincode = et_code.getText().toString();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.customShow("手机号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(logincode)) {
            ToastUtil.customShow("验证码不能为空");
            return false;
        }
        // Login requires canUse to be true; MyHandler reads the same flag to pick the code
        // button's background.
        if (!mSMSAuthCode.canUse) {
            ToastUtil.customShow("验证码不可用");
            return false;
        }

        if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
            ToastUtil.customShow("请检查网络连接");
            return false;
        }
        return true;
    }

    /**
     * The handler holds the activity only through a WeakReference, so a queued message does not
     * keep the activity reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Activity activity = mActivityReference.get();
            switch (msg.what) {
                case CHECK_CHANGE:
                    if (activity != null) {
                        LoginCodeNewActivity mLoginCodeNewActivity = (LoginCodeNewActivity) activity;
                        String str_name = mLoginCodeNewActivity.et_name.getText().toString().trim();
                        String str_et_code = mLoginCodeNewActivity.et_code.getText().toString().trim();
                        // For example, the name "13812345678" with canUse false gives the blue
                        // background; an empty name, or canUse true, gives white.
                        if (!TextUtils.isEmpty(str_name)
                                && !mLoginCodeNewActivity.mSMSAuthCode.canUse) {
                            mLoginCodeNewActivity.mSMSAuthCode.setBlueBackground();
                        }else{
                            mLoginCodeNewActivity.mSMSAuthCode.setWhiteBackground();
                        }

                        // When both trimmed fields are non-empty, the button gets the active
                        // drawable and white text; otherwise it gets the inactive drawable and the
                        // white_part_Trans colour.
                        if (!TextUtils.isEmpty(str_name) && !TextUtils.isEmpty(str_et_code)) {
                            mLoginCodeNewActivity.btLogin.setBackgroundResource(R.drawable.login_button_activition_new);
                            mLoginCodeNewActivity.btLogin.setTextColor(activity.getResources().getColor(R.color.white));
                        } else {
                            mLoginCodeNewActivity.btLogin.setBackgroundResource(R.drawable.login_button_unactivition_new);
                            mLoginCodeNewActivity.btLogin.setTextColor(activity.getResources().getColor(R.color.white_part_Trans));
                        }
                    }
                    break;
                default:
                    break;
            }
            // The message is rescheduled after every pass, even when the activity has been
            // collected, so polling goes on every 100 ms until onDestroy clears the queue.
            sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
        }
    }



    @Override
    protected void onDestroy() {
        if (mMyHandler != null) {
            // A null token removes every pending callback and message, which ends the
            // self-rescheduling loop before the activity goes away.
            mMyHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key matches ll_img_back: it finishes with a left-to-right transition and
            // returns false without calling super.
            finish();
            AnimationUtil.ActivityAnimationLeftToRight(LoginCodeNewActivity.this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Runs a phone-number sign-up screen. The user requests an SMS code, fills in phone, code and
 * password, and accepts a protocol dialog; the activity then registers and logs in automatically.
 * Registration and login both fetch a server timestamp first, pass it with the password to
 * csii_enCodePwd in a WebView page loaded from assets, and send the script's result as the
 * password. A self-rescheduling handler polls the three inputs every 100 ms to restyle the
 * SMS-code and register buttons. On a successful login, session data goes into UserInfo, the home
 * page opens and every tracked activity is finished.
 */
package com.melvitix.aldemex.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.RegexUtils;
import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.melvitix.aldemex.R;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.WebviewActivity;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.aldemex.util.AnimationUtil;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.melvitix.aldemex.util.DialogUtils;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.view.ClearEditText;
import com.melvitix.aldemex.view.ProtocolDialog;
import com.melvitix.aldemex.url.AddressUrl;
import com.evrilia.aldemex.view.SMSAuthCode;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the SMS-code widget's listener and the click listener for every tappable view on the
 * screen. Lifecycle and click events are forwarded to trace hooks before the normal handling runs.
 */
@NBSInstrumented
public class RegisterNewActivity extends DRCActivity implements SMSAuthCode.OnSMSAuthCodeListener,View.OnClickListener,TraceFieldInterface {
    public NBSTraceUnit _nbs_trace;
    private ClearEditText et_name;
    private ClearEditText et_code;
    private ClearEditText et_pwd;
    private ImageView img_eye;
    /**
     * False while the password is masked. The eye-icon click reads it to choose the new mode and
     * then flips it.
     */
    private boolean eye_is_open = false;
    private TextView btRegister;
    private SMSAuthCode mSMSAuthCode;
    /**
     * str_name, str_code and str_pwd are trimmed snapshots written only by checkPass. register and
     * autoLogin read them later, so checkPass must run before register.
     */
    private String str_name;
    private String str_code;
    private String str_pwd;
    private TextView tv_aldemex_proto;
    private WebView webview;
    private TextView tv_login;
    private LinearLayout login_rela;
    private LinearLayout login_sub;
    private TextView tv_aldemex_privacy;//隐私协议
    private MyHandler mMyHandler;
    /**
     * TIME is the polling delay in milliseconds and CHECK_CHANGE is the message id. Both equal
     * 100, but they play different roles.
     */
    private static final long TIME = 100;
    private static final int CHECK_CHANGE = 100;
    private LinearLayout ll_img_back;
    /**
     * Remembers which field was touched last. The keyboard-layout adjustment therefore runs once
     * per switch between fields, not on every touch.
     */
    private String focus_flag;
    /**
     * Shared loading dialog. Each request creates a new one and overwrites this reference, and the
     * callbacks dismiss whichever dialog is current.
     */
    private Dialog net_Dialog;

    @Override
    protected void initCustomViews(View view) {
        getHeadView().setVisibility(View.GONE);
        // Registering here lets finishAllActivity after a successful login close this screen too.
        MyActivityManager.getAppManager().addActivity(this);

        // Views must be looked up before initListener attaches listeners to them.
        initView(view);

        initListener();
    }

    private void initListener() {
        ll_img_back.setOnClickListener(this);
        img_eye.setOnClickListener(this);
        btRegister.setOnClickListener(this);
        tv_aldemex_proto.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_aldemex_privacy.setOnClickListener(this);
        mSMSAuthCode.setOnSMSAuthCodeListener(this, false, false);
        // Each touch listener returns false, so the EditText still handles the touch itself
        // (focus, cursor). The phone field uses keepViewCanSee; the code and password fields use
        // keepLoginBtnNotOver.
        et_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"et_name".equals(focus_flag)){
                    focus_flag = "et_name";
                    KeyBoradUtil.keepViewCanSee(login_rela,login_sub);
                }
                return false;
            }
        });
        et_code.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"et_code".equals(focus_flag)){
                    focus_flag = "et_code";
                    KeyBoradUtil.keepLoginBtnNotOver(login_rela,login_sub);
                }
                return false;
            }
        });
        et_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"et_pwd".equals(focus_flag)){
                    focus_flag = "et_pwd";
                    KeyBoradUtil.keepLoginBtnNotOver(login_rela,login_sub);
                }
                return false;
            }
        });

    }

    private void initView(View view) {
        ll_img_back = view.findViewById(R.id.ll_img_back);
        login_rela = view.findViewById(R.id.login_rela);
        login_sub = view.findViewById(R.id.login_sub);
        et_name = view.findViewById(R.id.et_name);
        et_code = view.findViewById(R.id.et_code);
        et_pwd = view.findViewById(R.id.et_pwd);
        img_eye = view.findViewById(R.id.img_eye);
        btRegister = view.findViewById(R.id.btRegister);
        mSMSAuthCode = view.findViewById(R.id.mSMSAuthCode);
        tv_aldemex_proto = view.findViewById(R.id.tv_aldemex_proto);
        tv_login = view.findViewById(R.id.tv_login);
        tv_aldemex_privacy = view.findViewById(R.id.tv_aldemex_privacy);
        // Starts the polling loop. The first check runs 100 ms after setup, and the loop continues
        // until onDestroy removes the pending messages.
        mMyHandler = new MyHandler(this);
        mMyHandler.sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
        webview = view.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // JavaScript must be enabled because register and autoLogin call csii_enCodePwd on this
        // asset page through evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/index.html");
    }

    @Override
    public void OnSMSAuthCodeClick() {
        getCode();
    }

    /**
     * Checks the phone field in this order: not empty, at least 11 characters, network available.
     * For example, a 10-character entry is rejected. Only then does it post GenPhoneToken. This
     * length test is looser than the RegexUtils.isMobileExact check that checkPass applies before
     * registering.
     */
    private void getCode() {
        String et_name_Str = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(et_name_Str)) {
            ToastUtil.customShow(this, "手机号不能为空");
            return;
        }

        if(et_name_Str.length()<11){
            ToastUtil.customShow(this, "手机号输入错误");
            return;
        }
        if (!DeviceUtil.IsNetWork(this)) {
            ToastUtil.customShow(this, "请检查网络连接");
            return;
        }
        net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
        net_Dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("MobilePhone", et_name_Str);
        map.put("SendType", "01");
        DRCHttp.getInstance().doPost(RegisterNewActivity.this, "GenPhoneToken.do?_ChannelId=PBOP", map, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                net_Dialog.dismiss();
                // These defaults survive if parsing throws. For example, if _RejCode is read but
                // _RejMsg is missing, the code is kept and the toast falls back to "login failed".
                String _RejCode = "111";
                String _RejMsg = "login failed";
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(o.toString());
                    _RejCode = jsonObject.getString("_RejCode");
                    _RejMsg = jsonObject.getString("_RejMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "000000" is the only success code here. It starts the widget countdown; any
                // other code shows the server's message.
                if ("000000".equals(_RejCode)) {
                    ToastUtil.singleShow("获取验证码成功");
                    // The countdown length comes from DRCApplication.SMS_CODE_TIME.
                    mSMSAuthCode.countDown(DRCApplication.SMS_CODE_TIME);
                } else {
                    ToastUtil.customShow(RegisterNewActivity.this, _RejMsg);
                }
            }

            @Override
            public void onError(Object object) {
                // Transport failures show a generic retry toast instead of a server message.
                net_Dialog.dismiss();
                ToastUtil.customShow(RegisterNewActivity.this, "获取验证码失败，请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls wrap the whole switch, so every click is reported even if
        // no case matches.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_img_back:
                // The slide animation is applied right after finish so the exit uses the
                // left-to-right transition.
                finish();
                AnimationUtil.ActivityAnimationLeftToRight(this);
                break;
            case R.id.img_eye:
                // The transformation method and icon are chosen from the state before the flip.
                // For example, false switches to plain text with the show icon, and the next tap
                // reverses it.
                if (!eye_is_open) {
                    //显示输入框内容
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    Drawable left = getResources().getDrawable(R.mipmap.login_icon_show);
                    img_eye.setBackgroundDrawable(left);
                } else {
                    //不显示输入框内容
                    et_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    Drawable left = getResources().getDrawable(R.mipmap.login_icon_hide);
                    img_eye.setBackgroundDrawable(left);
                }
                eye_is_open = (!eye_is_open);
                et_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = et_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.btRegister:
                // Validation and the protocol dialog happen inside doRegister before any network
                // call.
                doRegister();
                break;
            case R.id.tv_aldemex_proto:
                // The agreement page opens in WebviewActivity, with the address passed as the
                // "url" extra under BASE_URL_H5.
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", AddressUrl.BASE_URL_H5 + "ServiceAgreement.html");
                startActivity(intent);
                break;
            case R.id.tv_login:
                // The login screen is opened without finishing this activity, so this activity
                // stays on the back stack.
                Intent loginIntent = new Intent(this,LoginNewActivity.class);
                startActivity(loginIntent);
                AnimationUtil.ActivityAnimationRightToLeft(this);
                break;
            case R.id.tv_aldemex_privacy://隐私协议
                Intent yszcintent = new Intent(this, WebviewActivity.class);
                yszcintent.putExtra("url", AddressUrl.BASE_URL_H5 + "UserPrivacy.html");
                startActivity(yszcintent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Proceeds only if checkPass succeeds. The right dialog button starts register(); the left one
     * only dismisses the dialog.
     */
    private void doRegister(){
        if (!checkPass()){
            return;
        }
        ProtocolDialog dialog = new ProtocolDialog(this);
        dialog.show();
        dialog.setOnRightClickListener(new ProtocolDialog.OnRightClickListener() {
            @Override
            public void onClick() {
                register();
            }
        });
        dialog.setOnLeftClickListener(new ProtocolDialog.OnLeftClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Chains three asynchronous steps: GenTimeStamp, then JavaScript password encoding, then
     * RegisterUser, and autoLogin on success. The loading dialog stays up across the first two
     * steps. It is dismissed when RegisterUser answers, when either request fails, or when the
     * timestamp response cannot be parsed.
     */
    private void register() {
        net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
        net_Dialog.show();
        HashMap<String, String> request = new HashMap<>();
        request.put("Type", "0");
        DRCHttp.getInstance().doPost(this, "GenTimeStamp.do?_ChannelId=PBOP", request, false, new NetWorkUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object str) {
                JSONObject jo = null;
                try {
                    jo = NBSJSONObjectInstrumentation.init((String) str);
                    // optString returns an empty string if Timestamp is absent, and the script is
                    // still called with that value.
                    final String timeStamp = jo.optString("Timestamp");
                    // 密码以转义后的字符串字面量传入脚本
                    webview.evaluateJavascript("javascript:csii_enCodePwd('3','" + timeStamp + "'," + JSONObject.quote(str_pwd) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // evaluateJavascript hands back a JSON-encoded result, so a string
                            // arrives wrapped in quotes. Every double quote is removed; for
                            // example, "\"a1b2\"" becomes a1b2.
                            String replace = value.replace("\"", "");// javascript返回结果自带双引号
                            Map<String, String> map = new HashMap<>();
                            map.put("MobilePhone", str_name);
                            map.put("SmsCode", str_code);
                            // Device version, model and identifier are sent along with the phone,
                            // SMS code and encoded password.
                            map.put("EqmtVerCd", DeviceInfoUtils.getEqmtVerCd());
                            map.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
                            map.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(RegisterNewActivity.this));
                            map.put("Password", replace);
                            DRCHttp.getInstance().doPost(RegisterNewActivity.this, "RegisterUser.do?_ChannelId=PBOP", map, false, new NetWorkUtil.ResultCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    net_Dialog.dismiss();
                                    JSONObject jo2 = null;
                                    // Empty defaults mean a parse failure fails the "000000" test
                                    // and shows an empty message.
                                    String _RejCode = "";
                                    String _RejMsg = "";
                                    try {
                                         jo2 = NBSJSONObjectInstrumentation.init(o.toString());
                                        _RejCode = jo2.optString("_RejCode");
                                        _RejMsg = jo2.optString("_RejMsg");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if ("000000".equals(_RejCode)) {
                                        ToastUtil.singleShow("注册成功");
                                        //自动登录
                                        autoLogin(str_name, str_pwd);
                                    } else {
                                        ToastUtil.customShow(RegisterNewActivity.this, _RejMsg);
                                    }
                                }

                                @Override
                                public void onError(Object o) {
                                    net_Dialog.dismiss();
                                    ToastUtil.customShow(RegisterNewActivity.this, "注册失败，请稍后再试");
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    // A timestamp response that is not valid JSON only closes the dialog; no toast
                    // is shown.
                    net_Dialog.dismiss();
                }
            }

            @Override
            public void onError(Object o) {
                net_Dialog.dismiss();
                ToastUtil.customShow(RegisterNewActivity.this, "服务器异常，请稍后再试");
            }

        });

    }

    /**
     * Fills the three snapshot fields first, even when a later check fails. Each failing check
     * shows one toast and returns false. The order is: phone empty, phone format, code empty,
     * password empty, password length, network. The length is counted after trimming: 5 characters
     * fails, 6 and 16 pass, and 17 fails.
     */
    private boolean checkPass() {
        str_name = et_name.getText().toString().trim();
        str_code = et_code.getText().toString().trim();
        str_pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(str_name)) {
            ToastUtil.customShow(this, "手机号不能为空");
            return false;
        }
        if (!RegexUtils.isMobileExact(str_name)) {
            ToastUtil.customShow(this, "手机号输入有误");
            return false;
        }
        if (TextUtils.isEmpty(str_code)) {
            ToastUtil.customShow(this, "验证码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(str_pwd)) {
            ToastUtil.customShow(this, "新密码不能为空");
            return false;
        }
        if(str_pwd.length() <6 || str_pwd.length() >16){
            ToastUtil.customShow(this, "密码长度只能为6-16位数");
            return false;
        }

        if (!DeviceUtil.IsNetWork(this)) {
            ToastUtil.customShow(this, "请检查网络连接");
            return false;
        }
        return true;
    }

    /**
     * 自动登录
     */
    private void autoLogin(final String loginName, final String password) {
        // Mirrors register(): fetches a timestamp, encodes the password through the WebView
        // script, then posts login.do with LoginId, the encoded Password, PhoneUUID and LoginMode.
        // The loading dialog is created here and closed by whichever callback ends the chain.
        net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
        net_Dialog.show();
        HashMap<String, String> request = new HashMap<>();
        request.put("Type","0");
        DRCHttp.getInstance().doPost(this, "GenTimeStamp.do?_ChannelId=PBOP", request, false, new NetWorkUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object str) {
                JSONObject jo = null;
                try {
                    jo = NBSJSONObjectInstrumentation.init((String) str);
                    final String timeStamp = jo.optString("Timestamp");
                    // 密码以转义后的字符串字面量传入脚本
                    webview.evaluateJavascript("javascript:csii_enCodePwd('3','" + timeStamp + "'," + JSONObject.quote(password) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                            // Strips the quotes that evaluateJavascript adds around string
                            // results, as in register().
                            String replace = value.replace("\"", "");// javascript返回结果自带双引号

                            Map<String, String> map = new HashMap<>();
                            map.put("LoginId", loginName);
                            map.put("Password", replace);
                            // PhoneUUID is read from DRCApplication.uuid at call time.
                            map.put("PhoneUUID", DRCApplication.uuid);
                            map.put("LoginMode", "P");

                            DRCHttp.getInstance().doPost(RegisterNewActivity.this, "login.do?_ChannelId=PBOP", map, false, new NetWorkUtil.ResultCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    /**
                                     * 保存当前的用户名
                                     */
                                    SharedPreferenceUtil.put(DRCApplication.getApplication().getApplicationContext(), "user_id", "user_id", loginName);
                                    // By this point user_id has been stored for every response
                                    // that reaches onSuccess, including ones later rejected by
                                    // _RejCode.
                                    net_Dialog.dismiss();
                                    String _RejCode = "";
                                    String _RejMsg = "";
                                    JSONObject jo2 = null;
                                    String PinEnc = "";
                                    Set<String> set = new HashSet<>();
                                    try {
                                        jo2 = NBSJSONObjectInstrumentation.init(o.toString());
                                        _RejCode = jo2.optString("_RejCode");
                                        // PinEnc and CifNo are read only on success. _RejMsg is
                                        // read only on rejection, so the message shown below comes
                                        // from the server.
                                        if ("000000".equals(_RejCode)) {
                                            PinEnc = jo2.optString("PinEnc");
                                            String CifNo = jo2.optString("CifNo");
                                            set.add(CifNo);
                                            // Uses CifNo as the push alias for this device.
                                            JPushInterface.setAlias(RegisterNewActivity.this, 1,CifNo);
                                        } else {
                                            _RejMsg = jo2.optString("_RejMsg");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // A JSONException earlier leaves _RejCode empty or rejected,
                                    // so the toast branch runs.
                                    if ("000000".equals(_RejCode)) {
                                        // 跳转到主页
                                        UserInfo.setAutoLogin(PinEnc, loginName);
                                        UserInfo.getUserInfo().setMobile(loginName);
                                        SharedPreferenceUtil.put(DRCApplication.getApplication().getApplicationContext(),"","", jo2.optString("IsRead"));
                                        // The cookie from Network is copied into the h5, general
                                        // and android cookie fields of UserInfo.
                                        // OkHttpClientManager's cookie is then added to DRCHttp's
                                        // request parameters.
                                        String cookie = Network.getInstance(RegisterNewActivity.this).getCookie();
                                        UserInfo.h5cookie = cookie;
                                        UserInfo.cookie = UserInfo.h5cookie;
                                        UserInfo.androidcookie = cookie;
                                        DRCHttp.getInstance().addCookieParams(RegisterNewActivity.this,OkHttpClientManager.cookie);
                                        // 改变登录状态
                                        Constant.isLogin = true;
                                        // 关闭所有activity
                                        Controller.sendNotification(RegisterNewActivity.this, "BROADCAST_CLOSE_LOGINAC", "", null);
                                        // The home page is started before finishAllActivity closes
                                        // every registered activity, this one included.
                                        Intent intent = new Intent(RegisterNewActivity.this, HomePageActivity.class);
                                        startActivity(intent);
                                        MyActivityManager.getAppManager().finishAllActivity();
                                    } else {
                                        // A rejected login keeps the user on this screen with the
                                        // server's message, even though registration has already
                                        // succeeded.
                                        ToastUtil.customShow(RegisterNewActivity.this, _RejMsg);
                                    }
                                }
                                @Override
                                public void onError(Object o) {
                                    net_Dialog.dismiss();
                                    ToastUtil.customShow(RegisterNewActivity.this, "自动登录失败，请稍后再试");
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    net_Dialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object o) {
                net_Dialog.dismiss();
                ToastUtil.customShow(RegisterNewActivity.this, "自动登录失败，请稍后再试");
            }

        });

    }

    /**
     * Static, holding the activity only through a WeakReference, so queued messages do not keep a
     * destroyed activity strongly reachable.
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
                    // If the activity has been collected, the restyling is skipped but the message
                    // is still rescheduled below.
                    if (activity != null) {
                        RegisterNewActivity mRegisterActivity = (RegisterNewActivity) activity;
                        String name = mRegisterActivity.et_name.getText().toString().trim();
                        String code = mRegisterActivity.et_code.getText().toString().trim();
                        String pwd = mRegisterActivity.et_pwd.getText().toString().trim();
                        // With a phone entered, the SMS button is blue when canUse is false and
                        // white when it is true. With no phone entered, it is always white.
                        if (!TextUtils.isEmpty(name)) {
                            if (!mRegisterActivity.mSMSAuthCode.canUse) {
                                mRegisterActivity.mSMSAuthCode.setBlueBackground();
                            } else {
                                mRegisterActivity.mSMSAuthCode.setWhiteBackground();
                            }
                        } else {
                            mRegisterActivity.mSMSAuthCode.setWhiteBackground();
                        }

                        // The register button looks active only when all three trimmed fields are
                        // non-empty. Validity is not checked here; checkPass does that on tap.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)&& !TextUtils.isEmpty(pwd)) {
                            mRegisterActivity.btRegister.setBackgroundResource(R.drawable.login_button_activition_new);
                            mRegisterActivity.btRegister.setTextColor(activity.getResources().getColor(R.color.white));
                        } else {
                            mRegisterActivity.btRegister.setBackgroundResource(R.drawable.login_button_unactivition_new);
                            mRegisterActivity.btRegister.setTextColor(activity.getResources().getColor(R.color.white_part_Trans));
                        }
                    }
                    break;
            }
            // Reschedules unconditionally, whatever the message id. This keeps the 100 ms loop
            // running until onDestroy clears the queue.
            sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message and callback stops the polling loop before the activity
        // is torn down.
        if (mMyHandler != null) {
            mMyHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same slide animation as the back arrow. It returns false instead
        // of passing the key to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {   //所有的都以这个格式设置，判断点击键盘的类型
            finish();
            AnimationUtil.ActivityAnimationLeftToRight(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_register_new;
    }

    @Override
    public void onPostCreate(Bundle arg0) {
        // Each lifecycle override reports the event with the class name, then delegates to the
        // superclass.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(arg0);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the application state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

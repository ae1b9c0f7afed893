/*
 * Drives the phone-number sign-up screen. It requests an SMS code, checks the form, registers the
 * user and then logs them in automatically. Input arrives through onClick, three touch listeners
 * and the SMSAuthCode callback, while a self-rescheduling Handler restyles the buttons every 100
 * ms from what the fields contain. Registration and auto-login each fetch a timestamp, pass it
 * with the password to a JavaScript function in a local WebView page, and post that function's
 * result as the password. The fields str_name, str_code and str_pwd, filled by checkPass, and the
 * single net_Dialog field are shared across these chained callbacks.
 */
package com.evrilia.aldemex.activity.newui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.evrilia.aldemex.activity.WebviewActivity;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.AnimationUtil;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.DialogUtils;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.view.ClearEditText;
import com.evrilia.aldemex.view.SMSAuthCode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with MyActivityManager on creation so that a successful auto-login can close it
 * together with every other tracked activity.
 */
public class RegisterNewActivity extends DRCActivity implements SMSAuthCode.OnSMSAuthCodeListener, View.OnClickListener {
    private LinearLayout ll_img_back;
    /**
     * The message id that MyHandler reacts to. It is the only message this screen sends.
     */
    private static final int CHECK_CHANGE = 100;
    /**
     * The delay in milliseconds between two polls of the form fields, so the button styles are
     * refreshed about ten times a second.
     */
    private static final long TIME = 100;
    private LinearLayout login_rela;
    private LinearLayout login_sub;
    private ClearEditText et_name;
    private ClearEditText et_code;
    private ClearEditText et_pwd;
    private ImageView img_eye;
    /**
     * False while the password is masked. Each click on img_eye flips it after swapping the
     * transformation method.
     */
    private boolean eye_is_open = false;
    private TextView btRegister;
    private SMSAuthCode mSMSAuthCode;
    private TextView tv_aldemex_proto;
    private TextView tv_login;
    /**
     * One loading dialog is shared by every request. Each request chain assigns a new dialog here
     * before showing it, and every success, error and parse-failure path dismisses whatever this
     * field holds at that moment.
     */
    private Dialog net_Dialog;
    /**
     * Started in initView and stopped in onDestroy by removing all pending messages, which ends
     * its self-rescheduling loop.
     */
    private MyHandler mMyHandler;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_register_new;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        // Lets MyActivityManager.finishAllActivity in autoLogin also finish this screen once login
        // succeeds.
        MyActivityManager.getAppManager().addActivity(this);
        initView(contentView);
        initListener();
    }

    /**
     * Records which of the three fields was touched last, so the layout shift runs only when the
     * user moves to a different field and not on every touch of the same one.
     */
    private String focus_flag;

    private void initListener() {
        ll_img_back.setOnClickListener(this);
        img_eye.setOnClickListener(this);
        btRegister.setOnClickListener(this);
        tv_aldemex_proto.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        mSMSAuthCode.setOnSMSAuthCodeListener(this, false, false);
        // Each listener returns false so the EditText still handles the touch itself, taking focus
        // and placing the cursor.
        et_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"et_name".equals(focus_flag)) {
                    focus_flag = "et_name";
                    // The phone field uses keepViewCanSee, while the code and password fields
                    // below use keepLoginBtnNotOver on the same two layouts.
                    KeyBoradUtil.keepViewCanSee(login_rela, login_sub);
                }
                return false;
            }
        });
        et_code.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"et_code".equals(focus_flag)) {
                    focus_flag = "et_code";
                    KeyBoradUtil.keepLoginBtnNotOver(login_rela, login_sub);
                }
                return false;
            }
        });
        et_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"et_pwd".equals(focus_flag)) {
                    focus_flag = "et_pwd";
                    KeyBoradUtil.keepLoginBtnNotOver(login_rela, login_sub);
                }
                return false;
            }
        });

    }

    /**
     * Hosts the local asset page whose csii_enCodePwd function produces the Password value.
     * doRegister and autoLogin both call into it, so the page must have loaded before either runs.
     */
    private WebView webview;

    private void initView(View view) {
        ll_img_back = (LinearLayout) view.findViewById(R.id.ll_img_back);
        login_rela = (LinearLayout) view.findViewById(R.id.login_rela);
        login_sub = (LinearLayout) view.findViewById(R.id.login_sub);
        et_name = (ClearEditText) view.findViewById(R.id.et_name);
        et_code = (ClearEditText) view.findViewById(R.id.et_code);
        et_pwd = (ClearEditText) view.findViewById(R.id.et_pwd);
        img_eye = (ImageView) view.findViewById(R.id.img_eye);
        btRegister = (TextView) view.findViewById(R.id.btRegister);
        mSMSAuthCode = (SMSAuthCode) view.findViewById(R.id.mSMSAuthCode);
        tv_aldemex_proto = (TextView) view.findViewById(R.id.tv_aldemex_proto);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        mMyHandler = new MyHandler(this);
        // Starts the polling loop. MyHandler posts the next message itself after each one, so this
        // single call keeps it running until onDestroy.
        mMyHandler.sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
        webview = (WebView) view.findViewById(R.id.webview);
        // JavaScript has to be enabled here, or the evaluateJavascript calls in doRegister and
        // autoLogin could not run the page's function.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/index.html");
    }

    @Override
    public void OnSMSAuthCodeClick() {
        getCode();
    }

    /**
     * Checks the phone field, then posts it to GenPhoneToken.do. On result code "000000" it starts
     * the SMSAuthCode countdown. Any other result shows the server message as a toast.
     */
    private void getCode() {
        String loginName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.customShow("手机号不能为空");
        } else if (loginName.length() < 11) {
            ToastUtil.customShow("手机号输入错误");
        } else if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
            ToastUtil.customShow("请检查网络连接");
        } else {
            net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
            net_Dialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("MobilePhone", loginName);
            params.put("SendType", "01");

            // Runs asynchronously, and each outcome dismisses the dialog shown just above.
            DRCHttp.getInstance().doPost(RegisterNewActivity.this, "GenPhoneToken.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object o) {
                    net_Dialog.dismiss();
                    // These defaults remain if the body cannot be parsed or lacks _RejCode, so a
                    // bad response shows "login failed" instead of a success. If _RejCode parses
                    // but _RejMsg is missing, getString throws after the code is set, and the
                    // default message is kept.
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
                        // Only a "000000" code starts the countdown, for
                        // DRCApplication.SMS_CODE_TIME.
                        mSMSAuthCode.countDown(DRCApplication.SMS_CODE_TIME);
                    } else {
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
    }

    @Override
    public void onClick(View v) {
        // A switch on view ids covers the five clickable views wired up in initListener.
        switch (v.getId()) {
            case R.id.tv_login:
                Intent intent1 = new Intent(this, LoginNewActivity.class);
                startActivity(intent1);
                AnimationUtil.ActivityAnimationRightToLeft(this);
                break;
            case R.id.img_eye:
                // When the password is visible, it is masked again and the hide icon is shown.
                // Otherwise it is shown in plain text with the show icon.
                if (eye_is_open) {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_eye.setBackgroundDrawable(getResources().getDrawable(R.mipmap.login_icon_hide));
                } else {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_eye.setBackgroundDrawable(getResources().getDrawable(R.mipmap.login_icon_show));
                }
                eye_is_open = !eye_is_open;
                et_pwd.postInvalidate();
                CharSequence charSequence = et_pwd.getText();
                // Moves the cursor to the end of the password after the transformation changes, so
                // further typing continues after the last character.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.btRegister:
                doRegister();
                break;
            case R.id.ll_img_back:
                finish();
                AnimationUtil.ActivityAnimationLeftToRight(this);
                break;
            case R.id.tv_aldemex_proto:
                Intent intent = new Intent(this, WebviewActivity.class);
                // Sends WebviewActivity a route built from DRCApplication.BaseUrlIndex with the
                // agreement fragment appended.
                intent.putExtra("route", DRCApplication.BaseUrlIndex + "#/agreement");
                startActivity(intent);
                break;
        }
    }

    /**
     * Filled by checkPass and read later inside the asynchronous callbacks of doRegister, so they
     * hold the values from the moment Register was pressed, not whatever the fields hold when the
     * server replies.
     */
    private String str_name;
    private String str_code;
    private String str_pwd;

    /**
     * Chains three steps: fetch a timestamp from GenTimeStamp.do, turn the password into a value
     * with the page's JS function, then post the form to RegisterUser.do. On success it hands off
     * to autoLogin. Nothing is sent when checkPass fails.
     */
    private void doRegister() {
        if (checkPass()) {
            net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
            net_Dialog.show();
            HashMap<String, String> param1 = new HashMap<String, String>();
            param1.put("Type", "0");

            DRCHttp.getInstance().doPost(RegisterNewActivity.this, "GenTimeStamp.do?_ChannelId=PBOP", param1, false, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        // A body that is not valid JSON lands in the catch below, which only
                        // closes the dialog and shows no message.
                        JSONObject jsonO = new JSONObject((String) o);
                        String timestamp = jsonO.optString("Timestamp");
                        // the password is passed as a quoted JS string literal
                        webview.evaluateJavascript("javascript:csii_enCodePwd('3','" + timestamp + "'," + JSONObject.quote(str_pwd) + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // evaluateJavascript delivers the result JSON-encoded, so a string
                                // result arrives wrapped in double quotes. For example "\"ab12\""
                                // becomes ab12. Every double quote is removed, not just the outer
                                // pair.
                                String newString = s.replace("\"", "");

                                Map<String, String> params = new HashMap<>();
                                params.put("MobilePhone", str_name);
                                params.put("SmsCode", str_code);
                                // The device version, model and id come from DeviceInfoUtils and
                                // are sent with the phone, SMS code and transformed password.
                                params.put("EqmtVerCd", DeviceInfoUtils.getEqmtVerCd());
                                params.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
                                params.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(RegisterNewActivity.this));
                                params.put("Password", newString);

                                DRCHttp.getInstance().doPost(RegisterNewActivity.this, "RegisterUser.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        net_Dialog.dismiss();
                                        String _RejCode = "";
                                        String _RejMsg = "";
                                        try {
                                            JSONObject jsonO = new JSONObject(o.toString());
                                            _RejCode = jsonO.optString("_RejCode");
                                            _RejMsg = jsonO.optString("_RejMsg");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Only "000000" counts as success. A parse failure leaves
                                        // _RejCode empty, so it takes the error branch with an
                                        // empty message.
                                        if ("000000".equals(_RejCode)) {
                                            ToastUtil.singleShow("注册成功");
                                            // The dialog was dismissed just above, and autoLogin
                                            // creates and shows a fresh one. It receives the
                                            // trimmed plain password, not the transformed value.
                                            autoLogin(str_name, str_pwd);
                                        } else {
                                            ToastUtil.customShow(_RejMsg);
                                        }
                                    }

                                    @Override
                                    public void onError(Object o) {
                                        net_Dialog.dismiss();
                                        ToastUtil.customShow("注册失败，请稍后再试");
                                    }
                                });
                            }
                        });
                    } catch (JSONException e1) {
                        net_Dialog.dismiss();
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

    // Validates phone, SMS code, password and network before registering
    private boolean checkPass() {
        // The checks run in a fixed order and stop at the first failure, which shows one toast and
        // returns false. Only when all of them pass does result become true.
        boolean result = false;
        str_name = et_name.getText().toString().trim();
        str_code = et_code.getText().toString().trim();
        str_pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(str_name)) {
            ToastUtil.customShow("手机号不能为空");
        } else if (str_name.length() != 11) {
            ToastUtil.customShow("手机号输入有误");
        } else if (TextUtils.isEmpty(str_code)) {
            ToastUtil.customShow("验证码不能为空");
        } else if (!mSMSAuthCode.canUse) {
            ToastUtil.customShow("短信验证码不可用");
        } else if (TextUtils.isEmpty(str_pwd)) {
            ToastUtil.customShow("新密码不能为空");
        } else if (str_pwd.length() < 6 || str_pwd.length() > 16) {
            ToastUtil.customShow("密码长度只能为6-16位数");
        } else if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
            ToastUtil.customShow("请检查网络连接");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Repeats the timestamp and JS step used in doRegister, then posts the login id and
     * transformed password to login.do. It is called only after a successful registration.
     */
    private void autoLogin(final String loginName, final String password) {
        net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
        net_Dialog.show();
        HashMap<String, String> param1 = new HashMap<String, String>();
        param1.put("Type", "0");

        DRCHttp.getInstance().doPost(RegisterNewActivity.this, "GenTimeStamp.do?_ChannelId=PBOP", param1, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonO = new JSONObject((String) o);
                    String timestamp = jsonO.optString("Timestamp");
                    // the password is passed as a quoted JS string literal
                    webview.evaluateJavascript("javascript:csii_enCodePwd('3','" + timestamp + "'," + JSONObject.quote(password) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // Strips the JSON quotes from the JS result the same way as in
                            // doRegister.
                            String newString = s.replace("\"", "");

                            Map<String, String> params = new HashMap<>();
                            params.put("LoginId", loginName);
                            params.put("Password", newString);
                            // Sends the app-wide DRCApplication.uuid and login mode "P" together
                            // with the login id and password.
                            params.put("PhoneUUID", DRCApplication.uuid);
                            params.put("LoginMode", "P");

                            DRCHttp.getInstance().doPost(RegisterNewActivity.this, "login.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    net_Dialog.dismiss();
                                    String _RejCode = "";
                                    String _RejMsg = "";
                                    String loginToken = "";
                                    String cifNo;
                                    Set<String> jpush_tag_set = new HashSet<>();
                                    try {
                                        JSONObject jsonO = new JSONObject(o.toString());
                                        _RejCode = jsonO.optString("_RejCode");
                                        // PinEnc and CifNo are read only for a success code.
                                        // Otherwise only _RejMsg is read, and that is what the
                                        // user sees.
                                        if ("000000".equals(_RejCode)) {
                                            loginToken = jsonO.optString("PinEnc");
                                            cifNo = jsonO.optString("CifNo");
                                            jpush_tag_set.add(cifNo);
                                            // Registers CifNo as the JPush alias, using 1 as the
                                            // sequence argument.
                                            JPushInterface.setAlias(RegisterNewActivity.this, 1, cifNo);
                                        } else {
                                            _RejMsg = jsonO.optString("_RejMsg");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if ("000000".equals(_RejCode)) {
                                        // Stores the PinEnc token with the login name so later
                                        // launches can log in automatically.
                                        DRCApplication.setAutoLogin(loginToken, loginName);
                                        // The cookie from Network is copied into three static
                                        // fields on DRCApplication. DRCHttp separately gets
                                        // OkHttpClientManager.cookie.
                                        String cookie = Network.getInstance(RegisterNewActivity.this).getCookie();
                                        DRCApplication.h5cookie = cookie;
                                        DRCApplication.cookie = cookie;
                                        DRCApplication.androidcookie = cookie;
                                        DRCHttp.getInstance().addCookieParams(RegisterNewActivity.this, OkHttpClientManager.cookie);
                                        Constant.isLogin = true;
                                        // Broadcasts BROADCAST_CLOSE_LOGINAC through Controller
                                        // with an empty payload.
                                        Controller.sendNotification(RegisterNewActivity.this, "BROADCAST_CLOSE_LOGINAC", "", null);
                                        Intent intent = new Intent(RegisterNewActivity.this, MainActivity.class);
                                        intent.putExtra("login_info", o.toString());
                                        startActivity(intent);
                                        // Runs after MainActivity is started and closes every
                                        // activity registered with MyActivityManager, including
                                        // this one from initCustomViews. MainActivity receives the
                                        // raw login response in the login_info extra.
                                        MyActivityManager.getAppManager().finishAllActivity();
                                    } else {
                                        ToastUtil.customShow(_RejMsg);
                                    }
                                }

                                @Override
                                public void onError(Object o) {
                                    net_Dialog.dismiss();
                                    ToastUtil.customShow("自动登录失败，请稍后再试");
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
                ToastUtil.customShow("自动登录失败，请稍后再试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message stops the CHECK_CHANGE loop. Otherwise the handler would
        // keep posting to itself after the screen is gone.
        if (mMyHandler != null) {
            mMyHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen with the same left-to-right animation as the
        // on-screen back button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            AnimationUtil.ActivityAnimationLeftToRight(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static with a WeakReference, so pending messages do not keep the activity reachable. It
     * reads the activity's private fields directly because it is nested inside the class.
     */
    private static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Can be null once the activity has been collected. In that case the fields are
            // skipped but the next poll is still scheduled.
            final Activity activity = mActivityReference.get();

            switch (msg.what) {
                case CHECK_CHANGE:

                    if (activity != null) {
                        RegisterNewActivity mRegisterNewActivity = (RegisterNewActivity) activity;
                        String str_phone = mRegisterNewActivity.et_name.getText().toString().trim();
                        String str_password = mRegisterNewActivity.et_code.getText().toString().trim();
                        String str_pwd = mRegisterNewActivity.et_pwd.getText().toString().trim();

                        // The SMS button gets the blue background only when a phone number is
                        // entered and canUse is false. In every other case it is white.
                        if (!TextUtils.isEmpty(str_phone) && !mRegisterNewActivity.mSMSAuthCode.canUse) {
                            mRegisterNewActivity.mSMSAuthCode.setBlueBackground();
                        } else {
                            mRegisterNewActivity.mSMSAuthCode.setWhiteBackground();
                        }

                        // The Register button looks active, with white text, only when phone, code
                        // and password are all non-empty after trimming. It stays clickable either
                        // way, and checkPass does the real checks.
                        if (!TextUtils.isEmpty(str_phone) && !TextUtils.isEmpty(str_password) && !TextUtils.isEmpty(str_pwd)) {
                            mRegisterNewActivity.btRegister.setBackgroundResource(R.drawable.login_button_activition_new);
                            mRegisterNewActivity.btRegister.setTextColor(activity.getResources().getColor(R.color.white));
                        } else {
                            mRegisterNewActivity.btRegister.setBackgroundResource(R.drawable.login_button_unactivition_new);
                            mRegisterNewActivity.btRegister.setTextColor(activity.getResources().getColor(R.color.white_part_Trans));
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reschedules itself after every message, so one message sent from initView becomes a
            // poll every TIME milliseconds until onDestroy clears the queue.
            sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
        }
    }
}

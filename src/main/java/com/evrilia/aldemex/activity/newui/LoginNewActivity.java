/*
 * Handles password login, from the user's input to the main screen. initCustomViews reads the push
 * extras, registers a receiver for push data that arrives later, and loads the bundled page whose
 * script encodes passwords. doLogin runs checkPass, asks the server for a timestamp, has the page
 * encode the password with it, and then login posts the result. Each network failure dismisses the
 * loading dialog and shows a toast. The other buttons open the code-login, register or reset
 * screens, or close this one.
 */
package com.evrilia.aldemex.activity.newui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.Network;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.AnimationUtil;
import com.evrilia.aldemex.util.DialogUtils;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login by phone number and password. The password is encoded by csii_enCodePwd in the bundled
 * page with a timestamp from the server. A successful login keeps the auto-login token and opens
 * MainActivity, handing on the push data (url, jno, clickUrl) that this screen was started with or
 * that arrives while it is open.
 */
public class LoginNewActivity extends DRCActivity implements View.OnClickListener {

    /**
     * Push data that is handed on to MainActivity after login. It is filled from the start intent,
     * and each BROADCAST_JPUSH_MSG that arrives later overwrites all three, with null when the
     * broadcast lacks one.
     */
    public String url;
    public String jno;
    public String clickUrl;

    private LinearLayout ll_img_back;
    private LinearLayout login_rela;
    private LinearLayout login_sub;
    private ClearEditText et_name;
    private ClearEditText et_pwd;
    private ImageView img_eye;
    /**
     * False while the password is masked; onClick flips it after swapping the transformation.
     */
    private boolean eye_is_open = false;
    private TextView btLogin;
    private TextView tv_code;
    private TextView tv_register;
    private TextView tv_forget_pwd;
    private WebView webview;
    private Dialog net_Dialog;
    /**
     * Trimmed inputs that checkPass stores; doLogin and login read them later, so checkPass must
     * run first.
     */
    private String loginName;
    private String password;

    /**
     * Its action test repeats the filter registered in initCustomViews, so only that action
     * changes the push fields.
     */
    private final BroadcastReceiver jpushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_JPUSH_MSG".equals(intent.getAction())) {
                url = intent.getStringExtra("url");
                jno = intent.getStringExtra("jno");
                clickUrl = intent.getStringExtra("clickUrl");
            }
        }
    };

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        MyActivityManager.getAppManager().addActivity(this);
        url = getIntent().getStringExtra("url");
        jno = getIntent().getStringExtra("jno");
        clickUrl = getIntent().getStringExtra("clickUrl");
        IntentFilter filter = new IntentFilter("BROADCAST_JPUSH_MSG");
        // The flag exists from API 33; with RECEIVER_NOT_EXPORTED, broadcasts from other apps
        // don't reach this receiver. Older versions use the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(jpushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(jpushReceiver, filter);
        }

        ll_img_back = (LinearLayout) contentView.findViewById(R.id.ll_img_back);
        login_rela = (LinearLayout) contentView.findViewById(R.id.login_rela);
        login_sub = (LinearLayout) contentView.findViewById(R.id.login_sub);
        et_name = (ClearEditText) contentView.findViewById(R.id.et_name);
        et_pwd = (ClearEditText) contentView.findViewById(R.id.et_pwd);
        img_eye = (ImageView) contentView.findViewById(R.id.img_eye);
        btLogin = (TextView) contentView.findViewById(R.id.btLogin);
        tv_code = (TextView) contentView.findViewById(R.id.tv_code);
        tv_register = (TextView) contentView.findViewById(R.id.tv_register);
        tv_forget_pwd = (TextView) contentView.findViewById(R.id.tv_forget_pwd);
        webview = (WebView) contentView.findViewById(R.id.webview);
        // JavaScript must be on for evaluateJavascript in doLogin to run csii_enCodePwd, which
        // comes from this bundled page.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/index.html");

        ll_img_back.setOnClickListener(this);
        img_eye.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the button looks active once both fields are filled; doLogin checks them itself
                boolean filled = et_name.getText().toString().trim().length() > 0
                        && et_pwd.getText().toString().trim().length() > 0;
                // Example: a name of "138" with a password of two spaces counts as unfilled,
                // because the password trims to empty, so the inactive look stays.
                btLogin.setBackgroundResource(filled ? R.drawable.login_button_activition_new
                        : R.drawable.login_button_unactivition_new);
                btLogin.setTextColor(getResources().getColor(filled ? R.color.white : R.color.white_part_Trans));
            }
        };
        et_name.addTextChangedListener(watcher);
        et_pwd.addTextChangedListener(watcher);
        KeyBoradUtil.keepLoginBtnNotOver(login_rela, login_sub);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:
                doLogin();
                break;
            case R.id.img_eye:
                // Example: while masked (eye_is_open false), the password becomes plain text, the
                // icon switches to login_icon_show, and the flag turns true.
                et_pwd.setTransformationMethod(eye_is_open ? PasswordTransformationMethod.getInstance()
                        : HideReturnsTransformationMethod.getInstance());
                img_eye.setBackgroundResource(eye_is_open ? R.mipmap.login_icon_hide : R.mipmap.login_icon_show);
                eye_is_open = !eye_is_open;
                // Puts the cursor back at the end after the transformation is swapped.
                et_pwd.setSelection(et_pwd.getText().length());
                break;
            case R.id.tv_code:
                startActivity(new Intent(this, LoginCodeNewActivity.class));
                AnimationUtil.ActivityAnimationRightToLeft(this);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterNewActivity.class));
                AnimationUtil.ActivityAnimationRightToLeft(this);
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                AnimationUtil.ActivityAnimationRightToLeft(this);
                break;
            case R.id.ll_img_back:
                finish();
                AnimationUtil.ActivityAnimationLeftToRight(this);
                break;
            default:
                break;
        }
    }

    /**
     * Checks in this order and stops at the first failure with a toast: empty phone, phone not 11
     * characters long, empty password, no network. Example: "1380013800" has 10 characters, so the
     * wrong-number toast shows and false is returned.
     */
    private boolean checkPass() {
        loginName = et_name.getText().toString().trim();
        password = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.customShow("手机号不能为空");
        } else if (loginName.length() != 11) {
            ToastUtil.customShow("手机号输入有误");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.customShow("密码不能为空");
        } else if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
            ToastUtil.customShow("请检查网络连接");
        } else {
            return true;
        }
        return false;
    }

    /** GenTimeStamp, then the page encodes the password, then login.do. */
    private void doLogin() {
        if (!checkPass()) {
            return;
        }
        // The dialog stays up through the timestamp request, the page's encoding and the login
        // request; only a timestamp error or login's callbacks dismiss it.
        net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
        net_Dialog.show();
        Map<String, String> param = new HashMap<>();
        param.put("Type", "0");
        DRCHttp.getInstance().doPost(this, "GenTimeStamp.do?_ChannelId=PBOP", param, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                String timestamp = DRCHttp.getTimeStamp(o);
                // quote turns each value into a JavaScript string literal, escaping quotes and
                // backslashes, so a password such as a"b still yields one well-formed call; '3' is
                // passed as written.
                webview.evaluateJavascript("javascript:csii_enCodePwd('3'," + JSONObject.quote(timestamp) + ","
                        + JSONObject.quote(password) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // evaluateJavascript returns the script's result as JSON, so a string
                        // arrives wrapped in quotes; every double quote is removed, and "\"abc\""
                        // becomes abc.
                        login(value.replace("\"", ""));
                    }
                });
            }

            @Override
            public void onError(Object o) {
                net_Dialog.dismiss();
                ToastUtil.customShow("服务器异常，请稍后再试");
            }
        });
    }

    private void login(String encodedPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("LoginId", loginName);
        params.put("Password", encodedPassword);
        // PhoneUUID is the device id that DRCApplication sets when the app starts.
        params.put("PhoneUUID", DRCApplication.uuid);
        params.put("LoginMode", "P");
        DRCHttp.getInstance().doPost(this, "login.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Dismissed first, so every outcome below, including a parse error or a rejection,
                // leaves no dialog up.
                net_Dialog.dismiss();
                JSONObject jsonO;
                try {
                    jsonO = new JSONObject(o.toString());
                } catch (JSONException e) {
                    ToastUtil.customShow("登录失败，请稍后再试");
                    return;
                }
                // Any _RejCode other than 000000, a missing one included, counts as a rejection,
                // and the server's _RejMsg is shown as it is.
                if (!"000000".equals(jsonO.optString("_RejCode"))) {
                    ToastUtil.customShow(jsonO.optString("_RejMsg"));
                    return;
                }
                // Keeps PinEnc as the auto-login token together with the phone number; the session
                // cookie from Network then goes into all three copies that DRCApplication holds.
                DRCApplication.setAutoLogin(jsonO.optString("PinEnc"), loginName);
                String cookie = Network.getInstance(LoginNewActivity.this).getCookie();
                DRCApplication.h5cookie = cookie;
                DRCApplication.cookie = cookie;
                DRCApplication.androidcookie = cookie;
                Constant.isLogin = true;
                // Sets the push alias to the reply's CifNo, with sequence 1.
                JPushInterface.setAlias(LoginNewActivity.this, 1, jsonO.optString("CifNo"));
                // noticeReceiver below finishes a login screen on this action, so this screen
                // closes as well.
                Controller.sendNotification(LoginNewActivity.this, "BROADCAST_CLOSE_LOGINAC", "", null);
                // MainActivity gets the push data held at this moment, plus the raw reply as
                // login_info.
                Intent intent = new Intent(LoginNewActivity.this, MainActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("jno", jno);
                intent.putExtra("clickUrl", clickUrl);
                intent.putExtra("login_info", o.toString());
                startActivity(intent);
                // Called after startActivity, so the main screen is already launching; this screen
                // registered itself with the same manager in initCustomViews.
                MyActivityManager.getAppManager().finishAllActivity();
            }

            @Override
            public void onError(Object o) {
                net_Dialog.dismiss();
                ToastUtil.customShow("登录失败，请稍后再试");
            }
        });
    }

    @Override
    public void noticeReceiver(BaseActivity activity, String action, String s, ObserverCallback callback) {
        // The base handling runs first, before this screen reacts to its own action.
        super.noticeReceiver(activity, action, s, callback);
        if ("BROADCAST_CLOSE_LOGINAC".equals(action)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initCustomViews; without it the receiver would outlive
        // this screen.
        unregisterReceiver(jpushReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the left-to-right animation and returns false, so super never sees
        // the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            AnimationUtil.ActivityAnimationLeftToRight(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

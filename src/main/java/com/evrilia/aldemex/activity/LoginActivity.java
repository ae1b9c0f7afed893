/*
 * Runs a password login screen and keeps the login button's look in step with whether both fields
 * hold text. A login tap makes two requests in sequence. It first posts to GenTimeStamp.do for a
 * timestamp, then hands that timestamp and the password to the JavaScript function csii_enCodePwd
 * in a WebView loaded from the local asset index.html. It then posts the returned value with the
 * login id to login.do. On the success code it copies the session cookie into DRCApplication
 * statics, sets a push alias and opens MainActivity, forwarding the push fields url, jno and
 * clickUrl, which the launching intent or a broadcast receiver fill in.
 */
package com.evrilia.aldemex.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;
import cn.jpush.android.api.JPushInterface;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.LogUtill;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;
import com.evrilia.aldemex.view.ClearEditText;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends DRCActivity implements View.OnClickListener{
    TextView tv_register,tv_code,tv_forget_pwd, btLogin;
    private ImageView img_wechat;
    ClearEditText et_name,et_pwd;
    /**
     * True while the password is shown as plain text; each img_eye click flips it along with the
     * input type and icon.
     */
    public boolean flag_eye = false;
    public String loginName,password;
    RelativeLayout rl_register,login_rela;
    LinearLayout sub_lin,login_sub;
    ImageView img_eye;
    public Context context;
    /**
     * url, jno and clickUrl are first read from the launching intent, then overwritten by any
     * BROADCAST_JPUSH_MSG broadcast received while the activity lives, and are forwarded unchanged
     * to MainActivity.
     */
    private String url;
    private String jno;
    private String clickUrl;
    private WebView webview;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Message code for the Handler polling loop that re-checks the two fields every 800 ms.
     */
    private final int CHECK_TEXT_CHANGE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FMAgent.init(this, "sandbox");
        // Fixed request params are only added here when phone-state permission is already granted;
        // otherwise permission is requested with request code 1 and the params are not added in
        // this method.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.READ_PHONE_STATE },
                    1);
        }else{
            DRCHttp.getInstance().addFixedRequestParams(this);
        }

        super.onCreate(savedInstanceState);
        // Translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        MyActivityManager.getAppManager().addActivity(this);
        context=this;
        // Each matching broadcast replaces all three fields, so an extra missing from the
        // broadcast sets its field to null.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("BROADCAST_JPUSH_MSG".equals(intent.getAction())) {
                    url = intent.getStringExtra("url");
                    jno  = intent.getStringExtra("jno");
                    clickUrl = intent.getStringExtra("clickUrl");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_JPUSH_MSG");

        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts sent by
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver,intentFilter);
        }

        // Runs after the receiver is registered; clickUrl is not read from the intent, so it stays
        // null until a broadcast supplies it.
        initJpushReceiveData();
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.acti_login;
    }

    // 初始化极光推送信息
    private void initJpushReceiveData() {
        url = getIntent().getStringExtra("url");
        jno = getIntent().getStringExtra("jno");
    }


    @Override
    protected void initCustomViews(View rootView) {
        getHeadView().setVisibility(View.GONE);
        webview = (WebView) findViewById(R.id.webview);
        login_rela= (RelativeLayout) rootView.findViewById(R.id.login_rela);
        login_sub= (LinearLayout) rootView.findViewById(R.id.login_sub);
        sub_lin= (LinearLayout)rootView.findViewById(R.id.sub_lin);
        rl_register= (RelativeLayout) rootView.findViewById(R.id.rl_register);
        tv_register= (TextView) rootView.findViewById(R.id.tv_register);
        tv_code= (TextView) rootView.findViewById(R.id.tv_code);
        tv_forget_pwd= (TextView) rootView.findViewById(R.id.tv_forget_pwd);
        et_name= (ClearEditText) rootView.findViewById(R.id.et_name);
        et_pwd= (ClearEditText) rootView.findViewById(R.id.et_pwd);
        btLogin= (TextView) rootView.findViewById(R.id.btLogin);
        img_eye= (ImageView)rootView.findViewById(R.id.img_eye);
        img_eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_hide));
        img_wechat= (ImageView) rootView.findViewById(R.id.img_wechat);

        et_name.addTextChangedListener(watcher);
        et_pwd.addTextChangedListener(watcher);
        tv_register.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        img_eye.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        img_wechat.setOnClickListener(this);

        btLogin.setBackgroundResource(R.drawable.login_button_unactivition);
        btLogin.setTextColor(getResources().getColor(R.color.text_color_part_Trans));
        // Starts the polling loop; checkTextChange reposts this message each time, and only
        // onDestroy stops it.
        mHandler.sendEmptyMessageDelayed(CHECK_TEXT_CHANGE, 800);
        KeyBoradUtil.keepLoginBtnNotOver(login_rela,login_sub);

        // Returning false lets the touch continue to child views after the keyboard is closed.
        login_rela.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoradUtil.closeKeyboard(LoginActivity.this);
                return false;
            }
        });
        WebSettings settings = webview.getSettings();
        // JavaScript must be enabled because the login step calls csii_enCodePwd, which the local
        // asset page defines, through evaluateJavascript.
        settings.setJavaScriptEnabled(true);

        webview.loadUrl("file:///android_asset/index.html");
    }
    @Override
    public void noticeReceiver(BaseActivity context, String key, String message, ObserverCallback callback) {
        // Closes this screen when notified with the BROADCAST_CLOSE_LOGINAC key.
        if("BROADCAST_CLOSE_LOGINAC".equals(key))
            finish();
    }
    @Override
    protected void onDestroy() {
        // Clears the pending CHECK_TEXT_CHANGE message so the 800 ms loop ends and stops touching
        // this activity's views.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.img_eye:
                if(flag_eye){
                    flag_eye=false;
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    img_eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_hide));
                }else{
                    flag_eye=true;
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    img_eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye));
                }
                break;
            case R.id.tv_register:
                intent=new Intent(this,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btLogin:
                loginName = et_name.getText().toString();
                password = et_pwd.getText().toString();
                // Only a zero length is rejected here, so a field of only spaces passes, unlike
                // the trimmed check in checkTextChange.
                if(loginName==""||loginName.length()==0){
                    Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(password==""||password.length()==0){
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The network check comes before any request, so offline taps only show a toast.
                if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
                    ToastUtil.singleShow(DRCApplication.getContext(), "请检查网络连接");
                    return;
                }
                final Map<String,String> params = new HashMap<>();
                params.put("Type", "0");
                // Step one fetches a timestamp; step two starts only inside its success callback,
                // because the password encoding needs that value.
                DRCHttp.getInstance().doPost(this, "GenTimeStamp.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject jsonobj = new JSONObject((String) result);

                            // optString yields an empty string when Timestamp is absent, and that
                            // empty value is still passed to the script.
                            final String timeStamp = jsonobj.optString("Timestamp");

                            // JSONObject.quote wraps and escapes each value, so a password holding
                            // a quote or backslash stays one JavaScript string literal. The
                            // script's result reaches onReceiveValue as JSON text.
                            webview.evaluateJavascript("javascript:csii_enCodePwd('3',"+JSONObject.quote(timeStamp)+","+JSONObject.quote(password)+")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // Removes every double quote from the JSON-encoded result, so
                                    // a returned string "abc" arrives as \"abc\" and becomes abc
                                    // before it is sent as Password.
                                    final String newString = value.replace("\"", "");
                                    final Map<String,String> paramsLogin = new HashMap<>();
                                    paramsLogin.put("LoginId", loginName);
                                    paramsLogin.put("Password", newString);
                                    paramsLogin.put("PhoneUUID", DRCApplication.uuid);
                                    paramsLogin.put("LoginMode", "P");
                                    DRCHttp.getInstance().doPost(LoginActivity.this, "login.do?_ChannelId=PBOP", paramsLogin, false, new NetWorkUtil.ResultCallBack() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            Log.e("guanonSuccess","login response received");
                                            // These defaults mean a reply that fails to parse
                                            // falls into the else branch and shows "login failed".
                                            String _RejCode = "111";
                                            String _RejMsg = "login failed";
                                            String loginToken = "";
                                            Set<String> jpush_tag_set = new HashSet<String>();
                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                _RejCode = jsonObject.optString("_RejCode");
                                                if ("000000".equals(_RejCode)) {
                                                    // PinEnc is kept as the token given to setAutoLogin
                                                    // together with the login name.
                                                    loginToken = jsonObject.optString("PinEnc");
                                                    String CifNo = jsonObject.optString("CifNo");
                                                    jpush_tag_set.add(CifNo);
                                                    // The account's CifNo becomes the push alias, using
                                                    // sequence number 1.
                                                    JPushInterface.setAlias(LoginActivity.this, 1, CifNo);
                                                } else {
                                                    _RejMsg = jsonObject.optString("_RejMsg");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if ("000000".equals(_RejCode)) {
                                                DRCApplication.setAutoLogin(loginToken, loginName);
                                                // One cookie string fills three static fields, while
                                                // addCookieParams takes its value from
                                                // OkHttpClientManager.cookie instead.
                                                String cook = Network.getInstance(context).getCookie();
                                                DRCApplication.h5cookie = cook;
                                                DRCApplication.cookie = cook;
                                                DRCApplication.androidcookie = cook;
                                                DRCHttp.getInstance().addCookieParams(context, OkHttpClientManager.cookie);
                                                Constant.isLogin = true;

                                                // MainActivity receives the raw login response plus
                                                // the push fields held by this activity.
                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                intent.putExtra("login_info", result.toString());
                                                intent.putExtra("url", url);
                                                intent.putExtra("jno",jno);
                                                intent.putExtra("clickUrl", clickUrl);
                                                startActivity(intent);

                                                // Finishing removes the login screen, so Back from
                                                // MainActivity does not return here.
                                                finish();
                                            }else {
                                                Toast.makeText(LoginActivity.this, _RejMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Object error) {
                                            Toast.makeText(LoginActivity.this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // Covers only a failed timestamp request; a failed login request shows its
                        // own toast.
                        Toast.makeText(LoginActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.tv_code:
                intent=new Intent(this,LoginCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_pwd:
                intent=new Intent(this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.img_wechat:
                ToastUtils.showToast(this,"微信登录正在开发，敬请期待");
                break;
        }
    }

    /**
     * True when both fields have at least one character, spaces included.
     */
    public boolean formCheck() {
        if ((et_name.getText().toString().length() > 0)
               &&et_pwd.getText().toString().length()>0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created during activity construction, so it handles messages on the main thread's looper,
     * where view updates are allowed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CHECK_TEXT_CHANGE:
                    checkTextChange();
                    break;
            }
        }
    };
    private void checkTextChange() {
        // Reposts before the null checks, so the loop keeps running even before the views are
        // bound.
        mHandler.sendEmptyMessageDelayed(CHECK_TEXT_CHANGE,800);
        if(et_name == null ||et_pwd == null){
            return;
        }
        // Trimmed text is checked, so a whitespace-only field counts as empty. This path uses
        // buttonstyle while the TextWatcher uses login_button_activition, so the active look
        // depends on which of the two ran last.
        if(TextUtils.isEmpty(et_name.getText().toString().trim()) ||
                TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
            if(btLogin != null) {
                btLogin.setBackgroundResource(R.drawable.login_button_unactivition);
                btLogin.setTextColor(getResources().getColor(R.color.text_color_part_Trans));
            }
        }else{
            if(btLogin != null) {
                btLogin.setBackgroundResource(R.drawable.buttonstyle);
                btLogin.setTextColor(getResources().getColor(R.color.text_color_no_Trans));
            }
        }
    }
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit. For example, name "a" with password " " turns the button active
            // here, and the next poll within 800 ms turns it back because the trimmed password is
            // empty.
            if (formCheck()){
                btLogin.setBackgroundResource(R.drawable.login_button_activition);
                btLogin.setTextColor(getResources().getColor(R.color.text_color_no_Trans));
            }else{
                btLogin.setBackgroundResource(R.drawable.login_button_unactivition);
                btLogin.setTextColor(getResources().getColor(R.color.text_color_part_Trans));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Posts the stored name and password straight to login.do without the timestamp and script
     * steps. On success it stores PinEnc in DRCApplication.pinEnc instead of calling setAutoLogin,
     * and it does not pass login_info to MainActivity.
     */
    private void autoLogin(){
        // Both values default to an empty string when nothing has been stored.
        String loginName = (String) SharedPreferenceUtil.get(LoginActivity.this, "auto_login_name", "");
        String password = (String) SharedPreferenceUtil.get(LoginActivity.this, "auto_password", "");
        LogUtill.e("guanguan_loginName",loginName);
        final Map<String,String> params = new HashMap<>();
        params.put("LoginId", loginName);
        params.put("Password", password);
        params.put("PhoneUUID", DRCApplication.uuid);
        params.put("LoginMode", "P");
        DRCHttp.getInstance().doPost(this, "login.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                Log.e("autoLoginSuccess",result.toString());
                String _RejCode = "111";
                String _RejMsg = "login failed";
                Set<String> jpush_tag_set = new HashSet<String>();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    _RejCode = jsonObject.optString("_RejCode");
                    if("000000".equals(_RejCode)){
                        DRCApplication.pinEnc = jsonObject.optString("PinEnc");
                        String CifNo = jsonObject.optString("CifNo");
                        jpush_tag_set.add(CifNo);
                        JPushInterface.setAlias(LoginActivity.this, 1, CifNo);
                    }else{
                        _RejMsg = jsonObject.optString("_RejMsg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("000000".equals(_RejCode)) {
                    String cook = Network.getInstance(LoginActivity.this).getCookie();
                    DRCApplication.h5cookie = cook;
                    DRCApplication.cookie = cook;
                    DRCApplication.androidcookie = cook;
                    DRCHttp.getInstance().addCookieParams(LoginActivity.this, OkHttpClientManager.cookie);

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("jno",jno);
                    intent.putExtra("clickUrl", clickUrl);
                    startActivity(intent);

                    // The toast is shown after finish, still using this activity as its context.
                    finish();
                    Toast.makeText(LoginActivity.this, "自动登录成功", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(LoginActivity.this, _RejMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Object error) {
                Toast.makeText(LoginActivity.this, "自动登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

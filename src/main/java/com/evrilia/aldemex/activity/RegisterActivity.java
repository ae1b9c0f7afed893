/*
 * Registration screen: the user enters a phone number, an SMS code and a password, asks the server
 * for the code, then registers and is logged in automatically. The password is never posted as
 * typed. Registration and auto-login each first fetch a timestamp from GenTimeStamp.do, pass it
 * with the password to the JavaScript function csii_enCodePwd in a local WebView page, and post
 * the string it returns. One main-thread Handler carries two things: the one-second countdown
 * ticks for the code button, and an 800 ms polling message that restyles the register button.
 * onDestroy stops the timer and clears that Handler.
 */
package com.evrilia.aldemex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;
import cn.jpush.android.api.JPushInterface;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.view.ClearEditText;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */

public class RegisterActivity extends DRCActivity implements View.OnClickListener {
    /**
     * Bound in initCustomViews; the length of et_name (11 characters) decides the code button's
     * look and whether getCode accepts the number.
     */
    ClearEditText et_name, et_code, et_pwd;
    Button btn_code;
    TextView btRegister, tv_code, tv_forget_pwd;
    /**
     * getCode and executeRegister overwrite these from the inputs on each tap. The async callbacks
     * read the fields when they fire, so a second tap before they fire replaces what they send.
     */
    public String loginName, password, phoneCode;
    ImageView img_eye;
    /**
     * true means the password is shown as plain text; onClick flips it together with the input
     * type and the eye icon.
     */
    public boolean flag_eye = false;
    private LinearLayout regis_root, sub_lin, sub_regis, lin_sub;
    private TextView register_proto, tv_login;
    /**
     * Hosts the local asset page whose script turns the password into the ciphertext sent to the
     * server.
     */
    private WebView webview;
    /**
     * Agreement checkbox; executeRegister refuses to register while it is unchecked.
     */
    private CheckBox ckbox_select;


    /**
     * When READ_PHONE_STATE is not granted yet, only the request (code 1) is made here and
     * addFixedRequestParams is not called on this path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化设备指纹采集SDK
        FMAgent.init(this, "sandbox");
        //动态权限申请
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            //添加固定请求参数
            DRCHttp.getInstance().addFixedRequestParams(this);
        }
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent so the custom layout can draw beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.acti_register;
    }

    @Override
    protected void initCustomViews(View view) {
        // The standard header is hidden because this layout brings its own title and login link.
        getHeadView().setVisibility(View.GONE);
        //加载webview,用于加密密码
        webview = (WebView) view.findViewById(R.id.webview);
        regis_root = (LinearLayout) view.findViewById(R.id.regis_root);
        sub_lin = (LinearLayout) view.findViewById(R.id.sub_lin);
        sub_regis = (LinearLayout) view.findViewById(R.id.sub_regis);
        lin_sub = (LinearLayout) view.findViewById(R.id.lin_sub);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
        et_name = (ClearEditText) view.findViewById(R.id.et_name);
        et_code = (ClearEditText) view.findViewById(R.id.et_code);
        et_pwd = (ClearEditText) view.findViewById(R.id.et_pwd);
        btn_code = (Button) view.findViewById(R.id.btn_code);
        btRegister = (TextView) view.findViewById(R.id.btRegister);
        // The register button starts greyed; checkTextChange swaps in the active style once all
        // three inputs have text. The look is only visual: the button stays clickable and
        // executeRegister makes its own checks.
        btRegister.setBackgroundResource(R.drawable.login_button_unactivition);
        btRegister.setTextColor(getResources().getColor(R.color.text_color_part_Trans));
        img_eye = (ImageView) view.findViewById(R.id.img_eye);
        // The initial icon matches flag_eye being false, with the password masked.
        img_eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_hide));
        register_proto = (TextView) view.findViewById(R.id.register_proto);
        ckbox_select = (CheckBox) findViewById(R.id.ckbox_select);
        tv_login.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btRegister.setOnClickListener(this);
        img_eye.setOnClickListener(this);
        register_proto.setOnClickListener(this);
        et_name.addTextChangedListener(watcher);
        et_code.addTextChangedListener(watcher);
        et_pwd.addTextChangedListener(watcher);
        // Starts the polling loop; each CHECK_TEXT_CHANGE message re-posts itself, so the loop
        // runs until onDestroy removes pending messages.
        handler.sendEmptyMessageDelayed(CHECK_TEXT_CHANGE, 800);
        // Touching the root area closes the keyboard; returning false lets the touch continue to
        // normal handling.
        regis_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //隐藏键盘
                KeyBoradUtil.closeKeyboard(RegisterActivity.this);
                return false;
            }
        });

        //加载html
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/index.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                //登陆
                Intent mIntent = new Intent(this, LoginActivity.class);
                startActivity(mIntent);
                break;
            //获取验证码，有网络获取
            case R.id.btn_code:
                getCode();
                break;
            case R.id.img_eye:
                //眼睛显示或隐藏密码
                if (flag_eye == true) {
                    flag_eye = false;
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    img_eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_hide));
                } else {
                    flag_eye = true;
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    img_eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye));
                }
                break;
            case R.id.register_proto:
                //服务协议跳转
                Intent intentclick3 = new Intent(this, WebviewActivity.class);
                // The agreement page is reached by appending a hash route to the app's base index
                // URL, passed on as the "route" extra.
                intentclick3.putExtra("route", DRCApplication.BaseUrlIndex + "#/agreement");
                startActivity(intentclick3);
                break;
            case R.id.btRegister:
                executeRegister();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The checks run in order: empty, then shorter than 11 characters, then no network. The
        // first to fail shows a toast and stops. Only length is checked, so "1380013800" (10
        // characters) is rejected and any 11 or more characters pass.
        loginName = et_name.getText().toString();
        if (loginName != "" && loginName.length() != 0) {
            if (loginName.length() < 11) {
                ToastUtil.singleShow(this, "手机号输入错误");
            } else {
                if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
                    ToastUtil.singleShow(DRCApplication.getContext(), "请检查网络连接");
                } else {
                    // The countdown starts before the request is sent, so it runs even when the
                    // request later fails.
                    startTimer();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("MobilePhone", loginName);
                    params.put("SendType", "01");//发送类型
                    DRCHttp.getInstance().doPost(this, "GenPhoneToken.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                        @Override
                        public void onSuccess(Object user) {
                            // These defaults stay in place for whatever parsing fails to read. A
                            // response with _RejCode "000000" but no _RejMsg still counts as
                            // success, because getString reads _RejCode first and only then throws
                            // on _RejMsg.
                            String _RejCode = "111", _RejMsg = "login failed";
                            JSONObject jsonO = null;
                            try {
                                jsonO = new JSONObject(user.toString());
                                _RejCode = jsonO.getString("_RejCode");
                                _RejMsg = jsonO.getString("_RejMsg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // "000000" is the code every response check in this file treats as
                            // success.
                            if ("000000".equals(_RejCode)) {
                                Toast.makeText(RegisterActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegisterActivity.this, _RejMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            Toast.makeText(RegisterActivity.this, "error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册
     */
    private void executeRegister() {
        // Unlike getCode, the phone number has no length check here; the order is phone, code,
        // password, agreement, then network, and the first to fail only toasts.
        loginName = et_name.getText().toString();
        phoneCode = et_code.getText().toString();
        password = et_pwd.getText().toString();
        if (loginName != "" && loginName.length() != 0) {
            if (phoneCode != "" && phoneCode.length() != 0) {
                if (password != "" && password.length() != 0) {
                    if(!ckbox_select.isChecked()){
                        Toast.makeText(DRCApplication.getContext(), "您尚未阅读并同意《用户协议》", Toast.LENGTH_SHORT).show();
                    }else if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
                        ToastUtil.singleShow(DRCApplication.getContext(), "请检查网络连接");
                    } else {
                        // The chain is timestamp request, then JavaScript encryption, then
                        // RegisterUser.do, then autoLogin; each step starts only inside the
                        // previous step's success callback.
                        HashMap<String, String> param1 = new HashMap<>();
                        param1.put("Type", "0");
                        DRCHttp.getInstance().doPost(this, "GenTimeStamp.do?_ChannelId=PBOP", param1, false, new NetWorkUtil.ResultCallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                try {
                                    JSONObject jsonObject = new JSONObject((String) object);
                                    final String timestamp = jsonObject.optString("Timestamp");
                                    // The timestamp is spliced between single quotes, while the
                                    // password goes through JSONObject.quote, so quotes or
                                    // backslashes in it cannot break the script string.
                                    webview.evaluateJavascript("javascript:csii_enCodePwd('3','" + timestamp + "'," + JSONObject.quote(password) + ")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                            // evaluateJavascript returns the script's result
                                            // JSON-encoded, so a string result arrives wrapped in
                                            // double quotes; removing every double quote strips
                                            // that wrapping.
                                            String newString = s.replace("\"", "");
                                            Log.i("xhy", "srsfsf");
                                            //接口统一调用DRCHttp类
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("MobilePhone", loginName);
                                            params.put("SmsCode", phoneCode);//验证码
                                            //设备信息
                                            params.put("EqmtVerCd", DeviceInfoUtils.getEqmtVerCd()); //设备版本号
                                            params.put("EqmtModel", DeviceInfoUtils.getEqmtModel());//设备型号
                                            params.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(RegisterActivity.this));//设备号
                                            params.put("Password", newString);//密码
                                            DRCHttp.getInstance().doPost(RegisterActivity.this, "RegisterUser.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                                                @Override
                                                public void onSuccess(Object user) {
                                                    // optString yields "" for a missing key, and a parse
                                                    // failure leaves both values "", so such a response
                                                    // takes the failure branch with an empty toast.
                                                    String _RejCode = "", _RejMsg = "";
                                                    JSONObject jsonO;
                                                    try {
                                                        jsonO = new JSONObject(user.toString());
                                                        _RejCode = jsonO.optString("_RejCode");
                                                        _RejMsg = jsonO.optString("_RejMsg");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if ("000000".equals(_RejCode)) {
                                                        Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                                        //自动登陆
                                                        autoLogin(loginName,password);
                                                    } else {
                                                        Toast.makeText(RegisterActivity.this, _RejMsg, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onError(Object error) {
                                                    Toast.makeText(RegisterActivity.this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(RegisterActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Object error) {
                                Toast.makeText(RegisterActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike checkTextChange, nothing is trimmed here, so a field holding only spaces counts as
     * filled.
     */
    public boolean formCheck() {
        return et_name.getText().toString().length() > 0
                && et_code.getText().toString().length() > 0
                && et_pwd.getText().toString().length() > 0;
    }

    /**
     * 获取验证码按钮倒计时
     */
    private int countdown = 60;
    //验证码按钮时间
    private Timer mTimer = null;

    //开始计时
    private void startTimer() {
        // The button is disabled first, so it cannot be tapped again during a countdown. The ticks
        // run on the Timer's own thread, so each one only posts message 1 and the handler changes
        // the views on the main thread.
        setBtnClickable(btn_code, false);
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    //计时完毕的方法
    private void resume() {
        // After stopping the timer and enabling the button with the white style, a number shorter
        // than 11 characters gets the grey background back while the button stays clickable.
        stopTimer();
        countdown = 60;
        setBtnClickable(btn_code, true);
        if (et_name != null) {
            if (et_name.length() < 11) {
                btn_code.setBackground(getResources().getDrawable(R.drawable.button_reg));
            }
        }
        btn_code.setText("获取验证码");
    }

    //销毁计时器
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private final int CHECK_TEXT_CHANGE = 10;
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity and
     * handles both the ticks and the polling loop there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 发送验证码
                    // The label is set before the check. The first tick shows 60 and decrements,
                    // and the 61st tick shows 0 and calls resume, which puts back the button text.
                    // The stopTimer after resume finds mTimer already null and does nothing.
                    btn_code.setText(countdown + "秒后重发");
                    if (countdown == 0) {
                        resume();
                        stopTimer();
                    } else {
                        countdown--;
                    }
                    break;
                case CHECK_TEXT_CHANGE:
                    checkTextChange();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查手机号、验证码、密码控件是否有文本输入
     */
    private void checkTextChange() {
        // Re-posting comes first, so the loop keeps going even when the views are not bound yet.
        handler.sendEmptyMessageDelayed(CHECK_TEXT_CHANGE, 800);
        if (et_name != null & et_code != null & et_pwd != null) {
            // Trimmed text is tested, so an input of only spaces keeps the register button greyed.
            if (TextUtils.isEmpty(et_name.getText().toString().trim()) ||
                    TextUtils.isEmpty(et_code.getText().toString().trim()) ||
                    TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                if (btRegister != null) {
                    btRegister.setBackgroundResource(R.drawable.login_button_unactivition);
                    btRegister.setTextColor(getResources().getColor(R.color.text_color_part_Trans));
                }
            } else {
                if (btRegister != null) {
                    btRegister.setBackgroundResource(R.drawable.buttonstyle);
                    btRegister.setTextColor(getResources().getColor(R.color.text_color_no_Trans));
                }
            }
        }
    }

    /**
     * 按钮点击事件，获取验证码按钮，手机号为空和验证码读秒框
     *
     * @param btn
     * @param flag
     */
    private void setBtnClickable(TextView btn, boolean flag) {
        if (btn != null) {
            if (!flag) {
                btn.setClickable(false);
                btn.setBackground(getResources().getDrawable(R.drawable.button_reg));
            } else if (flag) {
                btn.setClickable(true);
                btn.setBackground(getResources().getDrawable(R.drawable.button_reg_white));
            }
        }
    }

    /**
     * 文本变化监听
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //监听验证码按钮灰色与白色切换
            if (btn_code != null && btn_code.isClickable() == true) {
                if (et_name != null && et_name.getText().length() == 11) {
                    setBtnClickable(btn_code, true);
                } else if (et_name != null && et_name.getText().length() < 11) {
                    btn_code.setBackground(getResources().getDrawable(R.drawable.button_reg));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The parameters hide the fields of the same names. The steps match executeRegister: a
     * timestamp, then encryption in the WebView, then login.do with the ciphertext, the app-wide
     * uuid and LoginMode "P".
     */
    private void autoLogin(final String loginName, final String password) {
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("Type", "0");
        DRCHttp.getInstance().doPost(this, "GenTimeStamp.do?_ChannelId=PBOP", param1, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    final String timestamp = jsonObject.optString("Timestamp");
                    webview.evaluateJavascript("javascript:csii_enCodePwd('3','" + timestamp + "'," + JSONObject.quote(password) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            String newString = s.replace("\"", "");//密码密文
                            Log.i("xhy", "srsfsf");
                            //登录接口统一调用DRCHttp类
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("LoginId", loginName);
                            params.put("Password", newString);//密码密文
                            params.put("PhoneUUID", DRCApplication.uuid);
                            params.put("LoginMode", "P");
                            DRCHttp.getInstance().doPost(RegisterActivity.this, "login.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
                                @Override
                                public void onSuccess(Object user) {
                                    Log.e("guanonSuccess", "onSuccess");
                                    String _RejCode = "", _RejMsg = "", loginToken = "";
                                    Set<String> jpush_tag_set = new HashSet<>();
                                    JSONObject jsonO;
                                    try {
                                        jsonO = new JSONObject(user.toString());
                                        _RejCode = jsonO.optString("_RejCode");
                                        // On success the PinEnc token is kept and the push alias
                                        // is set to CifNo with sequence 1; on failure only _RejMsg
                                        // is read.
                                        if ("000000".equals(_RejCode)) {
                                            loginToken = jsonO.optString("PinEnc");
                                            String cifNo = jsonO.optString("CifNo");
                                            jpush_tag_set.add(cifNo);
                                            JPushInterface.setAlias(RegisterActivity.this, 1, cifNo);
                                        } else _RejMsg = jsonO.optString("_RejMsg");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if ("000000".equals(_RejCode)) {
                                        // The token and name are stored first. The session cookie
                                        // is then copied into the three app-wide cookie fields,
                                        // and the HTTP client's cookie goes to DRCHttp. After that
                                        // the login flag is set and the close-login broadcast is
                                        // sent.
                                        DRCApplication.setAutoLogin(loginToken, loginName);
                                        String cookie = Network.getInstance(RegisterActivity.this).getCookie();
                                        DRCApplication.h5cookie = cookie;
                                        DRCApplication.cookie = cookie;
                                        DRCApplication.androidcookie = cookie;
                                        DRCHttp.getInstance().addCookieParams(RegisterActivity.this, OkHttpClientManager.cookie);
                                        Constant.isLogin = true;
                                        //通知关闭登录页面
                                        Controller.sendNotification(RegisterActivity.this, "BROADCAST_CLOSE_LOGINAC", "", null);
                                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                        // MainActivity gets the raw login response; finish then
                                        // removes the registration screen from the back stack.
                                        intent.putExtra("login_info", user.toString());
                                        //自动登陆成功，进入主页
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(RegisterActivity.this, _RejMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Object error) {
                                    Toast.makeText(RegisterActivity.this, "error " + error.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    // A timestamp response that cannot be parsed is only logged here, with no
                    // toast, unlike the same step in executeRegister.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Toast.makeText(RegisterActivity.this, "error " + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The countdown's timer would go on posting ticks to the closed screen.
        stopTimer();
        // Clearing with a null token removes both pending countdown ticks and the self-re-posting
        // 800 ms check, which would otherwise keep running after the screen closes.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}

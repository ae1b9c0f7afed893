/*
 * Password reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password. Requesting a code posts GenPhoneToken.do and starts a
 * Timer whose one-second ticks travel through the main-thread handler, counting the code button
 * down from 60 and then unlocking it. Submitting chains three steps: GenTimeStamp.do, then a
 * JavaScript function in the bundled asset page that takes the timestamp and the password, then
 * CheckPasswordForTrs.do carrying that function's result with the phone and code. The same handler
 * polls the three fields every 800 ms to restyle the submit button. onDestroy stops the timer and
 * empties the handler's queue.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;

import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends DRCActivity implements View.OnClickListener {
    /**
     * Phone number field. getCode accepts 11 or more characters, while the text watcher enables
     * the code button only at exactly 11.
     */
    ClearEditText et_name;
    ClearEditText et_code; //验证码
    ClearEditText et_pwd; //新密码
    Button btn_code;  //获取验证码
    TextView btForgetPwd; //确认提交
    ImageView img_info_back;  //返回
    LinearLayout forget_root; //整体布局
    LinearLayout sub_forget; //主体布局
    ImageView img_eye;
    /**
     * true while the new password shows as plain text; img_eye toggles it together with the input
     * type.
     */
    public boolean flag_eye = false;
    /**
     * Created lazily by startTimer and set back to null by stopTimer, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer mTimer = null;
    /**
     * Seconds left on the code button, counted down by handler message 1 and reset to 60 by
     * resume.
     */
    private int countdown = 60;
    /**
     * what-code of the 800 ms field poll; countdown ticks use what 1.
     */
    private final int CHECK_TEXT_CHANGE = 10;
    private TextView tv_login;

    /**
     * Filled from the fields when getCode or setNewPwd runs; the nested callbacks in setNewPwd
     * read these rather than the views.
     */
    public String loginName;
    public String phoneCode;
    public String newPwd;

    /**
     * Holds the bundled asset page that defines csii_enCodePwd, whose result is sent as
     * NewPassword.
     */
    private WebView webview;

    @Override
    protected void onCreate(Bundle bundle) {
        FMAgent.init(this, "sandbox");//设备指纹sdk集成
        //判断是否授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //如果没有，则进行申请
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0x01);
        } else {
            // When READ_PHONE_STATE is already granted, the fixed request params are added now,
            // before super.onCreate builds the views; otherwise onRequestPermissionsResult adds
            // them if the user grants it.
            DRCHttp.getInstance().addFixedRequestParams(this);
        }
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0x01 matches the request made in onCreate. On denial or an empty result array, the fixed
        // params are never added.
        if (requestCode == 0x01 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DRCHttp.getInstance().addFixedRequestParams(this);
        }
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.acti_forget_pwd;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        webview = (WebView) contentView.findViewById(R.id.webview);
        tv_login = (TextView) contentView.findViewById(R.id.tv_login);
        et_name = (ClearEditText) contentView.findViewById(R.id.et_name);
        et_code = (ClearEditText) contentView.findViewById(R.id.et_code);
        et_pwd = (ClearEditText) contentView.findViewById(R.id.et_pwd);
        btn_code = (Button) contentView.findViewById(R.id.btn_code);
        btForgetPwd = (TextView) contentView.findViewById(R.id.btForgetPwd);
        // This is the inactive look only: the submit button stays clickable, and setNewPwd does
        // its own empty-field checks.
        btForgetPwd.setBackgroundResource(R.drawable.login_button_unactivition);
        btForgetPwd.setTextColor(getResources().getColor(R.color.text_color_part_Trans));
        img_info_back = (ImageView) contentView.findViewById(R.id.img_info_back);
        forget_root = (LinearLayout) contentView.findViewById(R.id.forget_root);
        sub_forget = (LinearLayout) contentView.findViewById(R.id.sub_forget);
        img_eye = (ImageView) contentView.findViewById(R.id.img_eye);
        img_eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_hide));
        img_info_back.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        btForgetPwd.setOnClickListener(this);
        img_eye.setOnClickListener(this);
        et_name.addTextChangedListener(watcher);
        // Starts the poll: each CHECK_TEXT_CHANGE message runs checkTextChange, which posts the
        // next one 800 ms later.
        handler.sendEmptyMessageDelayed(CHECK_TEXT_CHANGE, 800);
        KeyBoradUtil.keepLoginBtnNotOver(forget_root, sub_forget);
        forget_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoradUtil.closeKeyboard(ForgetPwdActivity.this);
                // Returning false hides the keyboard without consuming the touch.
                return false;
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        // setNewPwd calls a function defined by this page, so submitting relies on the page having
        // loaded by then.
        webview.loadUrl("file:///android_asset/index.html");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info_back:
                finish();
                break;
            case R.id.tv_login:
                // Opens login without finishing this screen, so back returns here.
                Intent mIntent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btn_code:
                getCode();
                break;
            case R.id.img_eye:
                if (flag_eye) {
                    flag_eye = false;
                    // The password versus visible-password variation decides whether et_pwd masks
                    // its text.
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    img_eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye_hide));
                } else {
                    flag_eye = true;
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    img_eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye));
                }
                break;
            case R.id.btForgetPwd:
                setNewPwd();
                break;
        }
    }

    /**
     * 判断表单数据是否合法
     *
     * @return false 非法 true 合法
     */
    public boolean formCheck() {
        // Lengths are untrimmed, so spaces count as content here, unlike checkTextChange, which
        // trims.
        if (et_name.getText().toString().length() > 0
                && et_code.getText().toString().length() > 0
                && et_pwd.getText().toString().length() > 0) {
            return true;
        }
        return false;
    }


    /**
     * 开始计时
     */
    private void startTimer() {
        // Locking the button also makes the text watcher ignore edits until resume unlocks it.
        setBtnClickable(btn_code, false);
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        // The first tick fires at once, then every second on the Timer's daemon thread. Ticks only
        // post message 1, so the button is changed on the main thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    /**
     * 重置
     */
    private void resume() {
        // Ends a countdown: the timer stops, the count goes back to 60, and the button becomes
        // clickable with the white style, which a phone number under 11 characters then swaps for
        // button_reg.
        stopTimer();
        countdown = 60;
        setBtnClickable(btn_code, true);
        if (et_name != null && et_name.length() < 11) {
            btn_code.setBackground(getResources().getDrawable(R.drawable.button_reg));
        }
        btn_code.setText("获取验证码");
    }

    /**
     * 停止计时
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void getCode() {
        loginName = et_name.getText().toString();
        // Empty input gets one message and 1 to 10 characters get another; 11 or more passes.
        if (loginName == "" || loginName.length() == 0) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (loginName.length() < 11) {
            ToastUtil.singleShow(this, "手机号输入错误");
        } else {
            String mHttpUrl = "GenPhoneToken.do?_ChannelId=PBOP";
            if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
                ToastUtil.singleShow(DRCApplication.getContext(), "请检查网络连接");
            } else {
                // The countdown starts before the request and keeps running if the request fails,
                // so the button stays locked for the full minute either way.
                startTimer();
                Map<String, String> params = new HashMap<>();
                params.put("MobilePhone", loginName);
                params.put("SendType", "02");
                params.put("sessionId", DRCApplication.cookie);
                // The session cookie goes both as the sessionId parameter and through
                // addCookieParams, and the shared client's static cookie is switched to
                // androidcookie.
                DRCHttp.getInstance().addCookieParams(this, DRCApplication.cookie);
                OkHttpClientManager.cookie = DRCApplication.androidcookie;
                DRCHttp.getInstance().doPost(ForgetPwdActivity.this, mHttpUrl, params, false, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // These defaults survive only when the reply is not JSON. optString gives
                        // an empty string for a missing key, so a JSON reply without _RejMsg shows
                        // an empty toast.
                        String _RejCode = "111";
                        String _RejMsg = "login failed";
                        try {
                            JSONObject jsonO = new JSONObject(o.toString());
                            _RejCode = jsonO.optString("_RejCode");
                            _RejMsg = jsonO.optString("_RejMsg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("000000".equals(_RejCode)) {
                            Toast.makeText(ForgetPwdActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                        } else {
                            //失败
                            Toast.makeText(ForgetPwdActivity.this, _RejMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Object o) {
                        Toast.makeText(ForgetPwdActivity.this, "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void setNewPwd() {
        loginName = et_name.getText().toString();
        phoneCode = et_code.getText().toString();
        newPwd = et_pwd.getText().toString();
        if (loginName == "" || loginName.length() == 0) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (phoneCode == "" || phoneCode.length() == 0) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (newPwd == "" || newPwd.length() == 0) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String httpUrl = "CheckPasswordForTrs.do?_ChannelId=PBOP";
            if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
                ToastUtil.singleShow(DRCApplication.getContext(), "请检查网络连接");
            } else {
                String Type = "0";
                String httpUrl1 = "GenTimeStamp.do?_ChannelId=PBOP";
                // Each step of the submit chain starts only from the previous step's success; a
                // failure at the timestamp or reset call shows a toast and nothing further is
                // sent.
                Map<String, String> param1 = new HashMap<>();
                param1.put("Type", Type);
                DRCHttp.getInstance().doPost(ForgetPwdActivity.this, httpUrl1, param1, false, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            JSONObject jsonO = new JSONObject((String) o);
                            String timestamp = jsonO.optString("Timestamp");
                            Log.i("dev", "sfsf5tt: " + timestamp);
                            // 转义密码中的特殊字符，避免破坏JS字符串
                            String jsPwd = newPwd.replace("\\", "\\\\").replace("'", "\\'");
                            // Quotes and backslashes in the password are escaped for the
                            // single-quoted argument. For example, ab'c becomes ab\'c, so the call
                            // reads csii_enCodePwd('3','<timestamp>','ab\'c').
                            webview.evaluateJavascript("javascript:csii_enCodePwd('" + "3" + "','" + timestamp + "','" + jsPwd + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    // evaluateJavascript returns the result as JSON, so a string
                                    // arrives wrapped in double quotes. Every quote is stripped,
                                    // and an undefined result arrives as the text null.
                                    String newString = s.replace("\"", "");
                                    Map<String, String> params = new HashMap<>();
                                    params.put("MobilePhone", loginName);
                                    params.put("SmsSCode", phoneCode);
                                    params.put("PwdFlag", "06");
                                    params.put("NewPassword", newString);
                                    params.put("sessionId", DRCApplication.cookie);
                                    DRCHttp.getInstance().addCookieParams(ForgetPwdActivity.this, DRCApplication.cookie);
                                    DRCHttp.getInstance().doPost(ForgetPwdActivity.this, httpUrl, params, false, new NetWorkUtil.ResultCallBack() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            String _RejCode = "111";
                                            String _RejMsg = "login failed";
                                            try {
                                                JSONObject jsonO = new JSONObject(o.toString());
                                                // getString throws on a missing key. A reply with
                                                // _RejCode but no _RejMsg keeps the default message,
                                                // while a reply missing _RejCode keeps code 111 and
                                                // fails.
                                                _RejCode = jsonO.getString("_RejCode");
                                                _RejMsg = jsonO.getString("_RejMsg");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if ("000000".equals(_RejCode)) {
                                                Toast.makeText(ForgetPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                //失败
                                                Toast.makeText(ForgetPwdActivity.this, _RejMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Object o) {
                                            Toast.makeText(ForgetPwdActivity.this, "修改密码失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ForgetPwdActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Object o) {
                        Toast.makeText(DRCApplication.getContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * 监听编辑框状态
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Ignores edits while the button is locked or missing. Exactly 11 characters makes it
            // clickable with the white style, fewer sets button_reg without changing clickability,
            // and more leaves it untouched.
            if (btn_code == null || !btn_code.isClickable()) {
                return;
            } else if (et_name != null && et_name.getText().length() == 11) {
                setBtnClickable(btn_code, true);

            } else if (et_name != null && et_name.getText().length() < 11) {
                //设置点击后样式改变
                btn_code.setBackground(getResources().getDrawable(R.drawable.button_reg));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void checkTextChange() {
        // Posted first, so the poll continues even when a null field skips the restyle; only
        // onDestroy's removal stops it.
        handler.sendEmptyMessageDelayed(CHECK_TEXT_CHANGE, 800);
        if (et_name != null && et_code != null && et_pwd != null) {
            // Trimmed, so fields holding only spaces keep the submit button inactive.
            if (!TextUtils.isEmpty(et_name.getText().toString().trim())
                    && !TextUtils.isEmpty(et_code.getText().toString().trim())
                    && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                if (btForgetPwd != null) {
                    btForgetPwd.setBackgroundResource(R.drawable.buttonstyle);
                    btForgetPwd.setTextColor(getResources().getColor(R.color.text_color_no_Trans));
                }
            } else {
                if (btForgetPwd != null) {
                    btForgetPwd.setBackgroundResource(R.drawable.login_button_unactivition);
                    btForgetPwd.setTextColor(getResources().getColor(R.color.text_color_part_Trans));
                }
            }
        }


    }

    private void setBtnClickable(TextView btn, boolean flag) {
        if (btn != null) {
            // button_reg is also the style the watcher and resume give a short phone number, so a
            // short number and a locked button look the same.
            if (!flag) {
                //设置点击后样式改变
                btn.setClickable(false);
                btn.setBackground(getResources().getDrawable(R.drawable.button_reg));
            } else if (flag) {
                //重新设置为可点击的样式
                btn.setClickable(true);
                btn.setBackground(getResources().getDrawable(R.drawable.button_reg_white));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown's timer would go on posting ticks to the closed screen.
        stopTimer();
        if (handler != null) {
            // A null token removes every pending message, which drops queued countdown ticks and
            // ends the self-posting 800 ms poll.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    //用于接收线程发送来的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created without a Looper, this Handler runs on the thread that built the activity,
            // the main thread, so timer ticks reach the views here.
            switch (msg.what) {
                case CHECK_TEXT_CHANGE:
                    checkTextChange();
                    break;
                case 1:
                    // The text is set before the check, so the button shows 60 down to 0 over 61
                    // ticks, about a minute, and then resume restores the label.
                    btn_code.setText(countdown + "秒后重发");
                    if (countdown == 0) {
                        resume();
                        // resume has already stopped the timer, so here mTimer is null and nothing
                        // happens.
                        ForgetPwdActivity.this.stopTimer();
                    } else {
                        countdown--;
                    }
                    break;
            }
        }
    };
}

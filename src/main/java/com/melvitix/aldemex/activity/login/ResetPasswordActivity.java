/*
 * Lets a user reset a password by entering a phone number, an SMS code and a new password.
 * initCustomViews finds the views, wires the listeners and starts a MyHandler loop that every 100
 * ms restyles the SMS-code and submit buttons from what the fields contain. Asking for a code
 * posts the phone number to GenPhoneToken.do and starts the SMSAuthCode countdown on success.
 * Submitting validates the fields, fetches a timestamp, has a JavaScript function in a local
 * WebView page encode the password with it, then posts the result with the phone, code and device
 * data to CheckPasswordForTrs.do. A loading dialog kept in net_Dialog is shown before each request
 * and dismissed in its callbacks.
 */
package com.melvitix.aldemex.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import com.blankj.utilcode.util.RegexUtils;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.aldemex.R;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.aldemex.util.AnimationUtil;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.melvitix.aldemex.util.DialogUtils;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.listener.OKCallBackLister;
import com.evrilia.aldemex.util.SelfDialogUtil;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.view.ClearEditText;
import com.evrilia.aldemex.view.SMSAuthCode;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//忘记密码
@NBSInstrumented
public class ResetPasswordActivity extends DRCActivity implements View.OnClickListener,SMSAuthCode.OnSMSAuthCodeListener,TraceFieldInterface{
	
	private LinearLayout ll_img_back;//标题返回按钮
	
	private LinearLayout  login_rela,login_sub;//登录父布局  提交按钮父布局
	private ClearEditText et_name ,et_code,et_pwd;//手机号   验证码   新密码
	
	private ImageView img_eye;//是否显示密码
	/**
	 * False while the password is masked; onClick flips it each time the eye icon is tapped.
	 */
	private boolean eye_is_open=false;
	private TextView bt_comfirm;
	private MyHandler mMyHandler;
	/**
	 * CHECK_CHANGE is the message code of the polling loop, and TIME is the delay in milliseconds
	 * between polls.
	 */
	private final static int CHECK_CHANGE=100;
	private final static long TIME=100l;

	/**
	 * Holds the name of the last touched field, so the keyboard layout adjustment runs once per
	 * switch between fields rather than on every touch.
	 */
	private String focus_flag;//记录哪个焦点已变化
	
	private SMSAuthCode mSMSAuthCode;
	private Dialog net_Dialog;//请求时的加载弹出层

	/**
	 * Filled by checkPass and read later inside the asynchronous callbacks of doComfirm.
	 */
	private String str_name,str_code,str_pwd;
	/**
	 * Hosts the local asset page whose JavaScript encodes the password before submit.
	 */
	private WebView webview;

	@Override
	public int getCustomLayoutId() {
		return R.layout.activity_reset_password;
	}

	@Override
	protected void initCustomViews(View rootView) {
		// The shared head view is hidden; this layout supplies its own back button, ll_img_back.
		getHeadView().setVisibility(View.GONE);
		MyActivityManager.getAppManager().addActivity(this);//加入Activity栈
		
		// initView must run first, because initListener attaches to the views that initView looks
		// up.
		initView(rootView);
		initListener();
	}
	
	private void initListener() {
		ll_img_back.setOnClickListener(this);
		img_eye.setOnClickListener(this);
		bt_comfirm.setOnClickListener(this);
		
		mSMSAuthCode.setOnSMSAuthCodeListener(this,false,false);
		
		// Each touch listener returns false, so the touch still reaches the field for focus and
		// cursor handling.
		et_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!"et_name".equals(focus_flag)){
					focus_flag="et_name";
					KeyBoradUtil.keepViewCanSee(login_rela,login_sub);
				}
				return false;
			}
		});
		
		et_code.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!"et_code".equals(focus_flag)){
					focus_flag="et_code";
					KeyBoradUtil.keepLoginBtnNotOver(login_rela,login_sub);
				}
				return false;
			}
		});
		
		et_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!"et_pwd".equals(focus_flag)){
					focus_flag="et_pwd";
					KeyBoradUtil.keepLoginBtnNotOver(login_rela,login_sub);
				}
				return false;
			}
		});
	}

	private void initView(View rootView) {
		ll_img_back=(LinearLayout) rootView.findViewById(R.id.ll_img_back);
		login_rela=(LinearLayout) rootView.findViewById(R.id.login_rela);
		login_sub=(LinearLayout) rootView.findViewById(R.id.login_sub);
		img_eye = (ImageView) rootView.findViewById(R.id.img_eye);

		et_name = (ClearEditText) rootView.findViewById(R.id.et_name);
		et_code = (ClearEditText) rootView.findViewById(R.id.et_code);
		et_pwd = (ClearEditText) rootView.findViewById(R.id.et_pwd);
		
		bt_comfirm = (TextView) rootView.findViewById(R.id.bt_comfirm);
		mSMSAuthCode = (SMSAuthCode) rootView.findViewById(R.id.mSMSAuthCode);
		
		webview = (WebView) rootView.findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// JavaScript must be on because doComfirm calls csii_enCodePwd in this page.
		webSettings.setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/index.html");

		//重要，这个千万别忘了(每100毫秒检测一次view的输入状态)
		mMyHandler = new MyHandler(this);
		// This single message starts the loop: MyHandler re-posts after every message until
		// onDestroy clears the queue.
		mMyHandler.sendEmptyMessageDelayed(CHECK_CHANGE,TIME);
	}
	
	@Override
	public void onClick(View v) {
		// The enter and exit calls bracket the click handling for the tracing engine.
		NBSEventTraceEngine.onClickEventEnter(v,this);
		switch (v.getId()) {
		case R.id.ll_img_back:
			finish();
			AnimationUtil.ActivityAnimationLeftToRight(this);
			break;
		
		case R.id.img_eye:
			// When the password is visible, masking is restored and the hide icon shown; otherwise
			// plain text and the show icon are used.
			if(eye_is_open){
				et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				img_eye.setBackgroundDrawable(getResources().getDrawable(R.mipmap.login_icon_hide));
			}else{
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				img_eye.setBackgroundDrawable(getResources().getDrawable(R.mipmap.login_icon_show));
			}
			eye_is_open=!eye_is_open;
			et_pwd.postInvalidate();
			
			// Changing the transformation method moves the cursor, so the caret is put back at the
			// end; for "abc123" it is set to 6.
			CharSequence text = et_pwd.getText();
			if(text instanceof Spannable){
				Spannable spanText = (Spannable)text;
				Selection.setSelection(spanText, text.length());
			}
			break;
			
		case R.id.bt_comfirm://提交
			doComfirm();
			break;
			

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	//提交
	private void doComfirm() {
		// checkPass also stores str_name, str_code and str_pwd, which the callbacks below read.
		if(!checkPass()){
			return;
		}
		net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
		net_Dialog.show();
		Map<String, String> map = new HashMap<>();
		map.put("Type", "0");
		// First request: its response must carry a Timestamp, which becomes an input of the
		// password encoding.
		DRCHttp.getInstance().doPost(this, "GenTimeStamp.do?_ChannelId=PBOP", map,false, new NetWorkUtil.ResultCallBack() {
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject=new JSONObject((String) result);
					final String Timestamp = jsonObject.optString("Timestamp");
					// 密码转义后再拼入JS字符串字面量
					String escapedPwd = str_pwd.replace("\\","\\\\").replace("'","\\'");
					// evaluateJavascript hands the result to the callback as a JSON value, so a
					// string result arrives wrapped in double quotes, which are stripped just
					// below.
					webview.evaluateJavascript("javascript:csii_enCodePwd('3','"+Timestamp+"','"+escapedPwd+"')", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							String newPass = s.replace("\"","");
							Map<String, String> map1 = new HashMap<String, String>();
							map1.put("MobilePhone",str_name);
							map1.put("SmsSCode",str_code);
							map1.put("PwdFlag","06");
							map1.put("NewPassword",newPass);
							map1.put("EqmtVerCd", DeviceInfoUtils.getEqmtVerCd());
							map1.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
							map1.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(ResetPasswordActivity.this));
							// The session cookie is sent both as the sessionId parameter and as a
							// request cookie.
							map1.put("sessionId", UserInfo.cookie);
							DRCHttp.getInstance().addCookieParams(ResetPasswordActivity.this, UserInfo.cookie);
							DRCHttp.getInstance().doPost(ResetPasswordActivity.this, "CheckPasswordForTrs.do?_ChannelId=PBOP", map1, false,
									new NetWorkUtil.ResultCallBack() {
										@Override
										public void onSuccess(Object reject) {
											net_Dialog.dismiss();
											// These defaults remain if the reply is not JSON or
											// lacks _RejCode, so it falls through to the toast; if
											// only _RejMsg is missing, the parsed code is kept
											// with the default message.
											String rejCode = "111";
											String rejMsg = "login failed";
											try {
												JSONObject obj = new JSONObject(reject.toString());
												rejCode = obj.getString("_RejCode");
												rejMsg = obj.getString("_RejMsg");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// Both codes count as success and lead to the
											// confirmation dialog.
											if ("000000".equals(rejCode) || "6000201".equals(rejCode)) {

												SelfDialogUtil.showDialog(ResetPasswordActivity.this, "修改成功",
														"您已成功修改密码，请使用新密码登录，谢谢。", 0, new OKCallBackLister() {
															@Override
															public void OKCallBack() {
																// After the user confirms, the login screen opens
																// and this screen closes.
																Intent intent = new Intent(ResetPasswordActivity.this, LoginNewActivity.class);
																startActivity(intent);
																finish();
															}
														});
											} else {
												ToastUtil.customShow(activity, rejMsg);
											}
										}

										@Override
										public void onError(Object name) {
											net_Dialog.dismiss();
											ToastUtil.customShow(activity, "修改密码失败，请稍后再试");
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
        public void onError(Object name) {
            net_Dialog.dismiss();
            ToastUtil.customShow(activity, "服务器异常，请稍后再试");
        }
    });

	}

	/**
	 * Checks in order and stops at the first failure with a toast: phone empty, phone format, code
	 * empty, password empty, password shorter than 6, then network. Example: an 11-digit valid
	 * phone, a code and password "12345" fail at the length check.
	 */
	private boolean checkPass() {
		str_name = et_name.getText().toString().trim();
		str_code = et_code.getText().toString().trim();
		str_pwd = et_pwd.getText().toString().trim();

		if (TextUtils.isEmpty(str_name)) {
			ToastUtil.customShow(activity, "手机号不能为空");
			return false;
		}
		if(!RegexUtils.isMobileExact(str_name)){
			ToastUtil.customShow(activity, "手机号输入有误");
			return false;
		}

		if (TextUtils.isEmpty(str_code)) {
			ToastUtil.customShow(activity, "验证码不能为空");
			return false;
		}

		if (TextUtils.isEmpty(str_pwd)) {
			ToastUtil.customShow(activity, "新密码不能为空");
			return false;
		}

		if (str_pwd.length()<6) {
			ToastUtil.customShow(activity, "密码长度只能为6-16位数");
			return false;
		}

		// The network is checked last, so field errors are reported before connectivity.
		if (!DeviceUtil.IsNetWork(activity)) {
		ToastUtil.customShow(activity, "请检查网络连接");
		return false;
	}


		return true;
	}


	@Override
	public void OnSMSAuthCodeClick() {
		getCode();//验证手机号码框
	}
	
	/**
	 * Reads the phone field itself and does not set str_name; only checkPass does.
	 */
	private void getCode() {
		String phone = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.customShow(activity, "手机号不能为空");
			return;
		}
		// Exactly 11 characters are required before requesting a code. The exact mobile
		// format is checked at submit by checkPass.
		if (phone.length()!=11) {
			ToastUtil.customShow(activity, "手机号输入错误");
			return;
		}
		if (!DeviceUtil.IsNetWork(activity)) {
			ToastUtil.customShow(activity, "请检查网络连接");
			return;
		}
		
		net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
		net_Dialog.show();
		Map<String, String> map= new HashMap<String, String>();
		map.put("MobilePhone", phone);
		// SendType and sessionId are sent as given, together with the trimmed phone number.
		map.put("SendType","02");
		map.put("sessionId", UserInfo.cookie);
		DRCHttp.getInstance().doPost(this, "GenPhoneToken.do?_ChannelId=PBOP", map, false,
				new NetWorkUtil.ResultCallBack() {
					@Override
					public void onSuccess(Object reject) {
						net_Dialog.dismiss();
						String rejCode = "111";
						String rejMsg = "login failed";
						try {
							JSONObject obj = new JSONObject(reject.toString());
							rejCode = obj.getString("_RejCode");
							rejMsg = obj.getString("_RejMsg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The countdown starts only on "000000"; any other code shows the server
						// message and leaves the button usable.
						if ("000000".equals(rejCode)) {
							ToastUtil.singleShow("获取验证码成功");
							mSMSAuthCode.countDown(DRCApplication.SMS_CODE_TIME);
						} else {
							ToastUtil.customShow(activity, rejMsg);
						}
					}

					@Override
					public void onError(Object name) {
						net_Dialog.dismiss();
						ToastUtil.customShow(activity, "获取验证码失败，请稍后再试");
					}
				});
	}

    @Override
    protected void onDestroy() {
        if(mMyHandler!=null){
            // Removing all queued messages stops the 100 ms polling loop, which would otherwise
            // keep re-posting itself.
            mMyHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// The back key closes the screen with the same slide animation as the title back button.
 		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			this.finish();
			AnimationUtil.ActivityAnimationLeftToRight(this);
 			return false;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
 	
    /**
     * 每100毫秒检测一次之后的状态
     */
	private static class MyHandler extends Handler {
		/**
		 * Held weakly so that queued messages do not keep a finished activity in memory.
		 */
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
            	// If the activity has been collected, restyling is skipped, but the message is
            	// still re-posted below.
            	if(activity!=null){
            		ResetPasswordActivity mResetActivity = ((ResetPasswordActivity) activity);
        			String phone = mResetActivity.et_name.getText().toString().trim();
        			String code =mResetActivity.et_code.getText().toString().trim();
        			String password = mResetActivity.et_pwd.getText().toString().trim();
        			
        			//输入手机号后，按验证码按钮是否可用重置其背景
        			if(!TextUtils.isEmpty(phone)&&!mResetActivity.mSMSAuthCode.canUse){
        				mResetActivity.mSMSAuthCode.setBlueBackground();
        			}else{
                        mResetActivity.mSMSAuthCode.setWhiteBackground();
        			}
        			
        			// The submit button looks active only when phone, code and password are all
        			// non-empty; its click handler runs either way.
        			if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(code)||TextUtils.isEmpty(password)){
                        mResetActivity.bt_comfirm.setBackgroundResource(R.drawable.login_button_unactivition_new);
                        mResetActivity.bt_comfirm.setTextColor(activity.getResources().getColor(R.color.white_part_Trans));
        			}else{
                        mResetActivity.bt_comfirm.setBackgroundResource(R.drawable.login_button_activition_new);
                        mResetActivity.bt_comfirm.setTextColor(activity.getResources().getColor(R.color.white));
        			}
            	}
                break;
            }
            // Re-posting on every message keeps the loop running until removeCallbacksAndMessages
            // clears it.
            sendEmptyMessageDelayed(CHECK_CHANGE,TIME);
        }
    }

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// Each lifecycle hook reports the class name to the tracing library before calling super.
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		// onStart and onStop report to the application state monitor so that it can follow this
		// activity's visibility.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

	public NBSTraceUnit _nbs_trace;
}

/*
 * Runs a password-reset screen where the user enters an 11-digit phone number, an SMS code and a
 * new password. getCode asks the server to send the SMS code and starts the SMSAuthCode countdown.
 * doComfirm first validates through checkPass, then fetches a server timestamp, passes it with the
 * password to a script in a local page loaded into a WebView, and posts the script's result in a
 * second request. A handler re-reads the three fields every TIME milliseconds to restyle the code
 * button and the confirm button. Both network flows share the single net_Dialog field for their
 * loading dialog.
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

import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.listener.OKCallBackLister;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.AnimationUtil;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.DialogUtils;
import com.evrilia.aldemex.util.KeyBoradUtil;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.util.SelfDialogUtil;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.view.ClearEditText;
import com.evrilia.aldemex.view.SMSAuthCode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends DRCActivity implements
		View.OnClickListener, SMSAuthCode.OnSMSAuthCodeListener {
	/**
	 * Started in initView; it reschedules itself after every message, so it keeps polling until
	 * onDestroy clears its queue.
	 */
	private MyHandler mMyHandler;
	private LinearLayout ll_img_back;
	private LinearLayout login_rela;
	private LinearLayout login_sub;
	private ImageView img_eye;
	private TextView bt_comfirm;
	private ClearEditText et_name;
	private ClearEditText et_code;
	private ClearEditText et_pwd;
	/**
	 * These three values are set by checkPass and read later inside the asynchronous callbacks, so
	 * they hold the text as it was when validation passed.
	 */
	private String str_name;
	private String str_code;
	private String str_pwd;
	/**
	 * Holds the name of the last touched field, so the layout helper runs once per change of field
	 * and not on every touch event.
	 */
	private String focus_flag;
	private boolean eye_is_open = false;
	private static final int CHECK_CHANGE = 100;
	/**
	 * Delay between polls in milliseconds; with 100 the fields are checked about ten times a
	 * second.
	 */
	private static final long TIME = 100;
	private SMSAuthCode mSMSAuthCode;
	private WebView webview;
	/**
	 * Each flow creates a new dialog into this field, and its callbacks dismiss whatever dialog
	 * the field holds at that moment.
	 */
	private Dialog net_Dialog;

	@Override
	public int getCustomLayoutId() {
		return R.layout.activity_reset_password;
	}

	@Override
	protected void initCustomViews(View contentView) {
		getHeadView().setVisibility(View.GONE);
		// Registers this screen with the app-wide activity manager.
		MyActivityManager.getAppManager().addActivity(this);
		initView(contentView);
		initListener();
	}

	private void initListener() {
		ll_img_back.setOnClickListener(this);
		img_eye.setOnClickListener(this);
		bt_comfirm.setOnClickListener(this);
		mSMSAuthCode.setOnSMSAuthCodeListener(this, false, false);
		et_name.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!"et_name".equals(focus_flag)) {
					focus_flag = "et_name";
					KeyBoradUtil.keepViewCanSee(login_rela, login_sub);
				}
				// Returning false leaves the event unconsumed, so the field still takes focus and
				// places its cursor.
				return false;
			}
		});
		et_code.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!"et_code".equals(focus_flag)) {
					focus_flag = "et_code";
					// The code and password fields use keepLoginBtnNotOver, while the name field
					// uses keepViewCanSee.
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

	private void initView(View view) {
		ll_img_back = (LinearLayout) view.findViewById(R.id.ll_img_back);
		login_rela = (LinearLayout) view.findViewById(R.id.login_rela);
		login_sub = (LinearLayout) view.findViewById(R.id.login_sub);
		img_eye = (ImageView) view.findViewById(R.id.img_eye);
		et_name = (ClearEditText) view.findViewById(R.id.et_name);
		et_code = (ClearEditText) view.findViewById(R.id.et_code);
		et_pwd = (ClearEditText) view.findViewById(R.id.et_pwd);
		bt_comfirm = (TextView) view.findViewById(R.id.bt_comfirm);
		mSMSAuthCode = (SMSAuthCode) view.findViewById(R.id.mSMSAuthCode);
		webview = (WebView) view.findViewById(R.id.webview);
		// JavaScript must be on because doComfirm calls csii_enCodePwd from this asset page, so
		// the page has to be loaded before confirm is pressed.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/index.html");
		mMyHandler = new MyHandler(this);
		// Sends the first poll message; handleMessage then queues each following one.
		mMyHandler.sendEmptyMessageDelayed(CHECK_CHANGE, TIME);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_eye:
			// eye_is_open tracks the current state: true means the password is shown as plain
			// text, so a tap masks it again.
			if (eye_is_open) {
				et_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				img_eye.setBackgroundDrawable(getResources().getDrawable(
						R.mipmap.login_icon_hide));
			} else {
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				img_eye.setBackgroundDrawable(getResources().getDrawable(
						R.mipmap.login_icon_show));
			}
			eye_is_open = !eye_is_open;
			et_pwd.postInvalidate();
			// Puts the cursor back at the end of the text after the display mode changes.
			CharSequence charSequence = et_pwd.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.ll_img_back:
			finish();
			AnimationUtil
					.ActivityAnimationLeftToRight(ResetPasswordActivity.this);
			break;
		case R.id.bt_comfirm:
			doComfirm();
			break;
		default:
			break;
		}
	}

	/**
	 * @fn: doComfirm
	 * @Description: 点击确认按钮 @return void
	 */
	private void doComfirm() {
		// checkPass shows its own toast on failure and also fills str_name, str_code and str_pwd,
		// which the callbacks below depend on.
		if (checkPass()) {
			net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
			net_Dialog.show();
			Map<String, String> param1 = new HashMap<String, String>();
			param1.put("Type", "0");
			DRCHttp.getInstance().doPost(ResetPasswordActivity.this,
					"GenTimeStamp.do?_ChannelId=PBOP", param1,
					false, new NetWorkUtil.ResultCallBack() {
						@Override
						public void onSuccess(Object o) {
							try {
								JSONObject jsonO = new JSONObject((String) o);
								// optString yields an empty string if Timestamp is missing.
								// JSONObject.quote escapes the password so that quotes or
								// backslashes in it cannot break the script call.
								final String timestamp = jsonO
										.optString("Timestamp");
								// the password is passed as a quoted JS string literal
								webview.evaluateJavascript(
										"javascript:csii_enCodePwd('" + 3 + "','"
												+ timestamp + "',"
												+ JSONObject.quote(str_pwd)
												+ ")", new ValueCallback<String>() {
											@Override
											public void onReceiveValue(String s) {
												// The callback receives the script result in JSON
												// form, so a returned string arrives wrapped in
												// double quotes; every quote character is removed,
												// turning "\"abc\"" into abc.
												String newString = s.replace("\"", "");
												Map<String, String> params = new HashMap<String, String>();
												params.put("MobilePhone",str_name);
												params.put("SmsSCode",str_code);
												params.put("PwdFlag","06");
												params.put("NewPassword",newString);
												params.put("EqmtVerCd", DeviceInfoUtils.getEqmtVerCd());
												params.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
												params.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(ResetPasswordActivity.this));
												// The session id is sent both as a request parameter
												// and, on the next line, as a cookie.
												params.put("sessionId",
														DRCApplication.cookie);
												DRCHttp.getInstance()
														.addCookieParams(
																ResetPasswordActivity.this,
																DRCApplication.cookie);
												DRCHttp.getInstance()
														.doPost(
																ResetPasswordActivity.this,
																"CheckPasswordForTrs.do?_ChannelId=PBOP",
																params,
																false,
																new NetWorkUtil.ResultCallBack() {
																	@Override
																	public void onSuccess(
																			Object o) {
																		net_Dialog
																				.dismiss();
																		// These defaults remain when the body is not JSON or
																		// lacks either key; "111" never equals "000000", so
																		// the user sees the generic message.
																		String _RejCode = "111";
																		String _RejMsg = "login failed";
																		try {
																			JSONObject jsonO = new JSONObject(
																					o.toString());
																			_RejCode = jsonO
																					.getString("_RejCode");
																			_RejMsg = jsonO
																					.getString("_RejMsg");
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																		if ("000000"
																				.equals(_RejCode)) {
																			SelfDialogUtil.showDialog(ResetPasswordActivity.this,
																					"修改成功",
																					"您已成功修改密码，请使用新密码登录，谢谢。",
																					0,
																					new OKCallBackLister() {
																						@Override
																						public void OKCallBack() {
																							// Reached only after the user confirms the success
																							// dialog. It opens HomeActivity and closes this
																							// screen.
																							Intent mIntent = new Intent(
																									ResetPasswordActivity.this,
																									HomeActivity.class);
																							startActivity(mIntent);
																							finish();
																						}
																					});
																		} else {
																			ToastUtil
																					.customShow(_RejMsg);
																		}
																	}
																	@Override
																	public void onError(Object o) {
																		net_Dialog
																				.dismiss();
																		ToastUtil
																				.customShow("修改密码失败，请稍后再试");
																	}
																});
											}
										});
							} catch (JSONException e) {
								// If the timestamp response is not valid JSON, the dialog is
								// dismissed and nothing is shown to the user.
								net_Dialog.dismiss();
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Object o) {
							net_Dialog.dismiss();
							ToastUtil
									.customShow("服务器异常，请稍后再试");
						}
					});



		}
	}

	/**
	 * @fn: checkPass
	 * @Description: 检测数据 @return boolean
	 */
	private boolean checkPass() {
		// Checks run in order and the first failure shows its toast. For example, a 10-digit phone
		// number passes the empty check, fails the length check, and returns false.
		boolean flag = false;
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
		} else if (str_pwd.length() < 6) {
			// The only length check is the minimum: a password shorter than 6 characters after
			// trimming is rejected.
			ToastUtil.customShow("密码长度只能为6-16位数");
		} else if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
			ToastUtil.customShow("请检查网络连接");
		} else {
			flag = true;
		}
		return flag;
	}


	@Override
	public void OnSMSAuthCodeClick() {
		getCode();
	}


	/**
	 * @fn: getCode
	 * @Description: 获取验证码 @return void
	 */
	private void getCode() {
		// Reads the phone field directly and does not update str_name, which only checkPass sets.
		final String loginName = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(loginName)) {
			ToastUtil.customShow("手机号不能为空");
		} else if (loginName.length() != 11) {
			ToastUtil.customShow("手机号输入错误");
		} else if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
			ToastUtil.customShow("请检查网络连接");
		} else {
			net_Dialog = DialogUtils.getInstance().createLoadingDialog(this);
			net_Dialog.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("MobilePhone", loginName);
			// Unlike checkPass, this path needs only the phone number and a network connection.
			params.put("SendType", "02");
			params.put("sessionId", DRCApplication.cookie);
			DRCHttp.getInstance().doPost(ResetPasswordActivity.this,
					"GenPhoneToken.do?_ChannelId=PBOP", params,
					false, new NetWorkUtil.ResultCallBack() {
						@Override
						public void onSuccess(Object o) {
							net_Dialog.dismiss();
							String _RejCode = "111";
							String _RejMsg = "login failed";
							try {
								JSONObject jsonO = new JSONObject(o.toString());
								_RejCode = jsonO.getString("_RejCode");
								_RejMsg = jsonO.getString("_RejMsg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The countdown starts only when the server returns code "000000"; any
							// other code shows the server's message instead.
							if ("000000".equals(_RejCode)) {
								ToastUtil.singleShow("获取验证码成功");
								mSMSAuthCode
										.countDown(DRCApplication.SMS_CODE_TIME);
							} else {
								ToastUtil.customShow(_RejMsg);
							}
						}

						@Override
						public void onError(Object o) {
							net_Dialog.dismiss();
							ToastUtil
									.customShow("获取验证码失败，请稍后再试");
						}
					});
		}

	}

	@Override
	protected void onDestroy() {
		if (mMyHandler != null) {
			// Removing all queued messages stops the poll loop, because each handled message is
			// what queues the next one.
			mMyHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			AnimationUtil
					.ActivityAnimationLeftToRight(ResetPasswordActivity.this);
			// The back key closes the screen with the same left-to-right animation as the back
			// button, and returns false without calling super.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the activity only through a WeakReference, so pending delayed messages do not keep a
	 * destroyed screen reachable.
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
			switch (msg.what) {
			case CHECK_CHANGE:
				if (activity != null) {
					ResetPasswordActivity mResetPasswordActivity = (ResetPasswordActivity) activity;
					String str_name = mResetPasswordActivity.et_name.getText()
							.toString().trim();
					String str_code = mResetPasswordActivity.et_code.getText()
							.toString().trim();
					String str_pwd = mResetPasswordActivity.et_pwd.getText()
							.toString().trim();
					// The code button is white when the phone field is empty or canUse is true,
					// and blue otherwise.
					if (TextUtils.isEmpty(str_name)
							|| mResetPasswordActivity.mSMSAuthCode.canUse) {
						mResetPasswordActivity.mSMSAuthCode.setWhiteBackground();
					} else {
						mResetPasswordActivity.mSMSAuthCode.setBlueBackground();
					}
					// The confirm button looks active only when all three fields are non-empty.
					// This affects only its appearance; a tap still goes through checkPass.
					if (TextUtils.isEmpty(str_name) || TextUtils.isEmpty(str_code)
							|| TextUtils.isEmpty(str_pwd)) {
						mResetPasswordActivity.bt_comfirm
								.setBackgroundResource(R.drawable.login_button_unactivition_new);
						mResetPasswordActivity.bt_comfirm
								.setTextColor(activity.getResources().getColor(
										R.color.white_part_Trans));
					} else {
						mResetPasswordActivity.bt_comfirm
								.setBackgroundResource(R.drawable.login_button_activition_new);
						mResetPasswordActivity.bt_comfirm
								.setTextColor(activity.getResources().getColor(
										R.color.white));
					}

				}
				break;
			}
			// Runs after the switch, so the next poll is queued whatever the message was and
			// whether or not the activity is still referenced.
			sendEmptyMessageDelayed(CHECK_CHANGE, TIME);
		}
	}

}

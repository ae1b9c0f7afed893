/*
 * Drives the phone-number and verification-code login screen: requesting a code starts a 60-second
 * resend countdown, and submitting sends the number and code to the login endpoint. A background
 * Timer posts tick messages to the Handler, which updates the resend button and resets it when the
 * count reaches zero. The same Handler runs a self-rescheduling 800 ms poll that restyles the
 * login button by whether both fields hold text. The TextWatcher and the countdown share the
 * resend button's clickable state, so the watcher only restyles the button while no countdown
 * runs. A successful login stores the session cookie in application-wide fields and hands the raw
 * response to MainActivity.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;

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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCodeActivity extends DRCActivity implements View.OnClickListener {
	Button btn_code;
	TextView tv_code;
	TextView tv_register, tv_forget_pwd;
	TextView btLogin;
	ClearEditText et_name;
	ClearEditText et_code;
	LinearLayout login_code_root, sub_login_code;
	public String loginName;
	public String logincode;
	/**
	 * Created lazily by startTimer and set back to null by stopTimer, so null means no countdown
	 * is running.
	 */
	private Timer mTimer = null;
	/**
	 * Seconds shown on the resend button, lowered by one per tick and reset to 60 by resume.
	 */
	private int countdown = 60;
	/**
	 * Message code for the login-button poll; countdown ticks use 1.
	 */
	private final int CHECK_TEXT_CHANGE = 10;
	private TextView tv_passwd;

	@Override
	protected void onCreate(Bundle arg0) {
		FMAgent.init(this, "sandbox");
		// The fixed request parameters are added here only when the phone-state permission is
		// already held; otherwise the permission is requested with request code 1 and this method
		// adds nothing.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
			new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
		} else {
			DRCHttp.getInstance().addFixedRequestParams(this);
		}
		super.onCreate(arg0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}



	@Override
	public int getCustomLayoutId() {
		return R.layout.acti_login_code;
	}

	@Override
	protected void initCustomViews(View contentView) {
		getHeadView().setVisibility(View.GONE);
		tv_register = (TextView) contentView.findViewById(R.id.tv_register);
		et_name = (ClearEditText) contentView.findViewById(R.id.et_name);
		et_code = (ClearEditText) contentView.findViewById(R.id.et_code);
		tv_forget_pwd = (TextView) contentView.findViewById(R.id.tv_forget_pwd);
		btLogin = (TextView) contentView.findViewById(R.id.btLogin);
		btn_code = (Button) contentView.findViewById(R.id.btn_code);
		tv_passwd = (TextView) contentView.findViewById(R.id.tv_passwd);
		login_code_root = (LinearLayout) contentView.findViewById(R.id.login_code_root);
		sub_login_code = (LinearLayout) contentView.findViewById(R.id.sub_login_code);
		et_name.addTextChangedListener(watcher);
		et_code.addTextChangedListener(watcher);
		tv_register.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		tv_passwd.setOnClickListener(this);
		// The login button starts in its inactive style until the poll sees text in both fields.
		btLogin.setBackgroundResource(R.drawable.login_button_unactivition);
		btLogin.setTextColor(getResources().getColor(R.color.text_color_part_Trans));
		// Starts the 800 ms poll of checkTextChange, which keeps rescheduling itself until
		// onDestroy clears the handler's queue.
		handler.sendEmptyMessageDelayed(CHECK_TEXT_CHANGE, 800);
		KeyBoradUtil.keepLoginBtnNotOver(login_code_root, sub_login_code);
		// Returning false leaves the touch unconsumed, so closing the keyboard does not stop other
		// handling of the event.
		login_code_root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoradUtil.closeKeyboard(LoginCodeActivity.this);
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only btn_code and btLogin keep the user on this screen; the other views open another
		// activity.
		switch (v.getId()) {
		case R.id.btn_code:
			getCode();
			break;

		case R.id.tv_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;

		case R.id.btLogin:
			goLogin();
			break;
		case R.id.tv_forget_pwd:// 忘记密码
			Intent intent1 = new Intent(this, ForgetPwdActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_passwd:
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	private void goLogin() {
		loginName = et_name.getText().toString();
		logincode = et_code.getText().toString();
		// Both fields must be non-empty before the network check and the request.
		if (loginName != "" && loginName.length() != 0) {
			if (logincode != "" && logincode.length() != 0) {
				if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
					ToastUtil.singleShow(DRCApplication.getContext(), "请检查网络连接");
					return;
				}

				Map<String, String> params = new HashMap<>();
				params.put("LoginId", loginName);
				// The entered verification code travels in the Password field, alongside device
				// identifiers and the current session id.
				params.put("Password", logincode);
				params.put("EqmtVerCd", DeviceInfoUtils.getEqmtVerCd());
				params.put("EqmtModel", DeviceInfoUtils.getEqmtModel());//手机模式
				params.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(this));//设备唯一标识
				params.put("LoginMode", "S");
				params.put("sessionId", DRCApplication.cookie);
				// The HTTP client's static cookie is set from the application's stored cookie
				// before posting.
				OkHttpClientManager.cookie = DRCApplication.androidcookie;
				DRCHttp.getInstance().doPost(this, "login.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {

					@Override
					public void onSuccess(Object info) {
						String RejCode = "";
						String RejMsg = "";

						try {
							JSONObject jsonO = new JSONObject(info.toString());
							// optString yields "" for a missing key. If parsing fails, RejCode
							// stays "" and the failure branch shows a server error message.
							RejCode = jsonO.optString("_RejCode");
							RejMsg = jsonO.optString("_RejMsg");

						} catch (JSONException e) {
							e.printStackTrace();
							RejMsg = "服务器异常，请稍后再试";
						}
						// On the success code the cookie now held by Network is copied into all
						// three application cookie fields and the login state is set before
						// leaving this screen.
						if ("000000".equals(RejCode)) {
							String cookie = Network.getInstance(LoginCodeActivity.this).getCookie();
							DRCApplication.h5cookie = cookie;
							DRCApplication.cookie = cookie;

							DRCApplication.androidcookie = cookie;
							Constant.isLogin = true;
							DRCApplication.cancelAutoLogin();
							// 关闭登陆界面
							Controller.sendNotification(LoginCodeActivity.this, "BROADCAST_CLOSE_LOGINAC", "", null);

							// The response goes on unparsed as login_info; finish removes this
							// screen so Back does not return to it.
							Intent intent = new Intent(LoginCodeActivity.this, MainActivity.class);
							intent.putExtra("login_info", info.toString());
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(LoginCodeActivity.this, RejMsg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Object info) {
						// Transport-level failures get a fixed message instead of a
						// server-supplied one.
						Toast.makeText(LoginCodeActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});

			} else {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void getCode() {
		loginName = et_name.getText().toString();
		if (loginName != "" && loginName.length() != 0) {
			// Numbers shorter than 11 characters are rejected; longer ones are sent as typed.
			if (loginName.length() < 11) {
				ToastUtil.singleShow(this, "手机号输入错误");
			} else {
				if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
					ToastUtil.singleShow(DRCApplication.getContext(), "请检查网络连接");
					return;
				}
				// The countdown starts before the request is sent, so the button stays locked for
				// the full period even if the request fails.
				startTimer();
				Map<String, String> params = new HashMap<>();
				params.put("MobilePhone", loginName);
				params.put("SendType", "02");// 决定修改什么类型的验证码
				params.put("sessionId", DRCApplication.cookie);
				DRCHttp.getInstance().doPost(this, "GenPhoneToken.do?_ChannelId=PBOP", params, false,
						new NetWorkUtil.ResultCallBack() {
							@Override
							public void onSuccess(Object info) {
								String RejCode = "111";
								String RejMsg = "login failed";

								try {
									JSONObject jsonO = new JSONObject(info.toString());
									// getString throws on a missing key; the keys are read in
									// order, so a present _RejCode with a missing _RejMsg keeps
									// the code read but the default message.
									RejCode = jsonO.getString("_RejCode");
									RejMsg = jsonO.getString("_RejMsg");

								} catch (JSONException e) {
									e.printStackTrace();
								}
								if ("000000".equals(RejCode)) {
									Toast.makeText(LoginCodeActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(LoginCodeActivity.this, RejMsg, Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(Object info) {
								Toast.makeText(LoginCodeActivity.this, "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						});

			}

		} else {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	private void startTimer() {
		setBtnClickable(btn_code, false);
		if (mTimer == null) {
			// A daemon timer, so it does not keep the process alive.
			mTimer = new Timer(true);
		}
		// First tick at once, then one per second; the timer thread only posts a message and
		// leaves view changes to the handler.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}

	/**
	 * Created without a Looper argument, it handles messages on the thread that constructs the
	 * activity, where the tick and poll work touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Trace: the first tick shows 60 and lowers it to 59; the tick that finds 0 shows
				// 0 and then resets, so 61 ticks span about 60 seconds.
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
	 * Ends the countdown: the count returns to 60 and the button is clickable again, taking the
	 * grey background if the number is shorter than 11 characters.
	 */
	private void resume() {
		stopTimer();
		countdown = 60;
		setBtnClickable(btn_code, true);
		if (et_name != null && et_name.length() < 11) {
			btn_code.setBackground(getResources().getDrawable(R.drawable.button_reg));
		}
		btn_code.setText("获取验证码");

	}

	/**
	 * Does nothing when no timer exists, so resume and the tick handler can both call it.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Acts only while the resend button is clickable, that is outside a countdown: exactly 11
	 * characters give the white enabled style, fewer give the grey style while it stays clickable,
	 * and more leave it unchanged.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (btn_code != null && btn_code.isClickable()) {
				if (et_name != null && et_name.getText().length() == 11) {
					setBtnClickable(btn_code, true);
				} else {
					if (et_name != null && et_name.getText().length() < 11) {
						btn_code.setBackground(getResources().getDrawable(R.drawable.button_reg));
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * True when both fields have at least one character; unlike checkTextChange it does not trim
	 * spaces.
	 */
	public boolean formCheck() {
		if (et_name.getText().toString().length() > 0 && et_code.getText().toString().length() > 0)
			return true;
		else
			return false;
	}

	private void checkTextChange() {
		// Rescheduling comes first, so the poll keeps running even through the early returns
		// below.
		handler.sendEmptyMessageDelayed(CHECK_TEXT_CHANGE, 800);
		if (et_name == null || et_code == null) {
			return;
		}
		// Whitespace-only input counts as empty and keeps the inactive style.
		if (TextUtils.isEmpty(et_name.getText().toString().trim()) || TextUtils.isEmpty(et_code.getText().toString().trim())) {
			if (btLogin != null) {
				btLogin.setBackgroundResource(R.drawable.login_button_unactivition);
				btLogin.setTextColor(getResources().getColor(R.color.text_color_part_Trans));

				return;
			} else {
				return;
			}

		}

		if (btLogin != null) {
			btLogin.setBackgroundResource(R.drawable.buttonstyle);
			btLogin.setTextColor(getResources().getColor(R.color.text_color_no_Trans));
		}
	}

	/**
	 * Clickability and background change together: locked uses button_reg, enabled uses
	 * button_reg_white; a null button is ignored.
	 */
	private void setBtnClickable(TextView btn, boolean isClickable) {

		if (btn != null) {
			if (!isClickable) {
				btn.setClickable(false);
				btn.setBackground(getResources().getDrawable(R.drawable.button_reg));
			} else if (isClickable) {
				btn.setClickable(true);
				btn.setBackground(getResources().getDrawable(R.drawable.button_reg_white));
			}
		} else {
			return;
		}

	}

	@Override
	protected void onDestroy() {
		// The countdown's timer would go on posting ticks to the closed screen.
		stopTimer();
		if (handler != null) {
			// Clearing every message also ends the self-rescheduling 800 ms poll.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}


}

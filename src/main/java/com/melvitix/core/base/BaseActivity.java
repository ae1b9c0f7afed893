/*
 * Base for screens that, on creation, register with ActivityUtil and hand Controller an observer
 * that routes each notification to the subclass's noticeReceiver; both are removed on destruction.
 * Creation also applies optional security checks chosen by Constant flags and builds a loading
 * dialog with a timeout. Stopping can start task monitoring whose callback marks the app as gone,
 * and the next resume reports the elapsed milliseconds in a Global|Awake notification. Helpers
 * cover starting screens, passing results back, checking server response codes, logging out and
 * looking up resources by name.
 */
package com.melvitix.core.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvitix.core.callback.IntentCallBack;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.control.Controller;
import com.melvitix.core.interf.ControlObserver;
import com.melvitix.core.interf.OnTimeOutListener;
import com.melvitix.core.util.ActivityUtil;
import com.melvitix.core.util.AlertUtil;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.ImageUtil;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.core.util.SharedPreUtil;
import com.melvitix.core.view.AlertDialog;
import com.melvitix.framework.callback.CallBackIntent;
import com.melvitix.framework.web.CSIIActivity;
import com.melvitix.secure.SecureManager;
import com.melvitix.secure.activity.ActivityPrevent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: BaseActivity
 * @Package com.melvitix.core.base
 */
public abstract class BaseActivity extends CSIIActivity {
	/**
	 * Set by the task-status callback started in onStop and cleared once onResume has reported.
	 * backTime holds the wall-clock millis of that callback.
	 */
	private boolean isBack = false;
	private long backTime = 0;
	
	public AlertDialog dialog;
	public View view;
	/**
	 * Points at this instance from onCreate until onDestroy nulls it; the helpers below use it, so
	 * they only work inside that window.
	 */
	public BaseActivity baseAt;
	public SharedPreUtil sharedPreUtil;
	
	private static final String TAG = "BaseActivity";



	/**
	 * Forwards every execute call to the abstract noticeReceiver; the same instance is registered
	 * and unregistered, so the two calls match.
	 */
	private ControlObserver observer = new ControlObserver() {
		public void execute(BaseActivity act, String action, String msg,
				ObserverCallback callback) {
			noticeReceiver(act, action, msg, callback);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at
		// once and returns before any registration or dialog setup, so baseAt and dialog stay null
		// for that instance.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		if (Constant.IsPreventScreenShot) {
			SecureManager.preventScreenShot(BaseActivity.this);
		}
		if (Constant.IsEmulatorCheck) {
			boolean isEmulator = SecureManager.isEmulator(BaseActivity.this);
			if (isEmulator) {
				Controller.sendNotification(BaseActivity.this,
						"Secure|IsEmulator", "", null);
			}
		}
		baseAt = this;
		ActivityUtil.addActivity(baseAt);
		sharedPreUtil=new SharedPreUtil(baseAt);
		
		AlertDialog.setRoundSource(Constant.AlertImgRoundId, Constant.AlertImgBgId);
		// The timeout is forwarded to whichever listener setOnTimeOutListener holds when it fires,
		// so that listener may be set after onCreate.
		dialog = AlertDialog.createAlertDialog(baseAt,
				"正在加载中...", Constant.timeout, new OnTimeOutListener() {

					@Override
					public void onTimeOut(Dialog dialog) {
						if (onTimeOutListener != null)
							onTimeOutListener.onTimeOut(dialog);
					}
				});
		setMaskDialog(dialog);
		view = getWindow().getDecorView().findViewById(android.R.id.content);
		Controller.registerObserver(observer);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isBack) {
			// Example: if the callback records a backTime of 1,000 ms and the app resumes at 6,000
			// ms, the message is the string "5000".
			Controller.sendNotification(baseAt, "Global|Awake",
					(System.currentTimeMillis() - backTime)
					+ "", null);
			isBack = false;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The callback sets isBack to the reported flag, and every report refreshes backTime; only
		// a true report also sends Secure|TaskBackgrounder.
		if (Constant.IsTaskBackgrounderCheck) {
			SecureManager.monitorRunningTask(BaseActivity.this,
					Constant.needAlarm, new ActivityPrevent.TaskStatusListener() {

						@Override
						public void taskStatusChanged(
								boolean isForegroundApp) {
							isBack = isForegroundApp;
							backTime = System.currentTimeMillis();
							if (isForegroundApp) {
								Controller.sendNotification(baseAt,
										"Secure|TaskBackgrounder",
										"", null);
							}
						}
					});
		}
	}
	
	private OnTimeOutListener onTimeOutListener;
	
	public void setOnTimeOutListener(OnTimeOutListener listener) {
		this.onTimeOutListener = listener;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is hidden first, then the observer and activity entry are removed, and baseAt
		// is nulled last because delActivity takes it.
		hideMaskDialog();
		Controller.unregisterObserver(observer);
		ActivityUtil.delActivity(baseAt);
		baseAt = null;
	}
	
	/**
	 * 页面跳转
	 */
	public void StartActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(baseAt, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	/**
	 * 启动一个activity,等待返回结果
	 */
	public void startAcForResult(Intent data, final IntentCallBack callBack) {
		// The wrapper delivers the returned Intent to callBack; when callBack is null, the result
		// is dropped.
		startActivityForResult(data, new CallBackIntent() {
			@Override
			public void onResult(Intent intent) {
				if (callBack != null) {
					callBack.onIntent(intent);
				}
			}
		});
	}
	
	
	/**
	 * 启动指定的activity,等待返回结果
	 */
	public void startAcForResult(Class<?> cls,
			Bundle bundle, final IntentCallBack callBack) {
		Intent intent = new Intent(baseAt, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		
		startAcForResult(intent, callBack);
	}
	
	/**
	 * 结果反馈给上一个activity
	 */
	public void forResult(Intent data) {
		// A null result is replaced by an empty Intent, so a result is always set.
		if (data == null) {
			data = new Intent();
		}
		setActivityResultCallback(data);
	}
	
	/**
	 * 关闭Activity，释放资源;
	 */
	public void FinishActivity() {
		finish();
	}

	/**
	 * 根据返回码进行相关操作
	 */
	public boolean checkResponse(JSONObject response) throws JSONException {
		// Code 000000 is success and the only case that returns true. 999999 shows the server
		// error in a dialog, 888888 shows it in a toast and logs out, and any other code shows a
		// generic toast.
		if (response == null) {
			return false;
		}

		// getString throws JSONException when _RejCode is absent, and the exception reaches the
		// caller.
		String rrcode = response.getString("_RejCode");

		if ("000000".equals(rrcode)) {
			return true;
		} else if ("999999".equals(rrcode)) {
			
			String error = "交易失败！";
			// A non-empty _exceptionMessage in the first error entry replaces the default text;
			// getJSONArray and getString throw when those keys are missing.
			JSONArray jsonError = response.getJSONArray("jsonError");
			if(jsonError != null && jsonError.length() > 0) {
				JSONObject jErrs = jsonError.getJSONObject(0);
				if(jErrs != null) {
					if (!"".equals(jErrs.getString("_exceptionMessage"))) {
						error = jErrs.getString("_exceptionMessage");
					}
				}
			}
			AlertUtil.ShowHintDialog(baseAt, error, null);
			return false;
		} else if ("888888".equals(rrcode)) {
			String error = "交易失败！";
			JSONArray jsonError = response.getJSONArray("jsonError");
			if(jsonError != null && jsonError.length() > 0) {
				JSONObject jErrs = jsonError.getJSONObject(0);
				if(jErrs != null) {
					if (!"".equals(jErrs.getString("_exceptionMessage"))) {
						error = jErrs.getString("_exceptionMessage");
					}
				}
			}
			Toast.makeText(baseAt, error+",请从新登录！", Toast.LENGTH_LONG).show();
			logout();
			return false;
		} else {
			Toast.makeText(baseAt, "服务器返回报文出错!", Toast.LENGTH_LONG).show();
			LogUtil.e(TAG, "报文解析失败，报文格式不正确！");
			return false;
		}
	}
	
	public void logout() {
		// The login flag and cookies are cleared before Global|Logout is sent, so receivers see
		// the logged-out state.
		Constant.isLogin = false;
		NetWorkUtil.getInstance(baseAt).clearCookies();
		Controller.sendNotification(baseAt, "Global|Logout", "", null);
	}
	
	public void setControlBg(View view) {
		// Only bitmap backgrounds are replaced, by a state-list drawable built from them; other
		// backgrounds stay as they are.
		if (view.getBackground() != null
				&& view.getBackground() instanceof BitmapDrawable) {
			view.setBackgroundDrawable(ImageUtil.getInstance()
					.getStateListDrawable(view.getBackground()));
		}
	}
	
	/**
	 * Looks resources up by name in this app's package; Resources.getIdentifier returns 0 when no
	 * such resource exists.
	 */
	public int getDrawableId(String name) {
		
		return baseAt.getResources().getIdentifier(name, "drawable",
				baseAt.getPackageName());
	}
	
	public int getId(String name) {
		return baseAt.getResources().getIdentifier(name, "id",
				baseAt.getPackageName());
	}
	
	public int getLayoutId(String name) {
		return baseAt.getResources().getIdentifier(name, "layout",
				baseAt.getPackageName());
	}
	
	public int getAnimId(String name) {
		return baseAt.getResources().getIdentifier(name, "anim",
				baseAt.getPackageName());
	}
	
	public int getResourcesId(Context context,String id,String key){
		return context.getResources().getIdentifier(id, key, context.getPackageName());
	 }
	
	public abstract void noticeReceiver(BaseActivity act, String action, String msg,
			ObserverCallback callback);
	
}

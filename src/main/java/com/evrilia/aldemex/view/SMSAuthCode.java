/*
 * Wraps the button that requests an SMS verification code and runs its resend countdown. A click
 * or sendSIM is accepted only while time equals validTime and a listener is set. It then notifies
 * OnSMSAuthCodeListener and, in automatic mode, starts a loop of message 111 on mHandler that
 * relabels the button every second until the count runs out. In manual mode the caller starts that
 * loop with countDown instead. reFresh cancels the loop and restores the initial label; detaching
 * pauses a pending tick and reattaching resumes it.
 */
package com.evrilia.aldemex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrilia.aldemex.R;

public class SMSAuthCode extends LinearLayout {

	private Button btn_get_identify_code;
	private OnSMSAuthCodeListener mOnSMSAuthCodeListener;
	/**
	 * Countdown length in seconds. sendSIM treats time equal to validTime as idle, so the two must
	 * match before a new send is accepted.
	 */
	int validTime = 90;
	int time = validTime;// 倒计时时间，单位s
	/**
	 * True while the countdown is ticking; set back to false when it finishes.
	 */
	public boolean canUse = false;
	private boolean autoCountDown = true;
	private boolean pausedTick = false;
	private Context context;

	public SMSAuthCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Only this constructor inflates the layout and wires the button's click listener.
		LayoutInflater.from(context).inflate(R.layout.new_smsauthcode, this,
				true);
		initView();
		setListener();
	}

	public SMSAuthCode(Context context) {
		super(context);
		this.context = context;
	}

	private void setListener() {
		btn_get_identify_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendSIM();

			}
		});
	}

	private void initView() {
		btn_get_identify_code = (Button) findViewById(R.id.btn_get_identify_code);

	}

	// 计时器
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the current value, then decrements it. Trace with validTime 90: sendSIM shows
			// 90 and sets 89, and ticks then show 89 down to 1. The tick that shows 0 drops time
			// to -1, so the same call resets time to 90 and replaces the text with 重新获取.
			btn_get_identify_code.setText(time + "S后重发");
			time--;
			if (time >= 0) {
				canUse = true;
				mHandler.sendEmptyMessageDelayed(111, 1000);
			} else {
				time = validTime;
				canUse = false;
				btn_get_identify_code.setText("重新获取");
			}
		}
	};

	public void setOnSMSAuthCodeListener(
			OnSMSAuthCodeListener mOnSMSAuthCodeListener) {
		this.mOnSMSAuthCodeListener = mOnSMSAuthCodeListener;
	}

	public void setOnSMSAuthCodeListener(
			OnSMSAuthCodeListener mOnSMSAuthCodeListener, boolean sendSMSNow,
			boolean autoCountDown) {
		this.mOnSMSAuthCodeListener = mOnSMSAuthCodeListener;
		this.autoCountDown = autoCountDown;
		// sendSMSNow sends at once. With autoCountDown false, the caller must start the countdown
		// itself through countDown.
		if (sendSMSNow) {
			sendSIM();
		}
	}

	/**
	 * 发送验证码
	 * */
	public void sendSIM() {
		// Ignored while a countdown is running (time below validTime) or when no listener is set.
		if (time == validTime && mOnSMSAuthCodeListener != null) {
			if (autoCountDown) {
				btn_get_identify_code.setText(time + "S后重发");
				time--;
				mHandler.sendEmptyMessageDelayed(111, 1000);
			}

			if (mOnSMSAuthCodeListener != null) {
				mOnSMSAuthCodeListener.OnSMSAuthCodeClick();
			}
		}

	}
/**
 * 直接从某个时间开始计时
 * */
	public void countDown(int time) {
		// Acts only in manual mode, and nothing changes on screen until the first tick:
		// countDown(60) shows 59 one second later.
		if (!autoCountDown) {
			this.time = time - 1;
			mHandler.sendEmptyMessageDelayed(111, 1000);
		}
	}

	public void setValidTime(int time) {
		// Leaves time untouched. Called while idle, time keeps the old value and no longer equals
		// validTime, so sendSIM ignores clicks until reFresh resets it.
		this.validTime = time;
	}

	/**
	 * 回调接口
	 * */
	public interface OnSMSAuthCodeListener {
		void OnSMSAuthCodeClick();
	}

	public void reFresh() {
		mHandler.removeMessages(111);
		mHandler.removeCallbacksAndMessages(null);
		pausedTick = false;
		// Resetting time after clearing the pending ticks lets the next sendSIM be accepted.
		time = validTime;
		btn_get_identify_code.setText("获取验证码");
	}

	@Override
	protected void onDetachedFromWindow() {
		// Records whether a tick was pending before removing it. time keeps its value, so
		// onAttachedToWindow resumes the countdown where it stopped, one second after reattaching.
		pausedTick = mHandler.hasMessages(111);
		mHandler.removeMessages(111);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pausedTick) {
			pausedTick = false;
			mHandler.sendEmptyMessageDelayed(111, 1000);
		}
	}

	public void setBlueBackground() {
		if (btn_get_identify_code != null && context != null) {
			btn_get_identify_code
					.setBackgroundResource(R.drawable.btn_solid_blue_nocircle);
			btn_get_identify_code.setTextColor(context.getResources().getColor(
					R.color.white));
		}
	}

	public void setWhiteBackground() {
		if (btn_get_identify_code != null && context != null) {
			btn_get_identify_code.setBackgroundResource(R.drawable.btn_blue_nocircle);
			btn_get_identify_code.setTextColor(context.getResources().getColor(
					R.color.text_color_no_Trans));
		}
	}
}

/*
 * Shows a short sign-in message as three stacked lines, gray, red and gray, that can scroll upward
 * one line at a time. setMarqueable and setPoint fill the lines. start, only when marqueable is
 * false, runs a Timer that posts to handler every 2 seconds; handler calls showNext until the
 * third line is reached, then cancels the timer.
 */
package com.evrilia.aldemex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrilia.aldemex.R;

import java.util.Timer;
import java.util.TimerTask;

public class VerticalFlipper extends ViewFlipper {
	private Context mContext;

	private TextView one;
	private TextView two;
	private TextView three;

	/**
	 * 1-based index of the shown child. It is never reset, so once it reaches 3, a later start
	 * cancels its timer on the first tick without flipping.
	 */
	private int currentIndex = 1;

	public VerticalFlipper(Context context) {
		this(context, null);
	}

	public VerticalFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	private void initViews() {
		removeAllViews();
		setFlipInterval(1000);
		setInAnimation(mContext, R.anim.anim_marquee_in);
		setOutAnimation(mContext, R.anim.anim_marquee_out);
		one = new TextView(mContext);
		one.setTextColor(mContext.getResources().getColor(R.color.txtGray));
		ViewGroup.LayoutParams oneParams = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		one.setLayoutParams(oneParams);
		addView(one);
		two = new TextView(mContext);
		two.setTextColor(mContext.getResources().getColor(R.color.txtRed));
		ViewGroup.LayoutParams twoParams = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		two.setLayoutParams(twoParams);
		addView(two);
		three = new TextView(mContext);
		three.setTextColor(mContext.getResources().getColor(R.color.txtGray));
		ViewGroup.LayoutParams threeParams = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		three.setLayoutParams(threeParams);
		addView(three);
	}

	private boolean marqueable = false;

	/**
	 * With true only the first line is set, and start then does nothing, so the first line stays
	 * shown. With false the first and third lines get the no and yes texts, and the middle line
	 * comes from setPoint.
	 */
	public void setMarqueable(boolean b) {
		if (b) {
			marqueable = b;
			one.setText(R.string.menu_sign_in_yes);
		} else {
			marqueable = b;
			one.setText(R.string.menu_sign_in_no);
			three.setText(R.string.menu_sign_in_yes);
		}
	}

	public void setPoint(String str) {
		two.setText(mContext.getString(R.string.menu_sign_in_gain, str));
	}

	private Timer timer;

	public void start() {
		if (!marqueable) {
			// Any earlier timer is cancelled before a new one replaces it.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// Posts at 0 ms and then every 2000 ms. Trace: the first post flips to the second line
			// (index 2) and the post after 2 s to the third (index 3). The post after 4 s cancels
			// the timer, leaving the third line shown.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.obtainMessage().sendToTarget();
				}
			}, 0, 2000);
		}
	}

	// 依次翻到第三条后停止计时
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The timer thread only posts; the flip and the index update both happen on the
			// handler's thread.
			if (3 == currentIndex) {
				timer.cancel();
			} else {
				showNext();
				currentIndex++;
			}
		}
	};

}

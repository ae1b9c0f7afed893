/*
 * A translucent, untitled loading dialog that spins an image while it is shown and can close
 * itself after a timeout. onStart starts a one-shot Timer when a timeout is set. The timer task
 * only posts a message, and the handler then dismisses the dialog if it is still showing and calls
 * the TimeOutable callback. dismiss and onStop cancel the timer, so a dialog that is already
 * closed does not fire its timeout. showWaitDialog builds a non-cancelable instance but leaves
 * showing it to the caller.
 */
package com.evrilia.aldemex.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.evrilia.aldemex.R;

import java.util.Timer;
import java.util.TimerTask;

public class MaskLayerDialog extends AlertDialog {

	private Context context;
	private ImageView imageView;
	/**
	 * A value of 0 means no timeout, because onStart only schedules a timer when this is nonzero.
	 */
	private long time = 0;
	private Timer timer = null;
	private TimeOutable timeOutable = null;

	/**
	 * The timer task runs on the Timer's own thread, so it only posts a message. This no-argument
	 * Handler runs handleMessage on the looper of the thread that constructed the dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// If the dialog was already dismissed, the callback is skipped as well.
			if (isShowing()) {
				dismiss();
				if (timeOutable != null) {
					timeOutable.onTimeOut(MaskLayerDialog.this);
				}
			}
		}

	};

	public interface TimeOutable {

		public void onTimeOut(Dialog dialog);

	}

	public MaskLayerDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
	}

	/**
	 * A null callback keeps any earlier one rather than clearing it. This must be called before
	 * show, because onStart reads the time when the dialog starts.
	 */
	public void setTimeOut(long time, TimeOutable timeOutable) {
		this.time = time;
		if (timeOutable != null) {
			this.timeOutable = timeOutable;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_masklayer);
		// imageView stays null until onCreate runs during the first show, which is why show checks
		// it for null.
		imageView = (ImageView) findViewById(R.id.mask_loading);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// A dim amount of 0.1 darkens the screen behind the dialog only slightly.
		params.dimAmount = 0.1f;
		getWindow().setAttributes(params);
		// 去除白色背景
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#00000000"));
		getWindow().setBackgroundDrawable(background);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void dismiss() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void show() {
		// The guard keeps a repeated show from restarting the animation. The animation starts
		// after super.show so that onCreate has already set imageView.
		if (!isShowing()) {
			super.show();
			if (imageView != null) {
				Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
				loadingAnimation.setInterpolator(new LinearInterpolator());
				imageView.startAnimation(loadingAnimation);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (time != 0) {
			timer = new Timer();
			DialogTimerTask task = new DialogTimerTask();
			// Runs once, after time milliseconds.
			timer.schedule(task, time);
		}
	}

	public static MaskLayerDialog showWaitDialog(Context context, long time, TimeOutable timeOutable) {
		MaskLayerDialog dialog = new MaskLayerDialog(context);
		if (time != 0) {
			dialog.setTimeOut(time, timeOutable);
		}
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
	 * becomes 5.
	 */
	private int dp2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public class DialogTimerTask extends TimerTask {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

}

/*
 * Borderless loading dialog with a spinning image that can dismiss itself after a timeout. onStart
 * schedules a java.util.Timer when a non-zero time was set, and the timer task posts a message to
 * a Handler. If the dialog is still showing, handleMessage dismisses it and calls the TimeOutable.
 * dismiss and onStop cancel the timer so a pending timeout does not fire after the dialog has
 * closed.
 */
package com.melvitix.aldemex.view;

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

import com.melvitix.aldemex.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载层
 */
public class MaskLayerDialog extends AlertDialog {

	public interface TimeOutable {
		void onTimeOut(Dialog dialog);
	}

	private Context context;
	private long time = 0;
	private Timer timer = null;
	private ImageView imageView;
	private TimeOutable timeOutable = null;
	/**
	 * Built with the no-argument Handler constructor, so messages run on the thread that created
	 * the dialog rather than on the timer thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isShowing()) {
				dismiss();
				if (timeOutable != null) {
					timeOutable.onTimeOut(MaskLayerDialog.this);
				}
			}
		}
	};

	public MaskLayerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
	}

	public void setTimeOut(long time, TimeOutable timeOutable) {
		this.time = time;
		// A null callback keeps any earlier one, while the time is replaced either way.
		if (timeOutable != null) {
			this.timeOutable = timeOutable;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_masklayer);
		imageView = (ImageView) findViewById(R.id.mask_loading);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// A light dim of 0.1 behind the dialog, with a fully transparent window background below,
		// so only the layout itself is visible.
		params.dimAmount = 0.1f;
		this.getWindow().setAttributes(params);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#00000000"));
		this.getWindow().setBackgroundDrawable(drawable);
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
		if (!isShowing()) {
			super.show();
			// On the first show, super.show runs onCreate, which finds imageView, so the spin
			// starts from the very first show.
			if (imageView != null) {
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
				LinearInterpolator linearInterpolator = new LinearInterpolator();
				animation.setInterpolator(linearInterpolator);
				imageView.startAnimation(animation);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start schedules a fresh timer, and onStop clears it again, so a reshown dialog gets
		// a full timeout.
		if (time != 0) {
			timer = new Timer();
			DialogTimerTask timerTask = new DialogTimerTask();
			timer.schedule(timerTask, time);
		}
	}

	public class DialogTimerTask extends TimerTask {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Only builds the dialog, so the caller must still call show. Because it is not cancelable, it
	 * closes only through dismiss or the timeout.
	 */
	public static MaskLayerDialog showWaitDialog(Context context, long time, TimeOutable timeOutable) {
		MaskLayerDialog dialog = new MaskLayerDialog(context);
		if (time != 0) {
			dialog.setTimeOut(time, timeOutable);
		}
		dialog.setCancelable(false);
		return dialog;
	}

	private int dipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dip * scale + 0.5f);
	}

}

/*
 * Shows short toasts at the bottom or center of the screen through one static Toast, so each call
 * reuses the same object. Every show first gives that toast a fresh view taken from a default
 * makeText toast, then sets the text, duration and gravity before showing it.
 */
package com.evrilia.aldemex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {

	private static Toast mToast;

	@SuppressLint("ShowToast")
	private static void getToast(Context context) {

		// The static field keeps only the application context.
		Context appContext = context.getApplicationContext();
		if (mToast == null) {
			// Created only once, and then reused for every later message.
			mToast = new Toast(appContext);
		}
		// 得到Toast的view，好用来放入需要显示的视图
		View toastView = Toast.makeText(appContext, "", Toast.LENGTH_SHORT).getView();

		// The text set later goes into this view, so it must be replaced before setText is called.
		mToast.setView(toastView);

	}

	public static void showToast(Context context, CharSequence msg) {

		show(context, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);

	}

	public static void showToast(Context context, int msg) {

		show(context, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);

	}

	public static void showCenterToast(Context context, CharSequence msg) {

		show(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);

	}

	public static void showCenterToast(Context context, int msg) {

		show(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);

	}

	private static void show(Context context, CharSequence msg, int duration, int gravity) {

		getToast(context);
		// 改变现实的内容
		mToast.setText(msg);
		mToast.setDuration(duration);
		// The toast is shifted 70 px from the gravity edge.
		mToast.setGravity(gravity, 0, 70);
		mToast.show();

	}

	private static void show(Context context, int msgId, int duration, int gravity) {

		// An id of 0 returns without showing anything.
		if (msgId == 0) {
			return;
		}
		getToast(context);
		// 改变现实的内容
		mToast.setText(context.getString(msgId));
		mToast.setDuration(duration);
		mToast.setGravity(gravity, 0, 70);
		mToast.show();

	}

}

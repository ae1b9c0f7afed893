package com.melvitix.secure;

import android.app.Activity;
import android.view.WindowManager;

import com.lorvatix.mobile.acquisitionsdk.AntiEmulator;
import com.melvitix.secure.activity.ActivityPrevent;

/**
 * Screen protections used by BaseActivity: screenshot block, emulator check and the watch on the
 * app leaving the foreground.
 */
public class SecureManager {

	/** Keeps the screen out of screenshots and the recent-apps preview. */
	public static void preventScreenShot(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	public static boolean isEmulator(Activity activity) {
		return AntiEmulator.isEmulator();
	}

	/** See {@link ActivityPrevent#monitor}. */
	public static void monitorRunningTask(Activity activity, boolean needAlarm,
			ActivityPrevent.TaskStatusListener listener) {
		ActivityPrevent.monitor(activity, needAlarm, listener);
	}
}

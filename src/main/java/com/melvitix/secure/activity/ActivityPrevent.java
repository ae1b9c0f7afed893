package com.melvitix.secure.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.widget.Toast;

import java.util.List;

/**
 * Watches for another app covering ours (e.g. a screen laid over it to catch input): when one of
 * our screens stops, it checks whether the app is still in the foreground.
 */
public class ActivityPrevent {

	public interface TaskStatusListener {
		/** isBackground: the app left the foreground when the screen stopped. */
		void taskStatusChanged(boolean isBackground);
	}

	/**
	 * Tells the listener whether the app left the foreground; when it did and needAlarm is set,
	 * warns the user that the app now runs in the background.
	 */
	public static void monitor(Activity activity, boolean needAlarm, TaskStatusListener listener) {
		boolean background = !isForeground(activity);
		if (background && needAlarm) {
			CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
			Toast.makeText(activity.getApplicationContext(), name + "已进入后台运行，请注意账户安全", Toast.LENGTH_LONG).show();
		}
		if (listener != null) {
			listener.taskStatusChanged(background);
		}
	}

	private static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			if (p.pid == Process.myPid()) {
				return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}

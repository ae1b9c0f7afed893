package com.melvitix.core.util;

import android.content.Context;
import android.util.Log;

/** Logging of the framework and the apps; off when DEBUG is false. */
public class LogUtil {
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/** Logs under the context's class name. */
	public static void d(Context context, String msg) {
		d(context.getClass().getSimpleName(), msg);
	}

	public static void e(Context context, String msg) {
		e(context.getClass().getSimpleName(), msg);
	}
}

package com.melvitix.framework.util;

import android.content.Context;

import com.melvitix.core.util.LogUtil;

/** Logging of the web container; follows LogUtil's switch. */
public class WebLog {

	public static void d(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		LogUtil.e(tag, msg);
	}

	public static void e(Context context, String msg) {
		LogUtil.e(context, msg);
	}
}

package com.melvitix.framework.util;

import android.app.Activity;

import com.melvitix.framework.intf.ActivityInterface;

/** Checks of what a plugin is handed. */
public class PluginParamsVerify {

	/** Whether the activity is there and implements ActivityInterface; logs under tag if not. */
	public static boolean isActivityInterface(String tag, Activity activity) {
		if (activity instanceof ActivityInterface) {
			return true;
		}
		WebLog.e(tag, "activity为空或未实现ActivityInterface接口！");
		return false;
	}
}

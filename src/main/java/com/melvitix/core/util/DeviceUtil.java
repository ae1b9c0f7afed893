/*
 * Reports connectivity from the active network's info; a missing ConnectivityManager or no active
 * network counts as offline.
 */
package com.melvitix.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Device state. */
public class DeviceUtil {

	/** Whether a network connection is up. */
	public static boolean IsNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting gives false.
		return info != null && info.isConnected();
	}
}

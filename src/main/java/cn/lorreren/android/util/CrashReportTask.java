/*
 * Runnable that posts one crash report, reading the stack trace and device string from the
 * CrashHandler it is given.
 */
package cn.lorreren.android.util;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.common.Config;
import cn.lorreren.android.network.HttpHelper;

import java.util.HashMap;
import java.util.Map;

final class CrashReportTask implements Runnable {
	private CrashHandler handler;

	CrashReportTask(CrashHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		Logger.debug("CrashHandler", "--->" + handler.stackTrace);
		Map data = new HashMap();
		data.put("session_id", FMAgent.getSession_ID());
		data.put("date", String.valueOf(System.currentTimeMillis()));
		data.put("deviceinfo", handler.deviceInfo);
		data.put("data", handler.stackTrace);
		// Sent through postTo, so the URL gets no partner, bundle or version query, and the
		// response is discarded.
		String url = Config.reportUrl + "ErAndroid";
		HttpHelper.postTo(url, data);
		Logger.debug("CrashHandler", "crash 信息: null");
	}
}

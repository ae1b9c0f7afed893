package cn.lorreren.android.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's log, and the reply it gives in place of a server's when a request fails. */
public final class Logger {
	public static boolean DEBUG = false;

	public static void debug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** {"code":"-1","msg":the failure} */
	public static JSONObject errorResponse(Throwable t) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "-1");
			json.put("msg", String.valueOf(t));
		} catch (JSONException ignored) {
		}
		return json;
	}
}

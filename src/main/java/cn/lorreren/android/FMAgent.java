package cn.lorreren.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import cn.lorreren.android.common.Config;
import cn.lorreren.android.common.ThreadManager;
import cn.lorreren.android.core.Constants;
import cn.lorreren.android.core.Settings;
import cn.lorreren.android.network.HttpHelper;
import cn.lorreren.android.util.Base642;
import cn.lorreren.android.util.CrashHandler;
import cn.lorreren.android.util.Logger;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device-fingerprint SDK's entry. init sends the device profile to the fingerprint server
 * (profile.json under the app's "fingerprint_url" setting), which answers with the session id, and
 * reports crashes of the main thread to it; onEvent gives the "black box": the device profile with
 * the session id, Base64-coded in the SDK's alphabet, which the app sends along with its requests
 * for the server side to check.
 */
public final class FMAgent {

	public static final String ENV_PRODUCTION = "product";
	public static final String ENV_SANDBOX = "sandbox";
	private static final String VERSION = "3.1.0";

	/** The app's partner code and package, sent with every call to the server. */
	public static String partner = "";
	public static String bundle = "";

	private static volatile String sessionId = "";

	private FMAgent() {
	}

	public static synchronized void init(Context context, String env) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		bundle = app.getPackageName();
		partner = bundle.substring(bundle.lastIndexOf('.') + 1);
		Config.environment = env;
		Config.settings = new Settings(partner, bundle, env);
		int urlId = app.getResources().getIdentifier("fingerprint_url", "string", bundle);
		if (urlId != 0) {
			Config.reportUrl = app.getString(urlId);
		}
		Constants.extraInfo = bundle + "/" + versionName(app);
		CrashHandler.getInstance().register(Looper.getMainLooper().getThread());
		Config.enabled = true;
		final Map<String, String> profile = profile(app);
		ThreadManager.ensurePool();
		ThreadManager.executor.execute(new Runnable() {
			@Override
			public void run() {
				String reply = HttpHelper.fetchProfile(profile);
				try {
					String id = new JSONObject(reply).optString("session_id");
					if (!id.isEmpty()) {
						sessionId = id;
					}
				} catch (JSONException e) {
					Logger.debug("FMAgent", "profile reply: " + reply);
				}
			}
		});
	}

	/** The black box for a request made now. */
	public static String onEvent(Context context) {
		JSONObject box = new JSONObject(profile(context));
		try {
			box.put("session_id", sessionId);
			box.put("event_time", String.valueOf(System.currentTimeMillis()));
		} catch (JSONException ignored) {
		}
		return new String(Base642.encode(box.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
	}

	/** Stops the SDK's background work. */
	public static synchronized void finish() {
		Config.enabled = false;
		ThreadManager.shutdown();
	}

	public static String getVersion() {
		return VERSION;
	}

	/** The session id the server gave for this device ("" before it answered). */
	public static String getSession_ID() {
		return sessionId;
	}

	private static Map<String, String> profile(Context context) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("os", "Android");
		p.put("os_version", Build.VERSION.RELEASE);
		p.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
		p.put("brand", Build.BRAND);
		p.put("model", Build.MODEL);
		p.put("device", Build.DEVICE);
		p.put("fingerprint", Build.FINGERPRINT);
		p.put("package", context.getPackageName());
		p.put("app_version", versionName(context));
		p.put("screen", context.getResources().getDisplayMetrics().widthPixels + "x"
				+ context.getResources().getDisplayMetrics().heightPixels);
		p.put("timezone", TimeZone.getDefault().getID());
		p.put("sdk_version", VERSION);
		return p;
	}

	private static String versionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

package cn.lorreren.android.common;

import cn.lorreren.android.core.Settings;

public final class Config {

	/**
	 * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
	 */
	public static long timeoutMillis = 10 * 60 * 1000;
	public static int retryCount = 0;

	public static Settings settings = null;

	public static boolean enabled = false;

	public static String environment = "product";

	/**
	 * Base URL of the fingerprint server (profile.json, ErAndroid): the app's fingerprint_url
	 * setting, read by FMAgent.init.
	 */
	public static String reportUrl = null;
	/**
	 * When non-null, fetchProfile also posts the same data to this address.
	 */
	public static String customUrl = null;
}

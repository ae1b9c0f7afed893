package cn.lorreren.android.core;

/** Values the SDK reports along with its data. */
public final class Constants {
	/** The host app, "package/versionName", added to crash reports' device info. */
	public static String extraInfo = "";
}

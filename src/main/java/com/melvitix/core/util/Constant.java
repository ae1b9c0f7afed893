package com.melvitix.core.util;

/**
 * Framework settings and session state shared by the screens.
 */
public class Constant {
	/** Base URL of the portal; a request URL without "http" is its last segment after this. Set by the apps' DRCHttp. */
	public static String Ip = "";
	/** Whether a user is logged in. */
	public static boolean isLogin = false;

	/** Blocks screenshots of every screen (BaseActivity). */
	public static boolean IsPreventScreenShot = false;
	/** Sends "Secure|IsEmulator" when a screen opens on an emulator. */
	public static boolean IsEmulatorCheck = false;
	/** Watches whether the app went to the background when a screen stops ("Secure|TaskBackgrounder"). */
	public static boolean IsTaskBackgrounderCheck = false;
	/** Tells the user when the app left the foreground to another app. */
	public static boolean needAlarm = true;
	/** Stops the update check when the server reports the installed package as tampered. */
	public static boolean isCheckTamper = true;
	/** The message for a tampered package; "" gives the default one. */
	public static String InterpolatedInfo = "";
	/** Asks before downloading updated page packages. */
	public static boolean isShowZipHintDialog = true;
	/** Loading dialog timeout in ms (0: none). */
	public static long timeout = 30000;
	/** Drawable ids of the loading dialog's spinner and its background; -1 takes the assets' images. */
	public static int AlertImgRoundId = -1;
	public static int AlertImgBgId = -1;
}

package com.melvitix.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Device and package facts for the update check. */
public class DeviceUtil {

	public static boolean IsNetWork(Context context) {
		return com.melvitix.core.util.DeviceUtil.IsNetWork(context);
	}

	/** {"APKMD5_FLAG": MD5 of the installed package file} ("" when it can't be read). */
	public static Map<String, String> getAPKMD5Info(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		String md5 = "";
		try {
			md5 = MD5Util.getFileMD5String(new File(context.getApplicationInfo().sourceDir));
		} catch (IOException | NullPointerException e) {
			WebLog.e("DeviceUtil", "package file unreadable: " + e);
		}
		map.put("APKMD5_FLAG", md5);
		return map;
	}

	/** The app's versionCode as text ("" if unknown). */
	public static String getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

package com.evrilia.aldemex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.evrilia.aldemex.DRCApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * What the app tells the server about the device (the Eqmt* request fields).
 */
public class DeviceInfoUtils {

    public static String getEqmtModel() {
        return Build.MODEL;
    }

    /** The device id: Android's id of this app on this device. */
    public static String getEqmtIdNo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The system version. */
    public static String getEqmtVerCd() {
        return Build.VERSION.RELEASE;
    }

    /** The first IPv4 address of this device that is not the loopback one, or "". */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The app's version name. */
    public static String getVersion() {
        Context context = DRCApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

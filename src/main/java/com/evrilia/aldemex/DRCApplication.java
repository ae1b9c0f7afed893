package com.evrilia.aldemex;

import android.app.Application;
import android.content.Context;

import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.core.util.SharedPreUtil;
import com.evrilia.aldemex.util.DeviceInfoUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The application object: the app-wide context and the state that the screens share (session
 * cookies, the H5 base address and versions, the chosen city, the device id).
 */
public class DRCApplication extends Application {

    private static DRCApplication application;

    /** Copies of the session cookie, set after a login. */
    public static String cookie = "";
    public static String androidcookie = "";
    public static String h5cookie = "";

    /** Address of the H5 pages; "?v=" and the H5 version are appended at the start. */
    public static String BaseUrlIndex = "";
    public static String h5NewVersion = "";
    public static String newVersion = "";
    public static String newVersionName = "";
    public static String oldVersion = "";

    public static String cityName;
    public static String cityCode;
    public static String nowCity;
    /** Cities of the server's list, each with the keys "code" and "name". */
    public static List<HashMap<String, String>> cityList;

    /** Sent as PhoneUUID. */
    public static String uuid;
    public static String pinEnc;
    public static boolean isLook;
    /** Seconds before a new SMS code can be asked for. */
    public static int SMS_CODE_TIME = 60;

    public static SharedPreUtil sharedPreUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        sharedPreUtil = new SharedPreUtil(this);
        BaseUrlIndex = getString(R.string.h5_url) + "index.html";
        uuid = DeviceInfoUtils.getEqmtIdNo(this);
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static DRCApplication getApplication() {
        return application;
    }

    /** Keeps the login token and name so that the next start logs in by itself. */
    public static void setAutoLogin(String loginToken, String loginName) {
        UserInfo.setAutoLogin(loginToken, loginName);
    }

    public static void cancelAutoLogin() {
        UserInfo.cancelAutoLogin();
    }
}

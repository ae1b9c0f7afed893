package com.aldemex.testhost;

/** The BuildConfig of a host app of the update SDK, as NativeCoreManager reads it by reflection. */
public final class BuildConfig {
    public static final String appId = "com.aldemex.testhost";
    public static final String appName = "Host";
    public static final String appVersionName = "1.0.0";
    public static final String debugRemotePath = "";
    public static final boolean devDebug = false;
    public static final boolean isOpenIconAndSplash = false;
    public static final boolean isOpenPush = false;
    public static final String mccId = "host-app";
    public static final String packageEnv = "prod";
    public static final String updateServerEnv = "prod";
    public static final String versionLock = "";
}

package com.galravo.sdk.common.util;

import android.content.Context;

/**
 * 应用信息工具类
 */
public class AppUtil {

    private AppUtil() {
    }

    /**
     * The package name of the application that hosts the SDK.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}

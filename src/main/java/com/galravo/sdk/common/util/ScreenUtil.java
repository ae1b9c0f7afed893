/*
 * Reads the display metrics held by a context's resources: width and height in pixels, and density
 * as dots per inch.
 */
package com.galravo.sdk.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * 屏幕参数工具类 (pixels of the current display)
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * densityDpi is the screen's density bucket, for example 480 on an xxhdpi screen, rather than
     * a measured pixel density.
     */
    public static int getScreenDpi(Activity activity) {
        return activity.getResources().getDisplayMetrics().densityDpi;
    }
}

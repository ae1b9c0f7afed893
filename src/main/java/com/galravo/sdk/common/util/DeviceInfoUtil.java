/*
 * One stateless helper that turns pixels into density-independent pixels.
 */
package com.galravo.sdk.common.util;

import android.content.Context;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    /**
     * Converts pixels to density-independent pixels, rounded.
     */
    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 75 px at density 2 gives 38.
        return (int) (px / density + 0.5f);
    }
}

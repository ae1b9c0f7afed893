package com.galravo.sdk.common.util;

import android.content.Context;

import com.melvitix.core.util.DeviceUtil;

/**
 * 网络状态工具类
 */
public class NetManager {

    private NetManager() {
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtil.IsNetWork(context);
    }
}

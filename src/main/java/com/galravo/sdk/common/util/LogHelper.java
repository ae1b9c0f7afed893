/*
 * Writes error messages to the Android log under one fixed tag, through a single static method.
 */
package com.galravo.sdk.common.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogHelper {

    private static final String TAG = "GalravoSdk";

    private LogHelper() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

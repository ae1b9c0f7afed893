/*
 * Shows a short toast with the given text; Toast.makeText needs a thread with a Looper, normally
 * the main thread.
 */
package com.galravo.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

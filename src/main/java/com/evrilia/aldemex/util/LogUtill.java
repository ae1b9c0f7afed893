/*
 * Wraps Log. e writes only while showLog is true, and debug always logs under the tag "debugtest".
 */
package com.evrilia.aldemex.util;

import android.util.Log;

public class LogUtill {

    private static boolean showLog = true;

    public static void debug(String info) {
        Log.d("debugtest",info);
    }

    public static void e(String tag, String info) {
        if (showLog) {
            Log.e(tag, info);
        }
    }

}

/*
 * Wraps the update plugin's private preferences file. saveLastVersion writes the key lastVersion
 * with apply, which updates memory at once and writes to disk in the background.
 */
package com.aldemex.plugin.update.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 升级插件的本地配置 (prefs "mcc_update"): the last version installed.
 */
public class SharedPreferencesHelper {
    private static final String PREFS = "mcc_update";

    public static SharedPreferences getInstance(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveLastVersion(Context context, String version) {
        getInstance(context).edit().putString("lastVersion", version).apply();
    }
}

/*
 * Stores and reads single values in private SharedPreferences files, the FILE_NAME file unless
 * another name is given. put picks the typed setter from the value's runtime class and get picks
 * the typed getter from the default's class, so a value must be read back with a default of the
 * type it was stored as.
 */
package com.evrilia.aldemex.util.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain key-value settings, in the default file or a named one. A value is read back with the type
 * of the default that is passed (String, Integer, Boolean, Float or Long).
 */
public class SharedPreferenceUtil {

    public static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        put(context, FILE_NAME, key, value);
    }

    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, fileName).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text, so 1.5d comes back
            // as the String "1.5" when read with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously before put returns; whether it succeeded is not checked.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return get(context, FILE_NAME, key, defaultValue);
    }

    public static Object get(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context, fileName);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default reads the key as a String and gives null when it is missing; a key stored
        // with another type makes SharedPreferences throw ClassCastException.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}

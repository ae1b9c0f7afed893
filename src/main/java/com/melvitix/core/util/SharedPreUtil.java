/*
 * Reads and writes the private "app_config" preferences: strings are encrypted with DESUtils on
 * write and decrypted on read, booleans and ints are stored plain, and every setter commits
 * synchronously.
 */
package com.melvitix.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvitix.framework.util.DESUtils;

public class SharedPreUtil {

    // 配置文件名
    public static final String SPConfig = "app_config";

    public SharedPreferences preferences;

    public SharedPreUtil(Context context) {
        preferences = context.getSharedPreferences(SPConfig,
                Context.MODE_PRIVATE);
    }

    public boolean getState(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setState(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }


    /**
     * An absent or empty entry returns "" without calling decrypt.
     */
    public String getString(String key) {
        String content = preferences.getString(key, "");
        if (!"".equals(content)) {
            return DESUtils.decrypt(content);
        }

        return content;
    }

    /**
     * Null and empty values are stored unencrypted, which matches the empty check in getString.
     */
    public void setString(String key, String value) {
        if (value != null && !"".equals(value)) {
            value = DESUtils.encrypt(value);
        }

        preferences.edit().putString(key, value).commit();
    }

    /**
     * A missing key reads as -1, so a stored -1 cannot be told apart from no value.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    /**
     * defaultValue is the value written, not a fallback.
     */
    public void setInt(String key, int defaultValue) {
        preferences.edit().putInt(key, defaultValue).commit();
    }

    /**
     * Strings written through this editor skip encryption, yet getString will still try to decrypt
     * them.
     */
    public SharedPreferences.Editor getEdit() {
        return preferences.edit();
    }
}

package com.evrilia.aldemex.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads from server replies: a missing object, key or index gives "" or null instead of
 * an exception.
 */
public class JSONUtil {

    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}

package com.melvitix.aldemex.url;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses the portal's JSON replies into beans; null when the text is not the bean's JSON.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Converts objects and lists to JSON text through one shared Gson instance with default settings.
 */
package com.evrilia.aldemex.util;

import com.google.gson.Gson;

import java.util.List;

public class PaserToJson {

    private static Gson gson = new Gson();

    public static <T> String ObjToJson(T t) {
        return gson.toJson(t);
    }

    public static <T> String ListToJson(List<T> lists) {
        return gson.toJson(lists);
    }

}

/*
 * Turns JSON strings into beans, lists and PageEntity pages, using one shared Gson instance plus
 * org.json for the page envelope. Both toPage variants read currentIndex, pageSize and
 * recordNumber, and a missing field becomes 0. They then parse the list stored under "list" or
 * "List". Blank or malformed input yields null rather than throwing, except inside the Gson calls.
 */
package com.evrilia.aldemex.util.parseutils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

    public static Gson gson = new Gson();

    public static <T> PageEntity<T> toPage(String jsonStr, Class<T> cls) {
        PageEntity<T> page = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(jsonStr);
            } catch (JSONException e) {
            }
            if (jo != null) {
                int currentIndex = jo.optInt("currentIndex");
                int pageSize = jo.optInt("pageSize");
                int totalRecord = jo.optInt("recordNumber");

                page = new PageEntity<T>();
                page.setCurrentIndex(currentIndex);
                page.setPageSize(pageSize);
                page.setRecordNumber(totalRecord);
                //小写list同时也有首字母大的情况
                if(jo.has("list")){
                    String listStr = jo.optString("list", "");
                    page.setList(toList(listStr, cls));
                }else if(jo.has("List")){
                    String listStr = jo.optString("List", "");
                    page.setList(toList(listStr, cls));
                }else{
                    page.setList(new ArrayList<T>());
                }
            }
        }
        return page;
    }

    public static <T> PageEntity<T> toPage(String jsonStr, Type type) {
        PageEntity<T> page = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(jsonStr);
            } catch (JSONException e) {
            }
            if (jo != null) {
                int currentIndex = jo.optInt("currentIndex");
                int pageSize = jo.optInt("pageSize");
                int totalRecord = jo.optInt("recordNumber");

                page = new PageEntity<T>();
                page.setCurrentIndex(currentIndex);
                page.setPageSize(pageSize);
                page.setRecordNumber(totalRecord);
                // Unlike the Class variant, a page with neither key gets "" here, which toList
                // turns into a null list.
                String listStr = jo.has("list") ? jo.optString("list", "") : jo.optString("List", "");
                page.setList(GsonUtils.toList(listStr, type));
            }
        }
        return page;
    }

    public static <T> List<T> toList(String jsonStr, Class<T> cls) {
        List<T> list = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            list = new ArrayList<T>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                // Every element must be an object. A JSONException from a non-object element ends
                // the loop but keeps the items already added, so [{"a":1},2] gives a one-item
                // list.
                for(int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String objStr = jo.toString();
                    list.add(toObj(objStr, cls));
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }

    public static <T> List toList(String jsonStr, Type type) {
        List list = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            // The Type must describe the whole list, such as a List<Foo> TypeToken type, since
            // Gson parses the string in one call.
            list = gson.fromJson(jsonStr, type);
        }
        return list;
    }

    public static <T> T toObj(String jsonStr, Class<T> cls) {
        T obj = null;
        if(!TextUtils.isEmpty(jsonStr)) {
            // Blank input returns null; malformed JSON is not caught here and surfaces as Gson's
            // exception.
            obj = gson.fromJson(jsonStr, cls);
        }
        return obj;
    }

}

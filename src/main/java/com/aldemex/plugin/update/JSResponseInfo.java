/*
 * Holds a code, a message and a data object, and renders them as one JSON string for page script.
 * data starts as an empty object rather than null.
 */
package com.aldemex.plugin.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply handed to page script: {"code":..,"msg":..,"data":{..}}.
 */
public class JSResponseInfo {
    public int code;
    public String msg;
    public JSONObject data = new JSONObject();

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

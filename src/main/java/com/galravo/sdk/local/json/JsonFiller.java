package com.galravo.sdk.local.json;

import android.text.TextUtils;

import com.galravo.sdk.local.response.BaseResponse;

import org.json.JSONException;

public class JsonFiller {

    /**
     * 用 json 填充 response，json 为空或解析失败时返回 null
     */
    public static <T extends BaseResponse> T parseJson(T response, String json) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A null response throws NullPointerException here; only JSONException is turned into a
        // null return. parse() rethrows it without declaring it, hence the instanceof.
        try {
            response.parse(json);
        } catch (Exception e) {
            if (e instanceof JSONException) {
                return null;
            }
            throw e;
        }
        return response;
    }
}

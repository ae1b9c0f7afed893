package com.galravo.sdk.local.json;

import android.text.TextUtils;

import com.galravo.sdk.local.model.response.BaseResponse;

import org.json.JSONException;

public class JsonFiller {

    /**
     * 用 json 填充 response，json 为空或解析失败时返回 null
     */
    public static BaseResponse parseJson(BaseResponse response, String json) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A null response throws NullPointerException here; only JSONException is turned into a
        // null return.
        try {
            response.parse(json);
        } catch (JSONException e) {
            return null;
        }
        return response;
    }
}

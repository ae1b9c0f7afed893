package com.galravo.sdk.remote.util;

import com.galravo.sdk.remote.response.BaseResponse;

import org.json.JSONException;

/**
 * Fills a response object from a reply body.
 */
public class JsonParser {

    private JsonParser() {
    }

    /**
     * Returns the filled response, or null when there is no body or it is not the expected JSON.
     */
    public static BaseResponse json2Result(BaseResponse response, String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            response.parse(json);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

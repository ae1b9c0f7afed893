/*
 * Reads the leave-queue reply's code and message; a reply missing either key makes parseBody throw
 * JSONException.
 */
package com.galravo.sdk.remote.response;

import org.json.JSONException;

/**
 * OutQueueResponse 出队响应
 */
public class OutQueueResponse extends BaseResponse {

    /**
     * code
     */
    private long code;

    /**
     * message
     */
    private String message;

    @Override
    protected void parseBody() throws JSONException {
        code = json.getLong(codeKey);
        message = json.getString(messageKey);
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

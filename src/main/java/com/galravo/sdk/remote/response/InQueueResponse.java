/*
 * Reads the enter-queue reply's numeric code and its message; getLong and getString throw
 * JSONException when a key is absent, so both are required.
 */
package com.galravo.sdk.remote.response;

import org.json.JSONException;

/**
 * InQueueResponse 入队响应
 */
public class InQueueResponse extends BaseResponse {

    /**
     * code
     */
    private long code;

    /**
     * message
     */
    private String message;

    /**
     * parseBody
     */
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

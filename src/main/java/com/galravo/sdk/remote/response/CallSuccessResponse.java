/*
 * Holds the code and message of the call-success reply; parseBody throws JSONException if either
 * key is missing or code is not numeric.
 */
package com.galravo.sdk.remote.response;

import org.json.JSONException;

/**
 * CallSuccessResponse
 */
public class CallSuccessResponse extends BaseResponse {

    /**
     * Code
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

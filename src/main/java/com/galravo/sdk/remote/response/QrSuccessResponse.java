/*
 * Parses the QR-success reply into code and message, both required; a missing or non-numeric code
 * throws JSONException.
 */
package com.galravo.sdk.remote.response;

import org.json.JSONException;

/**
 * QrSuccessResponse
 */
public class QrSuccessResponse extends BaseResponse {

    /**
     * Code
     */
    private long code;

    /**
     * Message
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

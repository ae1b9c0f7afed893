/*
 * Reads the error-report reply's code and message; parseBody throws JSONException when either key
 * is missing.
 */
package com.galravo.sdk.remote.response;

import org.json.JSONException;

/**
 * ReportErrorResponse
 */
public class ReportErrorResponse extends BaseResponse {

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

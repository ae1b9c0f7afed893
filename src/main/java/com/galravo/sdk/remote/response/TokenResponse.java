/*
 * Parses the token reply: code, message and result are all required, and result is read as a
 * string, the value getResult hands back to the caller of fetchToken.
 */
package com.galravo.sdk.remote.response;

import org.json.JSONException;

/**
 * TokenResponse token 类
 */
public class TokenResponse extends BaseResponse {

    /**
     * code
     */
    private long code;

    /**
     * message
     */
    private String message;

    /**
     * result
     */
    private String result;

    /**
     * parseBody
     */
    @Override
    protected void parseBody() throws JSONException {
        code = json.getLong(codeKey);
        message = json.getString(messageKey);
        result = json.getString(resultKey);
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}

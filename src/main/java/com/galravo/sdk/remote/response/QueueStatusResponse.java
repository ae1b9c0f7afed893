/*
 * Parses the queue-status reply, where the top-level code decides which fields of the nested
 * result object are read.
 */
package com.galravo.sdk.remote.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QueueStatusResponse
 */
public class QueueStatusResponse extends BaseResponse {

    /**
     * Code
     */
    private int code;
    /**
     * message
     */
    private String message;
    /**
     * position
     */
    private int position;
    /**
     * estimateTime
     */
    private int estimateTime;
    /**
     * roomID
     */
    private int roomId;
    /**
     * identifier
     */
    private String identifier;
    /**
     * userSig
     */
    private String userSig;

    @Override
    protected void parseBody() throws JSONException {
        this.code = json.getInt(codeKey);
        this.message = json.getString(messageKey);

        // result is required for every code, even when neither branch reads it; a reply without it
        // throws JSONException.
        JSONObject result = json.getJSONObject(resultKey);
        // Code 1 fills roomId, identifier and userSig; code 2 fills position and estimateTime; any
        // other code reads nothing. For example, code 2 with result
        // {"position":3,"estimateTime":60} leaves roomId 0 and userSig null.
        switch (this.code) {
            case 1: {  // 匹配成功
                roomId = result.getInt("roomId");
                identifier = result.getString("identifier");
                userSig = result.getString("userSig");
                break;
            }
            case 2: {  // 匹配失败，排队中
                position = result.getInt("position");
                estimateTime = result.getInt("estimateTime");
                break;
            }
        }
    }
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * position and estimateTime are set only for code 2 and stay 0 otherwise.
     */
    public int getPosition() {
        return position;
    }

    public int getEstimateTime() {
        return estimateTime;
    }

    /**
     * roomId, identifier and userSig are set only for code 1; otherwise they stay 0 or null.
     */
    public int getRoomId() {
        return roomId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUserSig() {
        return userSig;
    }
}

/*
 * Callbacks for a room-creation-success report: start, success, coded failure, invalid token.
 */
package com.galravo.sdk.remote.listener;

public interface IWkRemoteCreateRoomSuccessListener {
    void onStart();
    void onSuccess();
    void onFailure(int code, String msg);
    void onTokenIsInValid();
}

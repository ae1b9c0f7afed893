/*
 * Callbacks for a room-exit report: start, success, coded failure, invalid token.
 */
package com.galravo.sdk.remote.listener;

public interface IWkRemoteExitRoomSuccessListener {
    void onStart();
    void onSuccess();
    void onFailure(int errCode, String errMsg);
    void onTokenIsInValid();
}

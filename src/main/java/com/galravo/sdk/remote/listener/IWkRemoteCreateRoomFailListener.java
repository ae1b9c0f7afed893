/*
 * Callbacks for a room-creation-failure report: start, success, coded failure, invalid token.
 */
package com.galravo.sdk.remote.listener;

public interface IWkRemoteCreateRoomFailListener {
    void onStart();
    void onSuccess();
    void onFailure(int code, String msg);
    void onTokenIsInValid();
}

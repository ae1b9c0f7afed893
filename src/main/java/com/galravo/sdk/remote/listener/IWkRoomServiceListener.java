/*
 * Room events WkRoomServiceHelper forwards: remote user left, enter result, enter failure, quit.
 */
package com.galravo.sdk.remote.listener;

public interface IWkRoomServiceListener {
    void onServerQuitRoom();
    void onEnterRoomSuccess();
    void onQuitRoomSuccess();
    void onEnterRoomFailed();
}

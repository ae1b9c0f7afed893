/*
 * Callbacks for leaving the queue, plus a pair-completed signal and invalid token.
 */
package com.galravo.sdk.remote.listener;

public interface IWkRemoteDequeueListener {
    void onStart();
    void onSuccess();
    void onFailure(int errCode, String errMsg);
    void pairCompleted();
    void onTokenInValid();
}

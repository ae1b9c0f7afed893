/*
 * Start, success, coded failure and invalid-token callbacks for the enqueue request.
 */
package com.galravo.sdk.remote.listener;

/**
 * 进入等待配对队列监听协议
 */
public interface IWkRemoteEnqueueListener {
    void onStart();
    void onSuccess();
    void onFailure(int errCode, String errMsg);
    void onTokenInValid();
}

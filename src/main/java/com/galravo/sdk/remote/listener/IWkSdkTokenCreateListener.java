/*
 * Token request outcomes; onTokenError is used for a server code of 12.
 */
package com.galravo.sdk.remote.listener;

/**
 * SDK创建token请求协议
 */
public interface IWkSdkTokenCreateListener {

    void onStart();
    void onSuccess();
    void onFailure(int code, String msg);
    void onTokenError();
}

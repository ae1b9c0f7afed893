package com.galravo.sdk.common.business.listener;

/**
 * Callbacks every SDK request listener has: the request started, or it failed with a code and a
 * message (9001 no network, 9002 no token, 9003 bad file path, 9004 timeout, 9007 no permission,
 * or the server's code).
 */
public interface IBaseListener {

    void onStart();

    void onFailure(long code, String message);
}

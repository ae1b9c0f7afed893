/*
 * Timer callbacks with the same shape as the countdown listener: start, progress count,
 * completion.
 */
package com.galravo.sdk.common.business.listener;

public interface ITimerListener {
    void onStart();
    void onProgress(int count);
    void onCompletion();
}

package com.galravo.sdk.remote.listener;

/**
 * Timer callbacks: start, each count through onProgress, then completion.
 */
public interface ITimerListener {
    void onStart();
    void onProgress(int count);
    void onCompletion();
}

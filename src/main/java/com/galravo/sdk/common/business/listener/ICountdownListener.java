/*
 * Callbacks a countdown reports to: its start, each progress count, and completion.
 */
package com.galravo.sdk.common.business.listener;

public interface ICountdownListener{
    void onStart();
    void onProgress(int count);
    void onCompletion();
}

/*
 * Text-to-speech callbacks: an integer progress value reported along the way, then completion.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 将文字语音化的回调
 */

public interface ILocalTextToSpeechListener extends IBaseListener {
    void onProgress(int progress);

    void onCompletion();
}

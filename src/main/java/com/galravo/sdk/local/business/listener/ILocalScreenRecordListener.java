/*
 * Screen-recording callbacks for start, success with the recorded file, or failure; unlike the
 * others, it is not an IBaseListener.
 */
package com.galravo.sdk.local.business.listener;

import java.io.File;

/**
 * 录屏的回调
 */

public interface ILocalScreenRecordListener {
    void onRecordScreenStart();

    void onRecordScreenSuccess(File file);

    void onRecordScreenFail();
}

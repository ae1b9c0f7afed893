/*
 * Video upload callbacks: integer percent updates through update, then success, or a login
 * timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 上传视频的回调
 */

public interface ILocalVideoUploadListener extends IBaseListener {
    void onSuccess();

    void onLoginTimeout();

    void update(int percent);
}

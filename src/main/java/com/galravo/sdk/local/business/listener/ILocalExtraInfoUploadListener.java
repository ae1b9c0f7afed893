/*
 * Callback contract for uploading extra user information: success without data, or a login
 * timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 用户上传额外的信息的回调
 */

public interface ILocalExtraInfoUploadListener extends IBaseListener {
    void onSuccess();

    void onLoginTimeout();
}

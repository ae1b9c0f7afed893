/*
 * Callback contract for uploading a signature: success without data, or a login timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 上传签名的回调
 */

public interface ILocalSignFileUploadListener extends IBaseListener {
    void onSuccess();

    void onLoginTimeout();
}

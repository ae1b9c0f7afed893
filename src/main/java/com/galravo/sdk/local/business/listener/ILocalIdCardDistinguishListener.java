/*
 * Callback contract with three outcomes: true with reply and token, false with a numeric error
 * code and message, or a login timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 上传身份证反照的回调
 */

public interface ILocalIdCardDistinguishListener extends IBaseListener {
    void onTrue(String resp, String token);

    void onFalse(long errorCode, String errorMsg);

    void onLoginTimeout();
}

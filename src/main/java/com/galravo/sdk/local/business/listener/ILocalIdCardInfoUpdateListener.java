/*
 * Callback contract for updating ID card information: success with the reply string, or a login
 * timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 更新身份证信息的回调
 */

public interface ILocalIdCardInfoUpdateListener extends IBaseListener {
    void onSuccess(String resp);

    void onLoginTimeout();
}

/*
 * Callback contract for updating other certificate information: success with the reply string, or
 * a login timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 更新其他证件信息的回调
 */

public interface ILocalOtherIdInfoUpdateListener extends IBaseListener {
    void onSuccess(String resp);

    void onLoginTimeout();
}

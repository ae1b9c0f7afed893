/*
 * Callback contract for creating an SDK token: success with the reply string, or a login timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 生成sdkToken的回调
 */

public interface ILocalSdkTokenCreateListener extends IBaseListener {
    void onSuccess(String resp);

    void onLoginTimeout();
}

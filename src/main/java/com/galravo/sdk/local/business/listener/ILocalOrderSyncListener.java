/*
 * Callback contract for an asynchronous task: success without data, or a login timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 异步任务回调
 */

public interface ILocalOrderSyncListener extends IBaseListener {
    void onSuccess();

    void onLoginTimeout();
}

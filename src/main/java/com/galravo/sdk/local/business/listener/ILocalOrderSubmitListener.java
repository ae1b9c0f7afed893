/*
 * Callback contract for submitting an order task: success without data, or a login timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 提交订单任务回调
 */

public interface ILocalOrderSubmitListener extends IBaseListener {
    void onSuccess();

    void onLoginTimeout();
}

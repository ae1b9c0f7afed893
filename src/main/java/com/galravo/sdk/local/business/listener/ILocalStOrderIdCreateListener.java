/*
 * Callback contract for creating an order number: success with the reply string, or a login
 * timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 创建订单号的回调
 */

public interface ILocalStOrderIdCreateListener extends IBaseListener {
    void onSuccess(String resp);

    void onLoginTimeout();
}

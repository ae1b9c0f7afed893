/*
 * Callback contract with two outcomes for a configuration update: success without data, or login
 * timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 更新配置的回调
 */

public interface ILocalConfUpdateListener extends IBaseListener {

    void onSuccess();

    void onLoginTimeout();
}

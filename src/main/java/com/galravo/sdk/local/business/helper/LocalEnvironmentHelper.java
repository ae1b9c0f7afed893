/*
 * Exposes LocalApiServiceImpl.isSupported through a static isOnline call; the private constructor
 * keeps the class from being instantiated elsewhere.
 */
package com.galravo.sdk.local.business.helper;

import com.galravo.sdk.local.api.LocalApiServiceImpl;

public class LocalEnvironmentHelper {

    /**
     * 构造方法
     */
    private LocalEnvironmentHelper() {
    }

    /**
     * 判断环境
     */
    public static boolean isOnline() {
        return LocalApiServiceImpl.isSupported();
    }
}

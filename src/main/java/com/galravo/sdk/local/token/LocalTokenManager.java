/*
 * Keeps one static SDK token: the last value passed to setSdkToken, or null before any call.
 */
package com.galravo.sdk.local.token;

/**
 * token 操作类
 */
public class LocalTokenManager {
    private static String sdkToken;

    private LocalTokenManager() {

    }

    public static String getSdkToken() {
        return sdkToken;
    }

    public static void setSdkToken(String token) {
        sdkToken = token;
    }

}

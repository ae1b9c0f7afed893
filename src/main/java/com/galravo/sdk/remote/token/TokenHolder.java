/*
 * Keeps one process-wide token in a static field; it stays null until setToken is called.
 */
package com.galravo.sdk.remote.token;

public class TokenHolder {

    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        TokenHolder.token = token;
    }
}

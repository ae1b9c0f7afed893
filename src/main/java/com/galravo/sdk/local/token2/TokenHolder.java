package com.galravo.sdk.local.token2;

public class TokenHolder {
    /**
     * A single static slot shared by every caller; it stays null until setToken runs.
     */
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        TokenHolder.token = token;
    }
}

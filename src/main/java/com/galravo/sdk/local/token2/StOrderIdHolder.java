package com.galravo.sdk.local.token2;

public class StOrderIdHolder {
    /**
     * A single static slot shared by every caller; it stays null until setStOrderId runs.
     */
    private static String stOrderId;

    public static String getStOrderId() {
        return stOrderId;
    }

    public static void setStOrderId(String stOrderId) {
        StOrderIdHolder.stOrderId = stOrderId;
    }
}

/*
 * Stand-in for the QQ open SDK (not served by any registry; it talks to the QQ app and QQ's
 * servers). Only the members the app calls.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }
}

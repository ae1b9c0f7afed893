/*
 * Stand-in for the QQ open SDK (not served by any registry; it talks to the QQ app and QQ's
 * servers). Only the members the app calls.
 */
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final String appId;
    private final QQToken token;

    private Tencent(String appId) {
        this.appId = appId;
        this.token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The QQ user's open id; null without a QQ login. */
    public String getOpenId() {
        return token.getOpenId();
    }
}

/*
 * Stand-in for the QQ open SDK (not served by any registry; it talks to the QQ app and QQ's
 * servers). Only the members the app calls. A share goes to the QQ app's share screen when QQ is
 * installed; there is no QQ server to confirm it, so QQ taking it counts as done.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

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

    /**
     * Shares the page (targetUrl, title, summary; cflag 1 = to QQ Zone) through the QQ app. The
     * listener hears onComplete once QQ has it, onError without a link or without the QQ app.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String url = params.getString("targetUrl");
        if (url == null || url.isEmpty()) {
            listener.onError(new UiError(-5, "targetUrl is empty", null));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                .putExtra(Intent.EXTRA_TEXT, params.getString("summary") + " " + url)
                .putExtra("cflag", params.getInt("cflag"));
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        activity.startActivity(send);
        listener.onComplete(url);
    }
}

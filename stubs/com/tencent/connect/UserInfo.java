/*
 * Stand-in for the QQ open SDK's user-info request (not served by any registry; it asks QQ's
 * servers). A plain stand-in: without a QQ login (no QQ app here) there is no user to ask about,
 * and the listener hears that error.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || token.getOpenId() == null) {
            listener.onError(new UiError(-1, "未登录QQ", null));
        }
    }
}

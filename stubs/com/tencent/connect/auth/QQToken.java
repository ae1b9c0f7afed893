/*
 * Stand-in for the QQ open SDK's login token (not served by any registry): the QQ user's open id
 * once a QQ login gave one (none here: there is no QQ app to log in with).
 */
package com.tencent.connect.auth;

public class QQToken {

    private String openId;

    public String getOpenId() {
        return openId;
    }
}

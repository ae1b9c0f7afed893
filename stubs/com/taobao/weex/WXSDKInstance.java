/*
 * Stand-in for the Weex page instance (Weex is not served): it only holds the host's Context,
 * which modules read through mWXSDKInstance.getContext().
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

/*
 * Stand-in for the Weex engine's module base class (Weex is not served). A host that loads a
 * module sets mWXSDKInstance; nothing else of the engine is rebuilt.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}

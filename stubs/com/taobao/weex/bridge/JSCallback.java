/*
 * Stand-in for the Weex callback into page script (Weex is not served): the host that loads a
 * module hands in its own implementation.
 */
package com.taobao.weex.bridge;

public interface JSCallback {

    /** Delivers a result once. */
    void invoke(Object data);

    /** Delivers a result and keeps the callback for further results. */
    void invokeAndKeepAlive(Object data);
}

package com.melvitix.framework.callback;

/** Hands a value back across the JS bridge: a plugin's reply to the page, or the page's reply to native code. */
public interface WVJBResponseCallback {
	void callback(Object data);
}

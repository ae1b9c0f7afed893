package com.melvitix.framework.intf;

/** Told once when the page given to CSIIWebView.loadUrl has loaded, or failed to. */
public interface OnLoadUrlFinishListener {
	void onSuccess();

	void onFailure();
}

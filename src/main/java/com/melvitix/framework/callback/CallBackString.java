package com.melvitix.framework.callback;

/** A string result (a photo, a picked date). */
public interface CallBackString {
	void onResult(String result);
}

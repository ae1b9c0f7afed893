package com.melvitix.network.okhttp.callback;

import com.melvitix.network.okhttp.Request;

/**
 * Result of an asynchronous request, delivered on the main thread.
 */
public interface ResultCallback<T> {
	void onError(Request request, Exception e);

	void onResponse(T response);
}

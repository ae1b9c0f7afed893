package com.melvitix.network.okhttp;

/**
 * The request that failed, handed to a callback's onError: its method, URL and tag.
 */
public class Request {
	private final okhttp3.Request request;

	public Request(okhttp3.Request request) {
		this.request = request;
	}

	@Override
	public String toString() {
		return request == null ? "" : request.method() + " " + request.url() + " tag=" + request.tag();
	}
}

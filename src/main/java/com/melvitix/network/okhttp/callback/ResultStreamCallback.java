package com.melvitix.network.okhttp.callback;

import java.io.InputStream;

/**
 * Result of a stream request. onResponse hands the reply body on; downloadProgress reports the
 * read share of it (0..1) while it is read, isLast on the final read.
 */
public interface ResultStreamCallback extends ResultCallback<InputStream> {
	void downloadProgress(float countSize, boolean isLast);
}

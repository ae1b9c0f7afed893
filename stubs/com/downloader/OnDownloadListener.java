/*
 * Stand-in for a PRDownloader listener (not served).
 */
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}

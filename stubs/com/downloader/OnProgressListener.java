/*
 * Stand-in for a PRDownloader listener (not served).
 */
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}

/*
 * Stand-in for a PRDownloader listener (not served).
 */
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}

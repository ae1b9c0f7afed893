/*
 * Stand-in for a PRDownloader listener (not served).
 */
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}

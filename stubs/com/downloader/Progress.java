/*
 * Stand-in for PRDownloader's progress report (not served). totalBytes is -1 when the server
 * names no length.
 */
package com.downloader;

public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}

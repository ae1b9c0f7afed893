/*
 * Stand-in for the PRDownloader library (not served): only the members the code calls. A download
 * runs for real on a worker thread through the HttpClient from the config (a clone per download),
 * into <dir>/<name>.temp, renamed to <dir>/<name> when complete. A .temp left from an earlier run is
 * resumed with the bytes it holds when the server answers 206. Listeners are called on the worker
 * thread.
 */
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PRDownloader {

    static PRDownloaderConfig config;
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName, config.httpClient, EXECUTOR);
    }
}

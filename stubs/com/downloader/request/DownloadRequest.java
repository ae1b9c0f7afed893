/*
 * Stand-in for PRDownloader's download request (not served): see com.downloader.PRDownloader.
 */
package com.downloader.request;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.httpclient.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger IDS = new AtomicInteger();

    private final String url;
    private final File dir;
    private final String fileName;
    private final HttpClient httpClient;
    private final Executor executor;
    private long downloadedBytes;
    private OnStartOrResumeListener onStartOrResumeListener;
    /**
     * Kept but never called, since this stub has no pause or cancel, which PRDownloader provides
     * by download id.
     */
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(Builder b) {
        url = b.url;
        dir = new File(b.dirPath);
        fileName = b.fileName;
        httpClient = b.httpClient;
        executor = b.executor;
    }

    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private final HttpClient httpClient;
        private final Executor executor;

        public Builder(String url, String dirPath, String fileName, HttpClient httpClient, Executor executor) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.httpClient = httpClient;
            this.executor = executor;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Queues the download and returns its id. */
    public int start(final OnDownloadListener listener) {
        executor.execute(() -> run(listener));
        // Ids simply count up here, whereas PRDownloader derives the id from url, directory and
        // file name, so the same download gets the same id.
        return IDS.incrementAndGet();
    }

    private void run(OnDownloadListener listener) {
        File temp = new File(dir, fileName + ".temp");
        downloadedBytes = temp.length();
        if (onStartOrResumeListener != null) {
            onStartOrResumeListener.onStartOrResume();
        }
        HttpClient client = httpClient.clone();
        try {
            client.connect(this);
            int code = client.getResponseCode();
            if (code != 200 && code != 206) {
                listener.onError(new Error(false, true, "HTTP " + code + " from " + url));
                return;
            }
            if (code == 200) {
                downloadedBytes = 0;
            }
            long length = client.getContentLength();
            long total = length < 0 ? -1 : downloadedBytes + length;
            try (InputStream in = client.getInputStream();
                 OutputStream out = new FileOutputStream(temp, downloadedBytes > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloadedBytes += n;
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(new Progress(downloadedBytes, total));
                    }
                }
            }
            if (!temp.renameTo(new File(dir, fileName))) {
                throw new IOException("cannot rename " + temp);
            }
            listener.onDownloadComplete();
        } catch (IOException e) {
            listener.onError(new Error(true, false, e.toString()));
        } finally {
            client.close();
        }
    }

    public String getUrl() {
        return url;
    }

    public int getReadTimeout() {
        return 20000;
    }

    public int getConnectTimeout() {
        return 20000;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getUserAgent() {
        return "PRDownloader";
    }

    public HashMap<String, List<String>> getHeaders() {
        return null;
    }
}

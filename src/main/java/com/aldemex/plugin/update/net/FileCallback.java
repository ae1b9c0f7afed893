package com.aldemex.plugin.update.net;

import okhttp3.Response;

/**
 * 文件下载回调 (MccDownloadExecutor).
 */
public interface FileCallback {

    /** Before the request is sent. */
    void beforeDownload();

    /** The server accepted; the body is about to be written. */
    void onStart();

    /** The whole body was written to the local path. */
    void onSuccess(Response response);

    /**
     * @param statusCode where it failed: 1 size mismatch, 2 HTTP status, 3 write, 4 connection
     * @return true to send the request again
     */
    boolean onError(int statusCode, int errorCode, Exception e);

    void downloadProgress(long current, long total);
}

/*
 * Stand-in for PRDownloader's pluggable HTTP client (not served): the seven-member interface that
 * com.cytalin.libcommon.downloadmanager.DownloaderHttpClient implements.
 */
package com.downloader.httpclient;

import com.downloader.request.DownloadRequest;

import java.io.IOException;
import java.io.InputStream;

public interface HttpClient {

    /** A fresh client for one download. */
    HttpClient clone();

    /** Opens the request, asking for the bytes from request.getDownloadedBytes() on. */
    void connect(DownloadRequest request) throws IOException;

    int getResponseCode() throws IOException;

    InputStream getInputStream() throws IOException;

    long getContentLength();

    String getResponseHeader(String name);

    void close();
}

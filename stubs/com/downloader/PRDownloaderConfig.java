/*
 * Stand-in for PRDownloader's settings (not served): only the HTTP client is set.
 */
package com.downloader;

import com.downloader.httpclient.HttpClient;

public class PRDownloaderConfig {

    final HttpClient httpClient;

    private PRDownloaderConfig(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Null unless set, whereas PRDownloader's builder starts with its own default client.
         */
        private HttpClient httpClient;

        public Builder setHttpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(httpClient);
        }
    }
}

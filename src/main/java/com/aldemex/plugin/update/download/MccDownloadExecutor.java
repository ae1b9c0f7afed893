/*
 * Queues file downloads and runs them through one shared OkHttp client. The public addDownloadFile
 * packs its arguments into a job record, builds a Call (with a Range header when resuming onto an
 * existing partial file) and pushes the record onto a queue, waking the single consumer thread
 * that the private constructor starts. That thread waits on the queue's monitor, takes one job at
 * a time and enqueues its call asynchronously. The OkHttp callbacks write the body to disk through
 * FileIOUtils and report progress and errors to FileCallback. Whenever onError returns true, the
 * same record is rebuilt and requeued after a one-second pause, with its retry count raised.
 */
package com.aldemex.plugin.update.download;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.aldemex.plugin.update.net.FileCallback;
import com.aldemex.plugin.update.net.SSLSocketClient;
import com.aldemex.plugin.update.util.FileIOUtils;

import java.io.File;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@NBSInstrumented
public class MccDownloadExecutor {

    /**
     * Jobs waiting for the consumer thread. The queue is also the monitor for wait/notify, so both
     * adding and polling happen inside synchronized(waitQueue).
     */
    private Queue<DownFileInfo> waitQueue = new ConcurrentLinkedQueue<DownFileInfo>();

    /**
     * One client serves every download. It uses the socket factory and hostname verifier supplied
     * by SSLSocketClient.
     */
    private OkHttpClient okHttpClient = NBSOkHttp3Instrumentation.builderInit()
            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier()).build();

    /**
     * Holder idiom: the instance is created when this nested class is first initialized, on the
     * first getInstance call, and JVM class initialization makes that creation happen once.
     */
    private static class DownloadHolder {
        private static MccDownloadExecutor holder = new MccDownloadExecutor();
    }

    public static MccDownloadExecutor getInstance() {
        return DownloadHolder.holder;
    }

    /**
     * Starts the consumer thread that runs for the life of the process. The constructor runs once
     * through the holder, so there is one consumer per process.
     */
    private MccDownloadExecutor() {
        new Thread() {
            @Override
            public void run() {
                expenseTask();
            }
        }.start();
    }


    /**
     * The while loop re-checks emptiness after each wake-up. The hand-off only enqueues the call
     * and does not wait for the download, so the loop returns at once for the next job, and
     * several downloads can run at the same time on OkHttp's dispatcher.
     */
    private void expenseTask() {
        while (true) {
            DownFileInfo downFileInfo = null;
            synchronized (waitQueue) {
                try {
                    while (waitQueue.isEmpty()) {
                        waitQueue.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                downFileInfo = waitQueue.poll();
            }
            downloadFileAsynchronous(downFileInfo);
        }
    }


    /**
     * remoteFileSize may be 0; onResponse then fills it in from the Content-Length header.
     */
    public void addDownloadFile(boolean useResume, String remoteUrl, long remoteFileSize, String localPath, FileCallback callback) {
        DownFileInfo downFileInfo = new DownFileInfo();
        downFileInfo.fileCallback = callback;
        downFileInfo.localPath = localPath;
        downFileInfo.remoteUrl = remoteUrl;
        downFileInfo.remoteFileSize = remoteFileSize;
        downFileInfo.useResume = useResume;
        addDownloadFile(downFileInfo);
    }

    /**
     * Retries come back here with the same record. An OkHttp Call can run only once, so any
     * previous call is cancelled and a fresh one is built.
     */
    private void addDownloadFile(DownFileInfo downFileInfo) {
        if (downFileInfo == null) {
            return;
        }

        if (downFileInfo.call != null) {
            downFileInfo.call.cancel();
            downFileInfo.call = null;
        }

        Request.Builder builder = new Request.Builder().url(downFileInfo.remoteUrl);
        // Worked example: a 400-byte local file with remoteFileSize 1000 sets lacalFileSize to 400
        // and sends "bytes=400-1000". A missing or empty file adds no header.
        if (downFileInfo.useResume) {
            File file = new File(downFileInfo.localPath);
            if (file.exists() && file.length() > 0) {
                downFileInfo.lacalFileSize = file.length();
                builder.addHeader("Range", "bytes=" + downFileInfo.lacalFileSize + "-" + downFileInfo.remoteFileSize);// 设置断点续传
            }
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        downFileInfo.call = call;
        // Adding and notifying under the same monitor wakes the consumer blocked in expenseTask.
        synchronized (waitQueue) {
            waitQueue.add(downFileInfo);
            waitQueue.notify();
        }
    }

    /**
     * beforeDownload runs on the consumer thread. Everything inside the Callback runs later on
     * OkHttp's threads.
     */
    private void downloadFileAsynchronous(DownFileInfo downFileInfo) {
        if (downFileInfo.fileCallback != null) {
            downFileInfo.fileCallback.beforeDownload();
        }
        downFileInfo.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Code 4 marks a transport failure, and the callback's return value decides
                // whether to retry.
                boolean isRetry = false;
                if (downFileInfo.fileCallback != null) {
                    isRetry = downFileInfo.fileCallback.onError(4, downFileInfo.retryCount, e);
                }

                if (isRetry) {
                    downFileInfo.retryCount++;
                    // The count is raised before resubmitting, so the next onError receives the
                    // attempt number. The one-second sleep blocks the OkHttp callback thread.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    addDownloadFile(downFileInfo);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean isRetry = false;
                ResponseBody body = null;
                try {
                    // Both full (200) and partial (206) responses are accepted. Resetting
                    // retryCount means a later failure counts from zero again.
                    if (response.code() == 200 || response.code() == 206) {
                        downFileInfo.retryCount = 0;
                        body = response.body();
                        boolean isExc = true;
                        // When resuming, the body length must equal the bytes still missing.
                        // Example: remoteFileSize 1000 and local 400 give needMax 600; a 600-byte
                        // body proceeds, and anything else reports code 1. Without resume, isExc
                        // stays true.
                        if (downFileInfo.useResume && downFileInfo.lacalFileSize > 0) {
                            long realMax = body.contentLength();
                            long needMax = downFileInfo.remoteFileSize - downFileInfo.lacalFileSize;
                            isExc = (realMax == needMax);
                        }
                        if (isExc) {
                            // If Content-Length is missing or not numeric, the exception is only
                            // printed and remoteFileSize stays 0.
                            if (downFileInfo.remoteFileSize == 0) {
                                try {
                                    downFileInfo.remoteFileSize = Long.parseLong(response.headers().get("Content-Length"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (downFileInfo.fileCallback != null) {
                                downFileInfo.fileCallback.onStart();
                            }
                            final FileCallback fileCallback = downFileInfo.fileCallback;
                            // onSuccess fires only after writeInputStream returns normally.
                            // Anything it throws lands in the catch below as code 3.
                            FileIOUtils.writeInputStream(downFileInfo.useResume, downFileInfo.remoteFileSize, body.byteStream(), downFileInfo.localPath, fileCallback);

                            if (downFileInfo.fileCallback != null) {
                                downFileInfo.fileCallback.onSuccess(response);
                            }

                        } else {
                            // Code 1: the body length does not match the remaining size. The
                            // message carries both sizes and the body text.
                            if (downFileInfo.fileCallback != null) {
                                isRetry = downFileInfo.fileCallback.onError(1, downFileInfo.retryCount, new Exception("要读取的文件大小和实际大小不一致 读取的大小：" + (downFileInfo.remoteFileSize - downFileInfo.lacalFileSize) + " 实际大小：" + body.contentLength() + "\n" + body.string()));
                            }
                        }

                    } else {
                        // Any other status reports code 2. The body is fetched here only so the
                        // finally block closes it.
                        body = response.body();
                        if (downFileInfo.fileCallback != null) {
                            isRetry = downFileInfo.fileCallback.onError(2, downFileInfo.retryCount, new Exception("响应失败 responseCode:" + response.code()));
                        }
                    }
                } catch (Exception e) {

                    // Code 3 covers exceptions thrown while the response is handled, including
                    // errors while writing the file.
                    if (downFileInfo.fileCallback != null) {
                        isRetry = downFileInfo.fileCallback.onError(3, downFileInfo.retryCount, e);
                    }
                } finally {
                    // Closing the body on every path releases the underlying connection.
                    if (body != null) {
                        body.close();
                    }
                }

                // Same retry path as onFailure, applied to every error code raised above.
                if (isRetry) {
                    downFileInfo.retryCount++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    addDownloadFile(downFileInfo);
                }
            }
        });
    }

    /**
     * Mutable per-download state shared between the producer and the callbacks. Retries reuse this
     * instance, so retryCount and lacalFileSize carry over between attempts.
     */
    private class DownFileInfo {
        private String remoteUrl;
        private String localPath;
        private long remoteFileSize;
        private boolean useResume;
        private long lacalFileSize;
        private Call call;
        private FileCallback fileCallback;
        private int retryCount = 0;

        /**
         * Two records are equal when their remoteUrl matches; remoteUrl must be non-null here.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof DownFileInfo)) {
                return false;
            }
            return remoteUrl.equals(((DownFileInfo) obj).remoteUrl);
        }
    }
}

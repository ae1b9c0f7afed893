/*
 * Sends POST requests through one shared OkHttpClient and turns every outcome into a Response. The
 * Response holds either a converted body or an exception. post creates a PostRequest with the URL,
 * upRequestBody sets its body, and execute queues the call. Both OkHttp callbacks end in deliver,
 * which posts the Response to the main looper. There, whether the exception is null decides
 * between onSuccess and onError.
 */
package com.aldemex.http;

import android.os.Handler;
import android.os.Looper;

import com.aldemex.http.callback.Callback;
import com.aldemex.http.model.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A small chained HTTP client over OkHttp: {@code VKHttp.getInstance().post(url).upRequestBody(body).execute(callback)}.
 * The request runs on OkHttp's threads; the callback is delivered on the main thread.
 */
public class VKHttp {

    /**
     * There is one instance for the process, so every request shares the same client with its
     * connection pool and dispatcher.
     */
    private static final VKHttp INSTANCE = new VKHttp();

    /**
     * Connect, read and write each give up after ten seconds, and a timeout reaches onFailure as
     * an IOException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * The handler is bound to the main looper, so callbacks run on the UI thread whichever OkHttp
     * thread finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VKHttp getInstance() {
        return INSTANCE;
    }

    public PostRequest post(String url) {
        return new PostRequest(url);
    }

    public class PostRequest {
        private final String url;
        private RequestBody body;

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest upRequestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            Request request = new Request.Builder().url(url).post(body).build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(callback, new Response<T>(null, e));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    try {
                        // A non-2xx status becomes an IOException so it takes the same error path
                        // as a failed connection. For example, a 404 reaches onError with the
                        // message "HTTP 404".
                        if (!raw.isSuccessful()) {
                            throw new IOException("HTTP " + raw.code());
                        }
                        // convertResponse runs on OkHttp's thread before the hop to the main
                        // thread, so reading the body never blocks the UI.
                        deliver(callback, new Response<>(callback.convertResponse(raw), null));
                    } catch (Throwable e) {
                        // Catching Throwable also sends a throwing convertResponse to onError
                        // instead of losing it on the background thread.
                        deliver(callback, new Response<T>(null, e));
                    } finally {
                        // The raw response is closed on every path, after convertResponse has read
                        // what it needs from it.
                        raw.close();
                    }
                }
            });
        }

        private <T> void deliver(final Callback<T> callback, final Response<T> response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null exception is the only success test, so a converted body that is
                    // itself null still goes to onSuccess.
                    if (response.getException() == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                }
            });
        }
    }
}

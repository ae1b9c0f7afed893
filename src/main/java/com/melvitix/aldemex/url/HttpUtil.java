/*
 * Sends a POST with a JSON body and the stored session cookie, and delivers the result
 * asynchronously. OkHttp runs the request off the calling thread. Both outcomes are posted as a
 * Message to the caller's Handler, so the reply is handled on that Handler's thread. The receiver
 * must treat an empty string as a failure, whether it came from a network error or from an
 * unreadable body.
 */
package com.melvitix.aldemex.url;

import android.os.Handler;
import android.os.Message;

import com.melvitix.aldemex.data.UserInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a JSON string to a portal action with the session cookie and hands the reply text to the
 * caller's Handler as msg.obj under msg.what; a failed request hands on "".
 */
public class HttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client for all requests, so connections and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void getUrlInfo(final Handler handler, String url, String json, final int what) {
        Request request = new Request.Builder().url(url)
                .header("Cookie", UserInfo.cookie == null ? "" : UserInfo.cookie)
                .post(RequestBody.create(JSON, json))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message.obtain(handler, what, "").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body can be read only once, and a read error is mapped to "" like a
                    // network failure.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    body = "";
                }
                Message.obtain(handler, what, body).sendToTarget();
            }
        });
    }
}

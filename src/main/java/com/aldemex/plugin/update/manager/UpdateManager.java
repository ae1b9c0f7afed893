/*
 * Singleton that posts the initiator's JSON to the update server and hands the result to the
 * registered prompter through UpdateTools.parseUpdate. It also holds the install callback that the
 * download and install code reads. The prompter field is read when the response arrives, not when
 * the request is sent, so setPrompter must come before check, and a later call changes which
 * prompter gets the reply.
 */
package com.aldemex.plugin.update.manager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.entry.UpdateInitiator;
import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.impl.MCCInstallCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @update 与服务器的交互类
 * <p>
 * 1.进行基础信息的验证和解析
 * 2.更新回调的中转简化
 *
 */
@NBSInstrumented
@SuppressWarnings ( {"unused", "WeakerAccess"} )
public class UpdateManager {

    private static UpdateManager manager;
    private static final Object lock = new Object();

    private IUpdatePrompter prompter;
    private MCCInstallCallback installCallback;

    private UpdateManager() {
    }

    // Double-checked locking: the lock is taken only while no instance exists, and the second null
    // check stops two threads from each creating one.
    public static UpdateManager getInstance() {
        if (manager == null) {
            synchronized (lock) {
                if (manager == null) {
                    manager = new UpdateManager();
                }
            }
        }
        return manager;
    }

    UpdateManager setPrompter(IUpdatePrompter prompter) {
        this.prompter = prompter;
        return this;
    }

    public UpdateManager setInstallWidgetCallback(MCCInstallCallback callback) {
        this.installCallback = callback;
        return this;
    }

    public MCCInstallCallback getInstallWidgetCallback() {
        return installCallback;
    }

    void check(UpdateInitiator updateInitiator) {
        // A new client with 10-second connect, write and read timeouts is built for every check.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        String data = updateInitiator.toJsonString();
        Logger.i("请求参数:" + data + "\nUrl:" + updateInitiator.getServerUrl());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Request request = new Request.Builder().url(updateInitiator.getServerUrl()).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure is reported as an unsuccessful parse with no body, so the
                // prompter decides the outcome.
                UpdateTools.parseUpdate(false, null, prompter);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reads the whole body as text; a failed read falls through to the same
                    // unsuccessful path as a network failure.
                    String responseText = response.body().string();
                    Logger.i("WeexUpdateManager", "check back:\n" + responseText);
                    UpdateTools.parseUpdate(true, responseText, prompter);
                } catch (IOException e) {
                    e.printStackTrace();
                    UpdateTools.parseUpdate(false, null, prompter);
                }
            }
        });
    }
}

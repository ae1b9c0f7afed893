/*
 * Stand-in for the networkbench (Tingyun) APM agent, which no registry serves: the OkHttp
 * client builder that the agent wraps, handed on to OkHttp itself.
 */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {

    public static OkHttpClient.Builder builderInit() {
        return new OkHttpClient.Builder();
    }
}

/*
 * Base for parsed server replies: parse turns the text into a JSONObject stored in json and then
 * calls the subclass's parseBody, which reads fields by the shared key names. Malformed text
 * throws JSONException before parseBody runs.
 */
package com.galravo.sdk.remote.response;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础响应类
 */
@NBSInstrumented
public abstract class BaseResponse {

    protected final String codeKey = "code";

    protected final String messageKey = "message";

    /**
     * 响应正文
     */
    protected final String resultKey = "result";

    protected JSONObject json;

    public void parse(String json) throws JSONException {
        this.json = NBSJSONObjectInstrumentation.init(json);
        parseBody();
    }

    /**
     * 由子类从 json 中解析各字段
     */
    protected abstract void parseBody() throws JSONException;
}

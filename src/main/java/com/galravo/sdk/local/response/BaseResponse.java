/*
 * Base of the response readers: parse turns the raw string into the shared json field, then calls
 * the subclass's parseFields, which reads its keys from that object.
 */
package com.galravo.sdk.local.response;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 基础响应对象
 *
 */
@NBSInstrumented
public abstract class BaseResponse {
    protected JSONObject json;

    public void parse(String jsonStr) {
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            // parseFields must come after the assignment above, since every subclass reads json.
            parseFields();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    protected abstract void parseFields();

    // 不声明受检异常地将异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Stand-in for the networkbench (Tingyun) APM agent, which no registry serves: the JSONObject
 * calls that the agent wraps, handed on to JSONObject itself.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}

/*
 * Wraps the queue server's HTTP endpoints behind one shared instance: the first getInstance call
 * reads the base URL from resources and derives seven endpoint URLs from it. Each public method
 * builds a small JSON body, posts it through a fresh HttpPoster, and hands the raw reply string
 * with a new response object of the matching type to JsonParser.json2Result. fetchToken sends the
 * caller's key as the auth token with an empty body; every other call sends whatever
 * TokenHolder.getToken() returns at that moment. A JSONException while building a body is printed
 * and the method returns null.
 */
package com.galravo.sdk.remote.api;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galravo.sdk.remote.http.HttpPoster;
import com.galravo.sdk.remote.response.ReportErrorResponse;
import com.galravo.sdk.remote.response.CallSuccessResponse;
import com.galravo.sdk.remote.response.OutQueueResponse;
import com.galravo.sdk.remote.response.InQueueResponse;
import com.galravo.sdk.remote.response.QrSuccessResponse;
import com.galravo.sdk.remote.response.QueueStatusResponse;
import com.galravo.sdk.remote.response.TokenResponse;
import com.galravo.sdk.remote.token.TokenHolder;
import com.galravo.sdk.remote.util.JsonParser;
import com.galravo.sdk.local.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK API 桥接
 */
@NBSInstrumented
public class WkRoomService {

    /**
     * Assigned once inside getInstance; volatile so the unlocked null check sees a fully
     * constructed object.
     */
    private static volatile WkRoomService instance;

    /**
     * All seven URLs are fixed here and the singleton is never rebuilt, so a changed queue_url
     * only applies to a newly created instance.
     */
    private WkRoomService(Context context) {
        this.context = context;
        // The queue server's base URL, the setting queue_url (res/values/config.xml).
        String queueUrl = context.getString(R.string.queue_url);
        // Paths are appended with no separator, so the base must end in "/": a base ending in
        // "/api/" gives ".../api/fetch/token", while "/api" would give ".../apifetch/token".
        fetchTokenUrl = queueUrl + "fetch/token";
        inqUrl = queueUrl + "inq";
        outqUrl = queueUrl + "outq";
        isPairedUrl = queueUrl + "ispaired";
        crsuccUrl = queueUrl + "crsucc";
        rerrUrl = queueUrl + "rerr";
        qrsuccUrl = queueUrl + "qrsucc";
    }

    /**
     * Only the first call's Context is used; later calls get the same instance no matter which
     * Context they pass.
     */
    public static synchronized WkRoomService getInstance(Context context) {
        if (instance == null) {
            synchronized (WkRoomService.class) {
                if (instance == null) {
                    instance = new WkRoomService(context);
                }
            }
        }
        return instance;
    }

    /**
     * 接口地址
     */
    private final String fetchTokenUrl;

    private final String inqUrl;

    private final String outqUrl;

    private final String isPairedUrl;

    private final String crsuccUrl;

    private final String rerrUrl;

    private final String qrsuccUrl;

    private Context context;

    /**
     * 获取 token
     */
    public TokenResponse fetchToken(String key) {
        // 执行 post 请求
        String result = new HttpPoster().post(fetchTokenUrl, "", key);
        // On a non-200 status or network failure HttpPoster returns null, and that null is passed
        // to json2Result as is.
        return (TokenResponse) JsonParser.json2Result(new TokenResponse(), result);
    }

    /**
     * 入队列请求
     */
    public InQueueResponse enterQueue(String orderId) {
        String result = null;
        try {
            // The body is {"orderId": orderId}; in org.json a null value removes the key, so a
            // null orderId sends {}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            // 执行 post 请求
            result = new HttpPoster().post(inqUrl, NBSJSONObjectInstrumentation.toString(jsonObject), TokenHolder.getToken());
            return (InQueueResponse) JsonParser.json2Result(new InQueueResponse(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 出队列请求
     */
    public OutQueueResponse leaveQueue() {
        // 执行 post 请求
        String result = new HttpPoster().post(outqUrl, "", TokenHolder.getToken());
        return (OutQueueResponse) JsonParser.json2Result(new OutQueueResponse(), result);
    }

    /**
     * 查询队列状态
     */
    public QueueStatusResponse queryQueueStatus(String orderId) {

        // Same flow as enterQueue against the ispaired endpoint; the parsed code tells whether the
        // order was matched or is still waiting.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            // 执行 post 请求
            String result = new HttpPoster().post(isPairedUrl, NBSJSONObjectInstrumentation.toString(jsonObject), TokenHolder.getToken());
            // 响应中含 userSig，不记录正文
            Log.i("WkRoomServiceHelper", result == null ? "ispaired: no response" : "ispaired: response received");
            return (QueueStatusResponse) JsonParser.json2Result(new QueueStatusResponse(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上报视频成功信息
     */
    public CallSuccessResponse reportCallSuccess(String orderId, int roomId) {
        String result = null;
        try {
            // Body carries both fields, with roomId as a JSON number: orderId "A1" and roomId 42
            // give {"orderId":"A1","roomId":42}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            jsonObject.put("roomId", roomId);
            result = new HttpPoster().post(crsuccUrl, NBSJSONObjectInstrumentation.toString(jsonObject), TokenHolder.getToken());
            return (CallSuccessResponse) JsonParser.json2Result(new CallSuccessResponse(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上报失败信息
     */
    public ReportErrorResponse reportError(String orderId, int roomId) {
        String result = null;
        try {
            // Same body layout as reportCallSuccess, posted to the rerr endpoint.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            jsonObject.put("roomId", roomId);
            result = new HttpPoster().post(rerrUrl, NBSJSONObjectInstrumentation.toString(jsonObject), TokenHolder.getToken());
            return (ReportErrorResponse) JsonParser.json2Result(new ReportErrorResponse(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上报二维码成功
     */
    public QrSuccessResponse reportQrSuccess(String orderId, int roomId) {
        String result = null;
        try {
            // Same body layout again, posted to the qrsucc endpoint.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            jsonObject.put("roomId", roomId);
            result = new HttpPoster().post(qrsuccUrl, NBSJSONObjectInstrumentation.toString(jsonObject), TokenHolder.getToken());
            return (QrSuccessResponse) JsonParser.json2Result(new QrSuccessResponse(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

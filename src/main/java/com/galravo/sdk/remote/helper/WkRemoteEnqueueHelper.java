/*
 * Puts the user into the queue for a room through the room service and passes the reply to a
 * listener. enqueue checks connectivity on the caller's thread, posts START, and runs enterQueue
 * on the shared pool; the worker answers with FAILURE or COMPLETION, which BaseHandler turns into
 * onFailure or onResult on the helper's thread.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;

import com.galravo.sdk.remote.api.WkRoomService;
import com.galravo.sdk.remote.response.BaseResponse;
import com.galravo.sdk.remote.response.InQueueResponse;
import com.galravo.sdk.remote.listener.IWkRemoteEnqueueListener;
import com.galravo.sdk.common.util.NetManager;
import com.galravo.sdk.common.util.ThreadPoolUtil;

public class WkRemoteEnqueueHelper extends BaseHelper {
    private Context context;
    private IWkRemoteEnqueueListener listener;
    private BaseHandler handler;

    private WkRemoteEnqueueHelper(Context context) {
        this.context = context;
        this.handler = new BaseHandler(this.context, this);
    }

    public static WkRemoteEnqueueHelper config(Context context) {
        return new WkRemoteEnqueueHelper(context);
    }

    public WkRemoteEnqueueHelper addListener(IWkRemoteEnqueueListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * If the network is down, failure 9001 is reported synchronously and neither START nor the
     * request is sent.
     */
    public void enqueue(final String roomId) {
        if (!NetManager.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailure(9001, "网络未连接");
            }
        } else {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    InQueueResponse response = WkRoomService.getInstance(context).enterQueue(roomId);
                    // A null response is the only path to FAILURE; any returned object, even with
                    // an error code, goes through COMPLETION.
                    if (response == null) {
                        handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                    } else {
                        handler.obtainMessage(BaseHandler.COMPLETION, response).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (listener != null) {
            InQueueResponse inResponse = (InQueueResponse) response;
            // Code 1 yields onSuccess and 11 yields onTokenInValid; everything else is reported as
            // 9005 with the response message.
            if (1L == inResponse.getCode()) {
                listener.onSuccess();
            } else if (11L == inResponse.getCode()) {
                listener.onTokenInValid();
            } else {
                listener.onFailure(9005, inResponse.getMessage());
            }
        }
    }

    @Override
    protected void onFailure() {
        if (listener != null) {
            // Chooses between 9004 and 9001 by checking the network again when the failure is
            // delivered.
            if (NetManager.isNetworkAvailable(context)) {
                listener.onFailure(9004, "网络超时");
            } else {
                listener.onFailure(9001, "网络未连接");
            }
        }
    }

}

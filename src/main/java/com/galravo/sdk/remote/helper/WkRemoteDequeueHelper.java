/*
 * Asks the room service to take the user out of the queue and maps its reply to listener
 * callbacks. dequeue checks the network, posts START, and calls leaveQueue on the shared thread
 * pool; the worker posts FAILURE on a null reply or COMPLETION with it, and BaseHandler delivers
 * these to onFailure or onResult on the thread that built the helper.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;

import com.galravo.sdk.remote.api.WkRoomService;
import com.galravo.sdk.remote.response.BaseResponse;
import com.galravo.sdk.remote.response.OutQueueResponse;
import com.galravo.sdk.remote.listener.IWkRemoteDequeueListener;
import com.galravo.sdk.common.util.NetManager;
import com.galravo.sdk.common.util.ThreadPoolUtil;

public class WkRemoteDequeueHelper extends BaseHelper {
    private Context context;
    private IWkRemoteDequeueListener listener;
    private BaseHandler handler;

    private WkRemoteDequeueHelper(Context context) {
        this.context = context;
        this.handler = new BaseHandler(this.context, this);
    }

    public static WkRemoteDequeueHelper config(Context context) {
        return new WkRemoteDequeueHelper(context);
    }

    public WkRemoteDequeueHelper addListener(IWkRemoteDequeueListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Offline, the listener hears failure 9001 straight away and onStart is skipped. The request
     * takes no arguments beyond what WkRoomService holds.
     */
    public void dequeue() {
        if (!NetManager.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailure(9001, "网络未连接");
            }
        } else {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    OutQueueResponse response = WkRoomService.getInstance(context).leaveQueue();
                    // Null is the only signal of a failed call; a non-null reply always reaches
                    // onResult for code checking.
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
            OutQueueResponse outResponse = (OutQueueResponse) response;
            // Besides 1 for onSuccess and 11 for onTokenInValid, code 6 reports pairCompleted
            // instead of a failure; any remaining code becomes 9005 with the reply's message.
            if (1L == outResponse.getCode()) {
                listener.onSuccess();
            } else if (11L == outResponse.getCode()) {
                listener.onTokenInValid();
            } else if (6L == outResponse.getCode()) {
                listener.pairCompleted();
            } else {
                listener.onFailure(9005, outResponse.getMessage());
            }
        }
    }

    @Override
    protected void onFailure() {
        if (listener != null) {
            // Connectivity is rechecked here: a null reply while connected yields 9004, otherwise
            // 9001.
            if (NetManager.isNetworkAvailable(context)) {
                listener.onFailure(9004, "网络超时");
            } else {
                listener.onFailure(9001, "网络未连接");
            }
        }
    }
}

/*
 * Reports a room-creation failure to the room service off the calling thread and relays the
 * outcome to a listener. createRoomFail checks connectivity, posts START, and runs reportError on
 * the shared pool; the worker posts FAILURE for a null response or COMPLETION carrying it.
 * BaseHandler then calls onStart, onFailure or onResult on the thread that built the helper, and
 * these turn into listener calls.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;

import com.galravo.sdk.remote.api.WkRoomService;
import com.galravo.sdk.remote.response.BaseResponse;
import com.galravo.sdk.remote.response.ReportErrorResponse;
import com.galravo.sdk.remote.listener.IWkRemoteCreateRoomFailListener;
import com.galravo.sdk.common.util.NetManager;
import com.galravo.sdk.common.util.ThreadPoolUtil;

/**
 * 对接创建房间失败上报接口
 */
public class WkRemoteCreateRoomFailHelper extends BaseHelper {

    /**
     * Held strongly for connectivity checks and the service lookup, besides the handler's weak
     * reference.
     */
    private Context context;
    private IWkRemoteCreateRoomFailListener listener;
    private BaseHandler handler;

    private WkRemoteCreateRoomFailHelper(Context context) {
        this.context = context;
        this.handler = new BaseHandler(this.context, this);
    }

    public static WkRemoteCreateRoomFailHelper config(Context context) {
        return new WkRemoteCreateRoomFailHelper(context);
    }

    public WkRemoteCreateRoomFailHelper addListener(IWkRemoteCreateRoomFailListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * With no network the listener gets failure 9001 synchronously on the caller's thread, and
     * onStart is never called.
     */
    public void createRoomFail(final int errorCode, final String roomId) {
        if (!NetManager.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailure(9001, "网络未连接");
            }
        } else {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ReportErrorResponse response = WkRoomService.getInstance(context).reportError(roomId, errorCode);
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
            ReportErrorResponse errorResponse = (ReportErrorResponse) response;
            // Code 1 maps to onSuccess and 11 to onTokenIsInValid; every other code becomes
            // failure 9005 with the response's own message.
            if (1L == errorResponse.getCode()) {
                listener.onSuccess();
            } else if (11L == errorResponse.getCode()) {
                listener.onTokenIsInValid();
            } else {
                listener.onFailure(9005, errorResponse.getMessage());
            }
        }
    }

    @Override
    protected void onFailure() {
        // A null response is told apart by a fresh connectivity check at delivery time: 9004 if
        // the network is up, otherwise 9001.
        if (listener != null) {
            if (NetManager.isNetworkAvailable(context)) {
                listener.onFailure(9004, "网络超时");
            } else {
                listener.onFailure(9001, "网络未连接");
            }
        }
    }


}

/*
 * Reports a room exit with a status to the room service and turns the reply into listener calls.
 * exitRoomSuccess checks the network, posts START, and runs reportQrSuccess on the shared pool;
 * the worker posts FAILURE for a null reply or COMPLETION with the reply, and BaseHandler delivers
 * them to onFailure or onResult on the thread that created the helper.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;

import com.galravo.sdk.remote.api.WkRoomService;
import com.galravo.sdk.remote.response.BaseResponse;
import com.galravo.sdk.remote.response.QrSuccessResponse;
import com.galravo.sdk.remote.listener.IWkRemoteExitRoomSuccessListener;
import com.galravo.sdk.common.util.NetManager;
import com.galravo.sdk.common.util.ThreadPoolUtil;

/**
 * 对接上报退出房间成功接口
 */
public class WkRemoteExitRoomSuccessHelper extends BaseHelper {
    /**
     * Needed for the network checks and the service lookup; the handler keeps its own weak
     * reference.
     */
    private Context context;
    private IWkRemoteExitRoomSuccessListener listener;
    private BaseHandler handler;

    private WkRemoteExitRoomSuccessHelper(Context context) {
        this.context = context;
        this.handler = new BaseHandler(this.context, this);
    }

    public static WkRemoteExitRoomSuccessHelper config(Context context) {
        return new WkRemoteExitRoomSuccessHelper(context);
    }

    public WkRemoteExitRoomSuccessHelper addListener(IWkRemoteExitRoomSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Without a connection the listener receives 9001 immediately and onStart is not called.
     * Otherwise onStart is queued first, so it always precedes the outcome.
     */
    public void exitRoomSuccess(final int status, final String roomId) {
        if (!NetManager.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailure(9001, "网络未连接");
            }
        } else {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    QrSuccessResponse response = WkRoomService.getInstance(context).reportQrSuccess(roomId, status);
                    // Only a null reply counts as a call failure; every non-null reply is judged
                    // by its code in onResult.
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
            QrSuccessResponse qrResponse = (QrSuccessResponse) response;
            // Code 1 reports onSuccess and 11 reports onTokenIsInValid; other codes turn into 9005
            // with the reply's message.
            if (1L == qrResponse.getCode()) {
                listener.onSuccess();
            } else if (11L == qrResponse.getCode()) {
                listener.onTokenIsInValid();
            } else {
                listener.onFailure(9005, qrResponse.getMessage());
            }
        }
    }

    @Override
    protected void onFailure() {
        if (listener != null) {
            // Network state at delivery time decides the failure code: 9004 when connected, 9001
            // when not.
            if (NetManager.isNetworkAvailable(context)) {
                listener.onFailure(9004, "网络超时");
            } else {
                listener.onFailure(9001, "网络未连接");
            }
        }
    }
}

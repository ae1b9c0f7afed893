/*
 * Reports a successful room creation with a status to the room service, then routes the reply to a
 * listener. The network check and START happen on the caller's thread, reportCallSuccess runs on
 * the shared pool, and the worker hands either FAILURE or COMPLETION back through BaseHandler so
 * listener callbacks arrive on the helper's own thread.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;

import com.galravo.sdk.remote.api.WkRoomService;
import com.galravo.sdk.remote.response.BaseResponse;
import com.galravo.sdk.remote.response.CallSuccessResponse;
import com.galravo.sdk.remote.listener.IWkRemoteCreateRoomSuccessListener;
import com.galravo.sdk.common.util.NetManager;
import com.galravo.sdk.common.util.ThreadPoolUtil;

/**
 * 对接上报创建成功接口
 */
public class WkRemoteCreateRoomSuccessHelper extends BaseHelper {
    /**
     * Kept for the connectivity checks and WkRoomService lookup; the handler separately holds it
     * weakly.
     */
    private Context context;
    private IWkRemoteCreateRoomSuccessListener listener;
    private BaseHandler handler;

    private WkRemoteCreateRoomSuccessHelper(Context context) {
        this.context = context;
        this.handler = new BaseHandler(this.context, this);
    }

    public static WkRemoteCreateRoomSuccessHelper config(Context context) {
        return new WkRemoteCreateRoomSuccessHelper(context);
    }

    public WkRemoteCreateRoomSuccessHelper addListener(IWkRemoteCreateRoomSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Offline callers get failure 9001 immediately, with no onStart. Otherwise START is queued
     * before the task is submitted, so onStart is delivered ahead of the result.
     */
    public void createRoomSuccess(final int status, final String roomId) {
        if (!NetManager.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailure(9001, "网络未连接");
            }
        } else {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CallSuccessResponse response = WkRoomService.getInstance(context).reportCallSuccess(roomId, status);
                    // A null reply from the service is the only case treated as a transport
                    // failure; any non-null reply goes to onResult, whatever its code.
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
            CallSuccessResponse successResponse = (CallSuccessResponse) response;
            // Code 1 means onSuccess and 11 means onTokenIsInValid; other codes are reported as
            // 9005 carrying the response message.
            if (1L == successResponse.getCode()) {
                listener.onSuccess();
            } else if (11L == successResponse.getCode()) {
                listener.onTokenIsInValid();
            } else {
                listener.onFailure(9005, successResponse.getMessage());
            }
        }
    }

    @Override
    protected void onFailure() {
        if (listener != null) {
            // The failure code depends on connectivity when the message is handled, not when the
            // request started: 9004 while connected, 9001 otherwise.
            if (NetManager.isNetworkAvailable(context)) {
                listener.onFailure(9004, "网络超时");
            } else {
                listener.onFailure(9001, "网络未连接");
            }
        }
    }
}

/*
 * Queries the queue status for a room and turns the reply into one of several listener callbacks.
 * pair checks connectivity, posts START, and calls queryQueueStatus on the shared pool; a null
 * reply becomes FAILURE and anything else COMPLETION, both handed back through BaseHandler to the
 * thread that built the helper. Each call is a single query, so the helper does not poll by
 * itself.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;

import com.galravo.sdk.remote.api.WkRoomService;
import com.galravo.sdk.remote.response.BaseResponse;
import com.galravo.sdk.remote.response.QueueStatusResponse;
import com.galravo.sdk.remote.listener.IWkRemotePairRequestListener;
import com.galravo.sdk.common.util.NetManager;
import com.galravo.sdk.common.util.ThreadPoolUtil;

public class WkRemotePairRequestHelper extends BaseHelper {
    private Context context;
    private IWkRemotePairRequestListener listener;
    private BaseHandler handler;

    private WkRemotePairRequestHelper(Context context) {
        this.context = context;
        this.handler = new BaseHandler(this.context, this);
    }

    public static WkRemotePairRequestHelper config(Context context) {
        return new WkRemotePairRequestHelper(context);
    }

    public WkRemotePairRequestHelper addListener(IWkRemotePairRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Offline, failure 9001 is reported at once on the caller's thread and onStart is skipped.
     */
    public void pair(final String roomId) {
        if (!NetManager.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailure(9001, "网络未连接");
            }
        } else {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    QueueStatusResponse response = WkRoomService.getInstance(context).queryQueueStatus(roomId);
                    // A null reply is the only transport failure; non-null replies are always
                    // dispatched by code in onResult.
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
            QueueStatusResponse statusResponse = (QueueStatusResponse) response;
            // Each code picks one callback: 1 passes identifier, user signature and room id to
            // pairCompleted; 2 passes position and estimated time to updateQueueInfo; 3, 4 and 5
            // call pairNotInQueue, onNoCustomerOnline and onNoCustomerInQueue; 11 calls
            // onTokenInValid. Any other code becomes failure 9005 with the reply's message.
            if (1 == statusResponse.getCode()) {
                listener.pairCompleted(statusResponse.getIdentifier(), statusResponse.getUserSig(), statusResponse.getRoomId());
            } else if (2 == statusResponse.getCode()) {
                listener.updateQueueInfo(statusResponse.getPosition(), statusResponse.getEstimateTime());
            } else if (3 == statusResponse.getCode()) {
                listener.pairNotInQueue();
            } else if (4 == statusResponse.getCode()) {
                listener.onNoCustomerOnline();
            } else if (5 == statusResponse.getCode()) {
                listener.onNoCustomerInQueue();
            } else if (11 == statusResponse.getCode()) {
                listener.onTokenInValid();
            } else {
                listener.onFailure(9005, statusResponse.getMessage());
            }
        }
    }

    @Override
    protected void onFailure() {
        if (listener != null) {
            // Rechecks the network when the failure arrives: 9004 if connected, 9001 otherwise.
            if (NetManager.isNetworkAvailable(context)) {
                listener.onFailure(9004, "网络超时");
            } else {
                listener.onFailure(9001, "网络未连接");
            }
        }
    }
}

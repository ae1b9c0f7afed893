/*
 * Sends an order's id, number and status to the local API through submitDemoOrder and reports the
 * reply to an ILocalOrderSyncListener. syncOrder runs the call on the thread pool only after the
 * network and token checks pass. It posts message 1 first, then message 4 for a null reply or 5
 * with the ReplyResponse. onResult sends code 0 to onSuccess, 10008 to onLoginTimeout and anything
 * else to onFailure with the message.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;

import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.ReplyResponse;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.business.listener.ILocalOrderSyncListener;

public class LocalOrderSyncHelper extends LocalBaseHelper {

    private ILocalOrderSyncListener orderSyncListener;

    private LocalOrderSyncHelper(Context context) {
        super(context);
    }

    public static LocalOrderSyncHelper config(Context context) {
        return new LocalOrderSyncHelper(context);
    }

    public LocalOrderSyncHelper addListener(ILocalOrderSyncListener listener) {
        super.setListener(listener);
        this.orderSyncListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResponse response) {
        // Responses arriving with no listener set are discarded.
        if (null == orderSyncListener) {
            return;
        }

        // The cast assumes the ReplyResponse posted by syncOrder.
        ReplyResponse replyResponse = (ReplyResponse) response;
        long code = replyResponse.getCode();
        if (0L == code) {
            orderSyncListener.onSuccess();
        } else if (10008L == code) {
            orderSyncListener.onLoginTimeout();
        } else {
            orderSyncListener.onFailure(code, replyResponse.getMsg());
        }
    }

    public void syncOrder(final String orderId, final String orderNo, final String orderStatus) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Each call builds a new LocalApiServiceImpl from the helper's context and
                    // passes the three strings through unchanged.
                    ReplyResponse replyResponse = new LocalApiServiceImpl(context).submitDemoOrder(orderId, orderNo, orderStatus);
                    if (null == replyResponse) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(5, replyResponse).sendToTarget();
                    }
                }
            });
        }
    }
}

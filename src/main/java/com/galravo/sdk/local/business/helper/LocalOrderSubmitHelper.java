/*
 * Submits an order through the local API with no arguments and reports the acknowledgement to an
 * ILocalOrderSubmitListener. submitOrder checks network and token, posts message 1 and calls the
 * API on the thread pool. It then posts message 4 on a null result, or 5 with the AckResponse.
 * onResult maps code 0 to onSuccess, 10008 to onLoginTimeout and the rest to onFailure.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;

import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.response.AckResponse;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.business.listener.ILocalOrderSubmitListener;

public class LocalOrderSubmitHelper extends LocalBaseHelper {

    private ILocalOrderSubmitListener orderSubmitListener;

    private LocalOrderSubmitHelper(Context context) {
        super(context);
    }

    public static LocalOrderSubmitHelper config(Context context) {
        return new LocalOrderSubmitHelper(context);
    }

    /**
     * Registers the listener with the base helper and keeps the typed copy used by onResult;
     * returns this for chaining.
     */
    public LocalOrderSubmitHelper addListener(ILocalOrderSubmitListener listener) {
        super.setListener(listener);
        this.orderSubmitListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null == orderSubmitListener) {
            return;
        }

        // The cast assumes the AckResponse posted by submitOrder.
        AckResponse ackResponse = (AckResponse) response;
        long code = ackResponse.getCode();
        if (0L == code) {
            orderSubmitListener.onSuccess();
        } else if (10008L == code) {
            orderSubmitListener.onLoginTimeout();
        } else {
            orderSubmitListener.onFailure(code, ackResponse.getMsg());
        }
    }

    public void submitOrder() {
        // If either check fails, nothing is posted and no request starts.
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AckResponse ackResponse = new LocalApiServiceImpl(context).submitOrder();
                    if (null == ackResponse) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(5, ackResponse).sendToTarget();
                    }
                }
            });
        }
    }
}

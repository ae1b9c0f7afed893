/*
 * Requests a StOrderId for a user and location from the local API and passes it to an
 * ILocalStOrderIdCreateListener after saving it in StOrderIdHolder. createStOrderId checks network
 * and token, posts message 1 and calls fetchStOrderId on the thread pool. It then posts message 4
 * for a null response or 5 with the RawDataResponse. onResult maps code 0 to storing plus
 * onSuccess, 10008 to onLoginTimeout and other codes to onFailure.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;

import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.RawDataResponse;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.business.listener.ILocalStOrderIdCreateListener;
import com.galravo.sdk.local.token2.StOrderIdHolder;

public class LocalStOrderIdCreateHelper extends LocalBaseHelper {

    /**
     * Typed listener used by onResult; the same object is also given to the base helper in
     * addListener.
     */
    private ILocalStOrderIdCreateListener stOrderIdCreateListener;

    private LocalStOrderIdCreateHelper(Context context) {
        super(context);
    }

    public static LocalStOrderIdCreateHelper config(Context context) {
        return new LocalStOrderIdCreateHelper(context);
    }

    public LocalStOrderIdCreateHelper addListener(ILocalStOrderIdCreateListener listener) {
        super.setListener(listener);
        this.stOrderIdCreateListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null == stOrderIdCreateListener) {
            return;
        }

        // The cast assumes the RawDataResponse posted by createStOrderId.
        RawDataResponse rawDataResponse = (RawDataResponse) response;
        long code = rawDataResponse.getCode();
        if (0L == code) {
            // The result is stored in StOrderIdHolder before the listener is called, so the listener
            // can read it back. Without a listener onResult returns early and nothing is stored.
            StOrderIdHolder.setStOrderId(rawDataResponse.getResult());
            stOrderIdCreateListener.onSuccess(rawDataResponse.getResult());
        } else if (10008L == code) {
            stOrderIdCreateListener.onLoginTimeout();
        } else {
            stOrderIdCreateListener.onFailure(code, rawDataResponse.getMsg());
        }
    }

    public void createStOrderId(final String userId,
                                 final double longitude,
                                 final double latitude,
                                 final String address) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The user id, coordinates and address are passed on as given; the helper does
                    // not validate any of them.
                    RawDataResponse rawDataResponse = new LocalApiServiceImpl(context).fetchStOrderId(userId, longitude, latitude, address);
                    // A null response posts message 4; otherwise message 5 carries the response
                    // toward onResult.
                    if (null == rawDataResponse) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(5, rawDataResponse).sendToTarget();
                    }
                }
            });
        }
    }
}

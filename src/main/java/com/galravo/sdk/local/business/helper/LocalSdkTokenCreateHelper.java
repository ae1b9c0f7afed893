/*
 * Obtains a token from the login API on a pool thread and hands the raw result to an
 * ILocalSdkTokenCreateListener. createSdkToken posts message 1 before the call, then message 4 for
 * a null response or 5 with the RawResultResponse. onResult routes code 0 to storing plus
 * onSuccess, 10008 to onLoginTimeout and other codes to onFailure.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;

import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.RawResultResponse;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.business.listener.ILocalSdkTokenCreateListener;
import com.galravo.sdk.local.token.LocalTokenManager;

/**
 * Requests an SDK token through login, keeps it in LocalTokenManager for the later calls and
 * returns the raw result to the listener.
 */
public class LocalSdkTokenCreateHelper extends LocalBaseHelper {

    private ILocalSdkTokenCreateListener sdkTokenCreateListener;

    private LocalSdkTokenCreateHelper(Context context) {
        super(context);
    }

    public static LocalSdkTokenCreateHelper config(Context context) {
        return new LocalSdkTokenCreateHelper(context);
    }

    public LocalSdkTokenCreateHelper addListener(ILocalSdkTokenCreateListener listener) {
        super.setListener(listener);
        this.sdkTokenCreateListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResponse response) {
        // Because this returns early without a listener, the token is not stored in
        // LocalTokenManager either. A listener must be added before createSdkToken for the token
        // to be kept.
        if (null == sdkTokenCreateListener) {
            return;
        }

        RawResultResponse rawResultResponse = (RawResultResponse) response;
        long code = rawResultResponse.getCode();
        if (0L == code) {
            // Stored before onSuccess, so code run from the listener already sees the new token.
            LocalTokenManager.setSdkToken(rawResultResponse.getResult());
            sdkTokenCreateListener.onSuccess(rawResultResponse.getResult());
        } else if (10008L == code) {
            sdkTokenCreateListener.onLoginTimeout();
        } else {
            // This response type exposes getMessage rather than the getMsg used by the other
            // responses.
            sdkTokenCreateListener.onFailure(code, rawResultResponse.getMessage());
        }
    }

    public void createSdkToken() {
        // There is no checkToken here, unlike the other helpers' requests; the package check runs
        // first and short-circuits the network check.
        if (checkPackage() && checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    RawResultResponse rawResultResponse = new LocalApiServiceImpl(context).login();
                    if (null == rawResultResponse) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(5, rawResultResponse).sendToTarget();
                    }
                }
            });
        }
    }
}

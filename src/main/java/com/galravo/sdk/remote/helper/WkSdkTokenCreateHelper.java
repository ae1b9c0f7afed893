/*
 * Requests an SDK token for a user id. create checks connectivity, posts a start message to the
 * handler, then fetches the token on a pooled thread and posts either a failure message or the
 * response back through the handler. onStart, onResult and onFailure turn these outcomes into
 * listener calls and store the token in TokenHolder on success.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;

import com.galravo.sdk.remote.api.WkRoomService;
import com.galravo.sdk.remote.listener.IWkSdkTokenCreateListener;
import com.galravo.sdk.remote.response.BaseResponse;
import com.galravo.sdk.remote.response.TokenResponse;
import com.galravo.sdk.remote.token.TokenHolder;
import com.galravo.sdk.common.util.NetManager;
import com.galravo.sdk.common.util.ThreadPoolUtil;

/**
 * SDK创建token请求助手类
 */
public class WkSdkTokenCreateHelper extends BaseHelper{
    private IWkSdkTokenCreateListener tokenListener;
    private BaseHandler handler;
    private Context context;

    private WkSdkTokenCreateHelper(Context context){
        this.context = context;
        handler = new BaseHandler(context, this);
    }

    public static WkSdkTokenCreateHelper config(Context context){
        return new WkSdkTokenCreateHelper(context);
    }

    public WkSdkTokenCreateHelper addListener(IWkSdkTokenCreateListener listener){
        this.tokenListener = listener;
        return this;
    }

    public void create(final String userId){
        if(NetManager.isNetworkAvailable(context)){
            // Message 1 goes out before the request, message 4 on a null response, and message 5
            // carries the response. All of them pass through the handler, so the listener is not
            // called from the pool thread.
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TokenResponse response = WkRoomService.getInstance(context).fetchToken(userId);
                    if(null == response){
                        handler.obtainMessage(4).sendToTarget();
                        return;
                    }
                    handler.obtainMessage(5, response).sendToTarget();
                }
            });
        }else {
            // When offline, the listener gets 9001 at once, and no request or handler message is
            // sent.
            if(tokenListener != null){
                tokenListener.onFailure(9001, "网络未连接");
            }
        }
    }

    @Override
    protected void onStart() {
        if(tokenListener != null){
            tokenListener.onStart();
        }
    }

    @Override
    protected void onResult(BaseResponse response) {
        if(tokenListener != null){
            TokenResponse tokenResponse = (TokenResponse) response;
            // Code 1 stores the result as the token and reports success, 12 goes to onTokenError,
            // and any other code is passed on as 9005 with the server message. With no listener
            // set, nothing happens, not even storing the token.
            if(1L == tokenResponse.getCode()){
                TokenHolder.setToken(tokenResponse.getResult());
                tokenListener.onSuccess();
            }else if(12L == tokenResponse.getCode()){
                tokenListener.onTokenError();
            }else {
                tokenListener.onFailure(9005, tokenResponse.getMessage());
            }
        }
    }

    @Override
    protected void onFailure() {
        if(tokenListener != null){
            // Connectivity is checked again at failure time: still online gives 9004, a timeout,
            // and offline gives 9001.
            if(NetManager.isNetworkAvailable(context)){
                tokenListener.onFailure(9004, "网络超时");
            }else {
                tokenListener.onFailure(9001, "网络未连接");
            }
        }
    }
}

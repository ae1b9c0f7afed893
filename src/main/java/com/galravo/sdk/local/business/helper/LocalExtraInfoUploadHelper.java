/*
 * Uploads a free-form extra-info string and reports the result through
 * ILocalExtraInfoUploadListener. extraInfoUpload needs the network and token checks to pass, with
 * no package check, and then posts START. It calls uploadExtraInfo on a pool thread, and the
 * ErrorResponse reaches onResult through the base handler.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;

import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.ErrorResponse;
import com.galravo.sdk.local.business.listener.ILocalExtraInfoUploadListener;

public class LocalExtraInfoUploadHelper extends LocalBaseHelper {

    /**
     * Held with its concrete type so onResult can call this listener's callbacks.
     */
    private ILocalExtraInfoUploadListener listener5;

    /**
     * 构造方法
     */
    private LocalExtraInfoUploadHelper(Context context) {
        super(context);
    }

    public static LocalExtraInfoUploadHelper config(Context context) {
        return new LocalExtraInfoUploadHelper(context);
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null != listener5) {
            ErrorResponse errorResponse = (ErrorResponse) response;
            // Code 0 calls onSuccess, 10008 calls onLoginTimeout, and any other code calls
            // onFailure with the server's code and msg.
            if (0 == errorResponse.getCode()) {
                listener5.onSuccess();
            } else if (10008 == errorResponse.getCode()) {
                listener5.onLoginTimeout();
            } else {
                listener5.onFailure(errorResponse.getCode(), errorResponse.getMsg());
            }
        }
    }

    /**
     * 添加listener
     */
    public LocalExtraInfoUploadHelper addListener(ILocalExtraInfoUploadListener listener5) {
        super.setListener(listener5);
        this.listener5 = listener5;
        return this;
    }

    /**
     * 上传其他信息
     */
    public void extraInfoUpload(final String extraInfo) {
        // extraInfo is passed to the service without any null or empty check in this class.
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(LocalBaseHelper.LocalBaseHandler.START).sendToTarget();
            // 上传
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Unlike the sibling helpers, any exception from creating the service or
                    // uploading is caught and turned into FAILURE. The listener still hears back,
                    // with 9004 or 9001 from notifyNetworkError.
                    try {
                        LocalApiServiceImpl service = new LocalApiServiceImpl(context);
                        ErrorResponse response = service.uploadExtraInfo(extraInfo);
                        // 根据结果做出处理
                        if (null == response) {
                            handler.obtainMessage(LocalBaseHandler.FAILURE).sendToTarget();
                        } else {
                            handler.obtainMessage(LocalBaseHandler.COMPLETION, response).sendToTarget();
                        }
                    } catch (Exception e) {
                        handler.obtainMessage(LocalBaseHandler.FAILURE).sendToTarget();
                    }
                }
            });
        }
    }
}

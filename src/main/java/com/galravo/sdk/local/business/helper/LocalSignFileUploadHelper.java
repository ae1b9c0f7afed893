/*
 * Compresses each signature image in a map to base64 and uploads the whole map as a contract
 * through the local API, reporting the result to an ILocalSignFileUploadListener. uploadSignFile
 * checks network and token and posts message 1. It converts every entry on the thread pool before
 * a single uploadContract call. Message 6 is posted when any image fails to convert, and 4 for a
 * null response. Message 5 carries the ResultCodeResponse, which onResult maps to onSuccess,
 * onLoginTimeout or onFailure.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.ResultCodeResponse;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.business.listener.ILocalSignFileUploadListener;

import java.util.Map;

public class LocalSignFileUploadHelper extends LocalBaseHelper {

    private ILocalSignFileUploadListener signFileUploadListener;

    private LocalSignFileUploadHelper(Context context) {
        super(context);
    }

    public static LocalSignFileUploadHelper config(Context context) {
        return new LocalSignFileUploadHelper(context);
    }

    public LocalSignFileUploadHelper addListener(ILocalSignFileUploadListener listener) {
        super.setListener(listener);
        this.signFileUploadListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null == signFileUploadListener) {
            return;
        }

        // The cast assumes the ResultCodeResponse posted by uploadSignFile.
        ResultCodeResponse resultCodeResponse = (ResultCodeResponse) response;
        long code = resultCodeResponse.getCode();
        if (0L == code) {
            signFileUploadListener.onSuccess();
        } else if (10008L == code) {
            signFileUploadListener.onLoginTimeout();
        } else {
            signFileUploadListener.onFailure(code, resultCodeResponse.getMsg());
        }
    }

    public void uploadSignFile(final Map<String, String> signFiles) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Values are replaced in the caller's own map under the same keys, so after a
                    // successful run each value holds base64 instead of a path. Replacing an
                    // existing key's value is not a structural change for common maps such as
                    // HashMap, so iteration continues. An empty map skips the loop and uploads an
                    // empty map.
                    for (Map.Entry<String, String> entry : signFiles.entrySet()) {
                        String key = entry.getKey();
                        String signFilePath = entry.getValue();

                        // 文件路径替换为压缩后的base64
                        String signBase64 = ImageUtil.compressImage2Base64(signFilePath, false);
                        // The first image that fails stops the whole upload with message 6;
                        // entries converted before it keep their base64 values.
                        if (TextUtils.isEmpty(signBase64)) {
                            handler.obtainMessage(6).sendToTarget();
                            return;
                        }

                        signFiles.put(key, signBase64);
                    }
                    // Runs once, with all entries converted.
                    ResultCodeResponse resultCodeResponse = new LocalApiServiceImpl(context).uploadContract(signFiles);
                    if (null == resultCodeResponse) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(5, resultCodeResponse).sendToTarget();
                    }
                }
            });
        }
    }
}

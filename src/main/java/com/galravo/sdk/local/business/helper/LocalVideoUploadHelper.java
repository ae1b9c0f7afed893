/*
 * Uploads a video with its thumbnail and a zip file through the local API service, optionally with
 * an avatar image, and reports to an ILocalVideoUploadListener. uploadVideo checks network and
 * token, posts message 1, then on a pool thread validates and encodes the avatar and calls the
 * service with a progress callback. The outcome is posted as numbered messages to the handler
 * inherited from LocalBaseHelper. The overridden hooks onProgress and onResult forward progress
 * and map the response code to success, login timeout or failure.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galravo.sdk.common.business.listener.IProgressListener;
import com.galravo.sdk.common.util.FileManager;
import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.ResponseHeader;
import com.galravo.sdk.local.business.listener.ILocalVideoUploadListener;

import java.io.File;

/**
 * 上传视频
 */
public class LocalVideoUploadHelper extends LocalBaseHelper {
    /**
     * Held alongside the copy given to the base class so the overrides can reach the
     * upload-specific callbacks; while it is null, results and progress are dropped.
     */
    private ILocalVideoUploadListener listener10;

    private LocalVideoUploadHelper(Context context) {
        super(context);
    }

    public static LocalVideoUploadHelper config(Context context) {
        return new LocalVideoUploadHelper(context);
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (listener10 == null) {
            return;
        }
        // The response is cast to ResponseHeader. Code 0 means success and 10008 an expired token;
        // any other code goes with its message to onFailure.
        ResponseHeader resultSDKHeader = (ResponseHeader) response;
        if (0L == resultSDKHeader.getCode()) {
            listener10.onSuccess();
        } else if (10008L == resultSDKHeader.getCode()) {// 令牌已过期
            listener10.onLoginTimeout();
        } else {
            listener10.onFailure(resultSDKHeader.getCode(), resultSDKHeader.getMsg());
        }
    }

    public LocalVideoUploadHelper addListener(ILocalVideoUploadListener listener) {
        super.setListener(listener);
        listener10 = listener;
        return this;
    }

    @Override
    protected void onProgress(int rate) {
        if (listener10 != null) {
            listener10.update(rate);
        }
    }

    public void uploadVideo(final File video,
                            final File videoThumbFile,
                            final File zipFile,
                            final String imagePath,
                            final String orderId,
                            final int terminalType,
                            final String hardwareId,
                            final String location,
                            final long insureDate) {
        // If either check fails, nothing is posted here and no upload starts.
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String imageBase64 = null;
                    // 投保人头像不为空时，判断大小，不能超过100kb；尺寸，必须是正方形且边长不超过400
                    if (!TextUtils.isEmpty(imagePath)) {
                        File image = new File(imagePath);
                        // The size is compared in bytes, so anything over 102400 bytes is rejected.
                        if (FileManager.getInstance().getFileSize(image) > 100 * 1024) {
                            // Message 6 is posted for any avatar that fails a check, and the
                            // upload is abandoned before the service is called.
                            handler.obtainMessage(6).sendToTarget();
                            return;
                        }
                        Bitmap bitmap = ImageUtil.imagePath2Bitmap(imagePath);
                        // A failed decode is treated like a bad size; e.g. 400×400 passes, while
                        // 401×401 or 400×300 fails.
                        if (bitmap == null || bitmap.getWidth() != bitmap.getHeight() || bitmap.getWidth() > 400) {
                            handler.obtainMessage(6).sendToTarget();
                            return;
                        }
                        // Without an image path, imageBase64 stays null and the upload proceeds
                        // without an avatar.
                        imageBase64 = ImageUtil.image2Png2Base64(bitmap);
                    }
                    LocalApiServiceImpl service = new LocalApiServiceImpl(context);
                    ResponseHeader response = service.uploadVideo(video, videoThumbFile, zipFile, orderId, terminalType,
                            hardwareId, location, imageBase64, insureDate, new IProgressListener() {
                                @Override
                                public void update(int rate) {
                                    // Progress arrives on the upload thread and is posted as
                                    // message 2 with the rate boxed in obj.
                                    handler.obtainMessage(2, rate).sendToTarget();
                                }
                            });
                    // A null response posts message 4 with no object; otherwise message 5 carries
                    // the response.
                    if (null == response) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(5, response).sendToTarget();
                    }
                }
            });
        }
    }
}

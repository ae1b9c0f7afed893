/*
 * Compares a face photo with an ID card photo and reports the verdict through
 * ILocalFacePairListener. facePairFace needs the network and token checks, then posts START. On a
 * pool thread it turns each local path into compressed Base64 and calls pairFace with both the
 * Base64 and the URL of each image. The base handler routes the outcome to notifyFilePathError,
 * notifyNetworkError or onResult.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.FaceCompareResponse;
import com.galravo.sdk.local.business.listener.ILocalFacePairListener;

public class LocalFacePairHelper extends LocalBaseHelper {

    private ILocalFacePairListener listener6;

    /**
     * 构造方法
     */
    private LocalFacePairHelper(Context context) {
        super(context);
    }

    public static LocalFacePairHelper config(Context context) {
        return new LocalFacePairHelper(context);
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null != listener6) {
            FaceCompareResponse faceCompareResponse = (FaceCompareResponse) response;
            if (0 == faceCompareResponse.getCode()) {
                // Code 0 splits on verifyResult: 1 calls onFacePair, 2 calls onFaceWrong, and any
                // other value calls onFaceError, each with the similarity and both image URLs from
                // the reply. Code 10008 goes to onLoginTimeout and other codes to onFailure.
                switch (faceCompareResponse.getVerifyResult()) {
                    case 1:
                        listener6.onFacePair(faceCompareResponse.getSimilarity(), faceCompareResponse.getIdCardImageUrl(), faceCompareResponse.getFaceImageUrl());
                        break;

                    case 2:
                        listener6.onFaceWrong(faceCompareResponse.getSimilarity(), faceCompareResponse.getIdCardImageUrl(), faceCompareResponse.getFaceImageUrl());
                        break;

                    default:
                        listener6.onFaceError(faceCompareResponse.getSimilarity(), faceCompareResponse.getIdCardImageUrl(), faceCompareResponse.getFaceImageUrl());
                        break;
                }
            } else if (10008 == faceCompareResponse.getCode()) {
                listener6.onLoginTimeout();
            } else {
                listener6.onFailure(faceCompareResponse.getCode(), faceCompareResponse.getMsg());
            }
        }
    }

    /**
     * 添加listener
     */
    public LocalFacePairHelper addListener(ILocalFacePairListener listener6) {
        super.setListener(listener6);
        this.listener6 = listener6;
        return this;
    }

    /**
     * 人脸合照匹配
     */
    public void facePairFace(final String facePath, final String faceUrl, final String idCardPath, final String idCardUrl) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(LocalBaseHelper.LocalBaseHandler.START).sendToTarget();
            // 比对
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Each path is converted before either image is validated. When a path yields
                    // Base64, it is sent alongside any URL given for the same image.
                    String faceBase64 = ImageUtil.compressImage2Base64(ImageUtil.imagePath2Bitmap(facePath), false);
                    String idCardBase64 = ImageUtil.compressImage2Base64(ImageUtil.imagePath2Bitmap(idCardPath), false);
                    // Each image needs either non-empty Base64 or a non-empty URL, and the face is
                    // checked before the ID card. For example, an unreadable face path with an
                    // empty faceUrl posts FILE_ERROR (9003), and no request is made.
                    if (TextUtils.isEmpty(faceBase64) && TextUtils.isEmpty(faceUrl)) {
                        handler.obtainMessage(LocalBaseHandler.FILE_ERROR).sendToTarget();
                    } else if (TextUtils.isEmpty(idCardBase64) && TextUtils.isEmpty(idCardUrl)) {
                        handler.obtainMessage(LocalBaseHandler.FILE_ERROR).sendToTarget();
                    } else {
                        LocalApiServiceImpl service = new LocalApiServiceImpl(context);
                        // The argument order is ID card first and face second, matching
                        // LocalResult.pairFace, while facePairFace takes the face first.
                        FaceCompareResponse response = service.pairFace(idCardBase64, idCardUrl, faceBase64, faceUrl);
                        // 根据结果做出处理
                        if (null == response) {
                            handler.obtainMessage(LocalBaseHandler.FAILURE).sendToTarget();
                        } else {
                            handler.obtainMessage(LocalBaseHandler.COMPLETION, response).sendToTarget();
                        }
                    }
                }
            });
        }
    }
}

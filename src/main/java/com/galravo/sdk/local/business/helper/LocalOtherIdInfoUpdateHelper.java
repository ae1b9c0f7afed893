/*
 * Uploads an image of another kind of ID, with the holder name, ID number and business type, and
 * reports the resulting image URL to an ILocalOtherIdInfoUpdateListener. otherIdInfoUpdate checks
 * network and token and posts message 1. On the thread pool it converts the image at imagePath and
 * calls uploadOtherCard. Message 6 is posted when neither an image nor a URL is available, and 4
 * for a null response. Message 5 carries the ThumbnailResponse, which onResult maps to onSuccess,
 * onLoginTimeout or onFailure.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.ThumbnailResponse;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.business.listener.ILocalOtherIdInfoUpdateListener;

public class LocalOtherIdInfoUpdateHelper extends LocalBaseHelper {

    private ILocalOtherIdInfoUpdateListener otherIdInfoUpdateListener;

    private LocalOtherIdInfoUpdateHelper(Context context) {
        super(context);
    }

    public static LocalOtherIdInfoUpdateHelper config(Context context) {
        return new LocalOtherIdInfoUpdateHelper(context);
    }

    public LocalOtherIdInfoUpdateHelper addListener(ILocalOtherIdInfoUpdateListener listener) {
        super.setListener(listener);
        this.otherIdInfoUpdateListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResponse response) {
        // Without a listener the response is ignored.
        if (null == otherIdInfoUpdateListener) {
            return;
        }

        // The cast assumes the ThumbnailResponse posted by otherIdInfoUpdate; code 0 passes its
        // image URL to onSuccess.
        ThumbnailResponse thumbnailResponse = (ThumbnailResponse) response;
        long code = thumbnailResponse.getCode();
        if (0L == code) {
            otherIdInfoUpdateListener.onSuccess(thumbnailResponse.getImageUrl());
        } else if (10008L == code) {
            otherIdInfoUpdateListener.onLoginTimeout();
        } else {
            otherIdInfoUpdateListener.onFailure(code, thumbnailResponse.getMsg());
        }
    }

    public void otherIdInfoUpdate(final String imagePath,
                                  final String imageUrl,
                                  final String idCardName,
                                  final String idCard,
                                  final String businessType) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Conversion happens on the pool thread. Both the base64 image and imageUrl
                    // are sent, so either may be empty but not both. With both empty the method
                    // posts 6 and returns without an API call.
                    String imageBase64 = ImageUtil.rotateIdCard2Base64(imagePath);
                    if (TextUtils.isEmpty(imageBase64) && TextUtils.isEmpty(imageUrl)) {
                        handler.obtainMessage(6).sendToTarget();
                        return;
                    }

                    ThumbnailResponse thumbnailResponse = new LocalApiServiceImpl(context).uploadOtherCard(imageBase64, imageUrl, idCardName, idCard, businessType);
                    // A null response posts message 4; otherwise message 5 carries the response
                    // toward onResult.
                    if (null == thumbnailResponse) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(5, thumbnailResponse).sendToTarget();
                    }
                }
            });
        }
    }
}

/*
 * Sends edited ID card front data (an image plus name, gender, nation, citizen ID, address and
 * birthday) to the local API and reports the outcome to an ILocalIdCardInfoUpdateListener.
 * idCardInfoUpdate checks the network and token and posts message 1. It then does the image
 * conversion and the API call on the shared thread pool, ending with message 4, 5 or 6 on the
 * inherited handler. onResult turns the PhotoResponse code into one of three listener calls.
 * Callers build it with config, then addListener, then idCardInfoUpdate.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.PhotoResponse;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.business.listener.ILocalIdCardInfoUpdateListener;

public class LocalIdCardInfoUpdateHelper extends LocalBaseHelper {

    /**
     * Typed copy of the listener given to addListener, used by onResult; null until addListener
     * runs.
     */
    private ILocalIdCardInfoUpdateListener idCardInfoUpdateListener;

    private LocalIdCardInfoUpdateHelper(Context context) {
        super(context);
    }

    public static LocalIdCardInfoUpdateHelper config(Context context) {
        return new LocalIdCardInfoUpdateHelper(context);
    }

    /**
     * Registers the same object twice: with the base helper through setListener, and here for
     * onResult. Returns this so calls can be chained after config.
     */
    public LocalIdCardInfoUpdateHelper addListener(ILocalIdCardInfoUpdateListener listener) {
        super.setListener(listener);
        this.idCardInfoUpdateListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResponse response) {
        // Without a listener the response is dropped silently.
        if (null == idCardInfoUpdateListener) {
            return;
        }

        // The cast relies on the response being the PhotoResponse posted by idCardInfoUpdate.
        PhotoResponse photoResponse = (PhotoResponse) response;
        long code = photoResponse.getCode();
        // Code 0 gives the uploaded image URL, 10008 goes to onLoginTimeout, and every other code
        // goes to onFailure with its message.
        if (0L == code) {
            idCardInfoUpdateListener.onSuccess(photoResponse.getImageUrl());
        } else if (10008L == code) {
            idCardInfoUpdateListener.onLoginTimeout();
        } else {
            idCardInfoUpdateListener.onFailure(code, photoResponse.getMsg());
        }
    }

    public void idCardInfoUpdate(final String imagePath,
                                 final String imageUrl,
                                 final String name,
                                 final String gender,
                                 final String nation,
                                 final String citizenId,
                                 final String address,
                                 final String year,
                                 final String month,
                                 final String day) {
        // When either check fails, nothing is posted and no work starts.
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so image conversion stays off the caller's thread.
                    // Either the converted image or imageUrl is enough. Only when both are empty
                    // does it stop with message 6 and make no API call.
                    String imageBase64 = ImageUtil.rotateIdCard2Base64(imagePath);
                    if (TextUtils.isEmpty(imageBase64) && TextUtils.isEmpty(imageUrl)) {
                        handler.obtainMessage(6).sendToTarget();
                        return;
                    }

                    // For example "1990", "05", "12" gives the birthday "1990-05-12"; a null part
                    // becomes the text "null".
                    String birthday = year + "-" + month + "-" + day;
                    // The fields go out in a different order than this method takes them:
                    // citizenId and address come before gender and nation.
                    PhotoResponse photoResponse = new LocalApiServiceImpl(context).updateFrontOcr(imageBase64, imageUrl, name, citizenId, address, gender, nation, birthday);
                    // A null response posts message 4 with no payload; otherwise message 5 carries
                    // the response toward onResult.
                    if (null == photoResponse) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(5, photoResponse).sendToTarget();
                    }
                }
            });
        }
    }
}

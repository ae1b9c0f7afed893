/*
 * Runs front-side ID card recognition on an image path or URL and hands the recognized fields to
 * an ILocalIdOcrListener. idOcr checks network and token, posts message 1, then converts the image
 * and calls ocrFrontIdCard on the thread pool. It finishes by posting message 4, 5 or 6 through
 * the inherited handler. onResult reads the IdCardResponse code: on 0 it splits the birthday into
 * year, month and day before calling onSuccess. Code 111 also calls onSuccess, but with false and
 * only the image URL.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.IdCardResponse;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.business.listener.ILocalIdOcrListener;

public class LocalIdOcrHelper extends LocalBaseHelper {

    /**
     * Typed copy of the listener given to addListener; onResult does nothing while it is null.
     */
    private ILocalIdOcrListener idOcrListener;

    private LocalIdOcrHelper(Context context) {
        super(context);
    }

    public static LocalIdOcrHelper config(Context context) {
        return new LocalIdOcrHelper(context);
    }

    public LocalIdOcrHelper addListener(ILocalIdOcrListener listener) {
        super.setListener(listener);
        this.idOcrListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null == idOcrListener) {
            return;
        }

        // The cast assumes the response is the IdCardResponse posted by idOcr.
        IdCardResponse idCardResponse = (IdCardResponse) response;
        long code = idCardResponse.getCode();
        if (0L == code) {
            String birthday = idCardResponse.getBirthday();
            String year = null;
            String month = null;
            String day = null;
            // The parts are filled only when the birthday splits into exactly three pieces.
            // "1990-05-12" gives year "1990", month "05", day "12". "19900512" or an empty
            // birthday leaves all three null, and the other fields are still passed on.
            if (!TextUtils.isEmpty(birthday) && birthday.split("-").length == 3) {
                year = TextUtils.isEmpty(birthday) ? null : birthday.split("-")[0];
                month = TextUtils.isEmpty(birthday) ? null : birthday.split("-")[1];
                day = TextUtils.isEmpty(birthday) ? null : birthday.split("-")[2];
            }

            // true：识别成功
            idOcrListener.onSuccess(true,
                            idCardResponse.getImageUrl(),
                            idCardResponse.getName(),
                            idCardResponse.getCitizenId(),
                            idCardResponse.getAddress(),
                            year,
                            month,
                            day,
                            idCardResponse.getGender(),
                            idCardResponse.getNation());
        } else if (111L == code) {
            // Code 111 keeps the image URL but passes null for every recognized field, so
            // listeners must check the flag before reading them.
            idOcrListener.onSuccess(false,
                            idCardResponse.getImageUrl(),
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null);
        } else if (10008L == code) {
            idOcrListener.onLoginTimeout();
        } else {
            // Any code other than 0, 111 and 10008 ends here with the server message.
            idOcrListener.onFailure(code, idCardResponse.getMsg());
        }
    }

    public void idOcr(final String imagePath, final String imageUrl) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String imageBase64 = ImageUtil.rotateIdCard2Base64(imagePath);
                    // The request needs either a converted image or a URL. With both empty,
                    // message 6 is posted and ocrFrontIdCard is never called.
                    if (TextUtils.isEmpty(imageBase64) && TextUtils.isEmpty(imageUrl)) {
                        handler.obtainMessage(6).sendToTarget();
                        return;
                    }

                    IdCardResponse idCardResponse = new LocalApiServiceImpl(context).ocrFrontIdCard(imageBase64, imageUrl);
                    // A null result from the API posts message 4; otherwise message 5 carries the
                    // IdCardResponse toward onResult.
                    if (null == idCardResponse) {
                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(5, idCardResponse).sendToTarget();
                    }
                }
            });
        }
    }
}

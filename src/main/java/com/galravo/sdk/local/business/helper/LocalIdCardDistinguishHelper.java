/*
 * Checks an ID card image against a name and ID number and reports through
 * ILocalIdCardDistinguishListener. idCardDistinguish needs the network and token checks, then
 * posts START. On a pool thread it converts imagePath with rotateIdCard2Base64 and calls
 * checkIdCard. FILE_ERROR, FAILURE or the SimilarityResponse then reach the listener through the
 * base handler.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.SimilarityResponse;
import com.galravo.sdk.local.business.listener.ILocalIdCardDistinguishListener;

public class LocalIdCardDistinguishHelper extends LocalBaseHelper {

    /**
     * Held with its concrete type so onResult can call onTrue and onFalse.
     */
    private ILocalIdCardDistinguishListener listener9;

    /**
     * 构造方法
     */
    private LocalIdCardDistinguishHelper(Context context) {
        super(context);
    }

    public static LocalIdCardDistinguishHelper config(Context context) {
        return new LocalIdCardDistinguishHelper(context);
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null != listener9) {
            SimilarityResponse similarityResponse = (SimilarityResponse) response;
            // Code 0 splits on resultCode: 1 calls onTrue with the image URL and the similarity.
            // Any other value, zero or negative included, calls onFalse with that resultCode and
            // the image URL, so the listener sees which non-match it was. Code 10008 calls
            // onLoginTimeout, and other codes go to onFailure.
            if (0 == similarityResponse.getCode()) {
                if (1 == similarityResponse.getResultCode()) {
                    listener9.onTrue(similarityResponse.getImageUrl(), similarityResponse.getSimilar());
                } else {
                    listener9.onFalse(similarityResponse.getResultCode(), similarityResponse.getImageUrl());
                }
            } else if (10008 == similarityResponse.getCode()) {
                listener9.onLoginTimeout();
            } else {
                listener9.onFailure(similarityResponse.getCode(), similarityResponse.getMsg());
            }
        }
    }

    /**
     * 添加listener
     */
    public LocalIdCardDistinguishHelper addListener(ILocalIdCardDistinguishListener listener9) {
        super.setListener(listener9);
        this.listener9 = listener9;
        return this;
    }

    /**
     * id card识别
     */
    public void idCardDistinguish(final String imagePath, final String imageUrl, final String name, final String idCardNumber) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(LocalBaseHandler.START).sendToTarget();
            // id card识别
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String imageBase64 = ImageUtil.rotateIdCard2Base64(imagePath);
                    // A missing image, meaning empty Base64 and empty imageUrl together, posts
                    // FILE_ERROR (9003) before any request; name and idCardNumber are not checked
                    // here.
                    if (TextUtils.isEmpty(imageBase64) && TextUtils.isEmpty(imageUrl)) {
                        handler.obtainMessage(LocalBaseHandler.FILE_ERROR).sendToTarget();
                    } else {
                        LocalApiServiceImpl service = new LocalApiServiceImpl(context);
                        // idCardNumber fills the citizenId parameter of LocalResult.checkIdCard.
                        SimilarityResponse response = service.checkIdCard(imageBase64, imageUrl, name, idCardNumber);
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

/*
 * Submits back-side ID card details (agency and validity dates) with the card image and returns an
 * image URL through ILocalIdCardBackInfoUpdateListener. idCardBackInfoUpdate needs the network and
 * token checks, then posts START. On a pool thread it converts the image with rotateIdCard2Base64
 * and calls updateBackOcr. The base handler then delivers FILE_ERROR, FAILURE or the
 * ImageResponse.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.ImageResponse;
import com.galravo.sdk.local.business.listener.ILocalIdCardBackInfoUpdateListener;

public class LocalIdCardBackInfoUpdateHelper extends LocalBaseHelper {

    /**
     * Held with its concrete type so onResult can call onSuccess with the image URL.
     */
    private ILocalIdCardBackInfoUpdateListener listener7;

    /**
     * 构造方法
     */
    private LocalIdCardBackInfoUpdateHelper(Context context) {
        super(context);
    }

    public static LocalIdCardBackInfoUpdateHelper config(Context context) {
        return new LocalIdCardBackInfoUpdateHelper(context);
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null != listener7) {
            ImageResponse imageResponse = (ImageResponse) response;
            // Code 0 calls onSuccess with only the reply's image URL; 10008 calls onLoginTimeout,
            // and other codes call onFailure with code and msg.
            if (0 == imageResponse.getCode()) {
                listener7.onSuccess(imageResponse.getImageUrl());
            } else if (10008 == imageResponse.getCode()) {
                listener7.onLoginTimeout();
            } else {
                listener7.onFailure(imageResponse.getCode(), imageResponse.getMsg());
            }
        }
    }

    /**
     * 添加listener
     */
    public LocalIdCardBackInfoUpdateHelper addListener(ILocalIdCardBackInfoUpdateListener listener7) {
        super.setListener(listener7);
        this.listener7 = listener7;
        return this;
    }

    /**
     * 更新id card反面识别信息
     */
    public void idCardBackInfoUpdate(final String imagePath, final String imageUrl, final String agency, final String validDateBegin, final String validDateEnd) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(LocalBaseHelper.LocalBaseHandler.START).sendToTarget();
            // 更新id card反面识别信息
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String imageBase64 = ImageUtil.rotateIdCard2Base64(imagePath);
                    // The request needs a non-empty Base64 from the path or a non-empty imageUrl;
                    // when both are empty, FILE_ERROR reports 9003. When both exist, both are
                    // sent.
                    if (TextUtils.isEmpty(imageBase64) && TextUtils.isEmpty(imageUrl)) {
                        handler.obtainMessage(LocalBaseHandler.FILE_ERROR).sendToTarget();
                    } else {
                        LocalApiServiceImpl service = new LocalApiServiceImpl(context);
                        // agency and the two dates are passed without any check in this class.
                        ImageResponse response = service.updateBackOcr(imageBase64, imageUrl, agency, validDateBegin, validDateEnd);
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

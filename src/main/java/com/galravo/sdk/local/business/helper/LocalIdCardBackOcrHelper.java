/*
 * Reads the back side of an ID card and returns the agency and validity-date fields through
 * ILocalIdCardBackOcrListener. idCardBackOcr needs the network and token checks, then posts START.
 * On a pool thread it converts imagePath with rotateIdCard2Base64 and calls ocrBackIdCard. The
 * base handler turns a missing image into 9003, a null reply into 9004 or 9001, and a
 * CertificateResponse into onResult.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.CertificateResponse;
import com.galravo.sdk.local.business.listener.ILocalIdCardBackOcrListener;

public class LocalIdCardBackOcrHelper extends LocalBaseHelper {

    /**
     * Held with its concrete type so onResult can pass the recognised fields to onSuccess.
     */
    private ILocalIdCardBackOcrListener listener8;

    /**
     * 构造方法
     */
    private LocalIdCardBackOcrHelper(Context context) {
        super(context);
    }

    public static LocalIdCardBackOcrHelper config(Context context) {
        return new LocalIdCardBackOcrHelper(context);
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null != listener8) {
            CertificateResponse certificateResponse = (CertificateResponse) response;
            // Code 0 passes the image URL, the agency and both validity dates to onSuccess in that
            // order; 10008 calls onLoginTimeout, and other codes call onFailure.
            if (0 == certificateResponse.getCode()) {
                listener8.onSuccess(certificateResponse.getImageUrl(), certificateResponse.getAgency(), certificateResponse.getValidDateBegin(), certificateResponse.getValidDateEnd());
            } else if (10008 == certificateResponse.getCode()) {
                listener8.onLoginTimeout();
            } else {
                listener8.onFailure(certificateResponse.getCode(), certificateResponse.getMsg());
            }
        }
    }

    /**
     * 添加listener
     */
    public LocalIdCardBackOcrHelper addListener(ILocalIdCardBackOcrListener listener8) {
        super.setListener(listener8);
        this.listener8 = listener8;
        return this;
    }

    /**
     * id card反面识别
     */
    public void idCardBackOcr(final String imagePath, final String imageUrl) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(LocalBaseHelper.LocalBaseHandler.START).sendToTarget();
            // id card识别
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String imageBase64 = ImageUtil.rotateIdCard2Base64(imagePath);
                    // Either a non-empty Base64 from imagePath or a non-empty imageUrl is enough;
                    // only when both are empty does the task post FILE_ERROR instead of calling
                    // the service.
                    if (TextUtils.isEmpty(imageBase64) && TextUtils.isEmpty(imageUrl)) {
                        handler.obtainMessage(LocalBaseHandler.FILE_ERROR).sendToTarget();
                    } else {
                        LocalApiServiceImpl service = new LocalApiServiceImpl(context);
                        CertificateResponse response = service.ocrBackIdCard(imageBase64, imageUrl);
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

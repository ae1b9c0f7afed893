package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 身份证正面OCR识别的回调
 */
public interface ILocalIdOcrListener extends IBaseListener {
    /**
     * idCard is false when the photo is not a resident ID card; then only imageUrl is set.
     */
    void onSuccess(boolean idCard, String imageUrl, String name, String citizenId, String address,
                   String year, String month, String day, String gender, String nation);

    void onLoginTimeout();
}

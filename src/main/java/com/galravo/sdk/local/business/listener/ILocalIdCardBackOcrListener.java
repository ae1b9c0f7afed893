/*
 * Callback contract whose success delivers the ID number, authority and valid date already picked
 * out, plus the raw reply; otherwise a login timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 上传身份证反面信息的回调
 */

public interface ILocalIdCardBackOcrListener extends IBaseListener {
    void onSuccess(String idNumber, String authority, String validDate, String resp);

    void onLoginTimeout();
}

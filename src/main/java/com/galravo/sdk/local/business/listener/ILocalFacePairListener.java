/*
 * Callback contract for a face comparison: three outcomes each carry the token and scene number
 * plus a source or message string, besides a login timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 人脸对比接口回调
 */

public interface ILocalFacePairListener extends IBaseListener {
    void onFacePair(String token, String sceneNo, String source);

    void onFaceError(String token, String sceneNo, String msg);

    void onFaceWrong(String token, String sceneNo, String source);

    void onLoginTimeout();
}

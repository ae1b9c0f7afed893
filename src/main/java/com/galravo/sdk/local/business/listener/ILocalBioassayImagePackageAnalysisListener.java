/*
 * Callback contract for one check that ends as true, as fake with a scene number, or in a login
 * timeout.
 */
package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

/**
 * 活体检测的回调
 */

public interface ILocalBioassayImagePackageAnalysisListener extends IBaseListener {
    void onTrue(String token, String resp);

    void onFake(String token, String sceneNo, String resp);

    void onLoginTimeout();
}

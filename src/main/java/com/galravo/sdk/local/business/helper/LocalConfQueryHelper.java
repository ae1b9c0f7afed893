/*
 * Fetches the video configuration and hands each field to ILocalConfQueryListener. getConf runs
 * the package, network and token checks in that order and stops at the first failure. It then
 * posts START and calls getVideoConf on a pool thread. A null reply becomes FAILURE, and a
 * non-null one reaches onResult through the base handler.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;

import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.ConfigResponse;
import com.galravo.sdk.local.business.listener.ILocalConfQueryListener;

public class LocalConfQueryHelper extends LocalBaseHelper {

    /**
     * Held with its concrete type so onResult can call onSuccess with the config fields.
     */
    private ILocalConfQueryListener listener3;

    /**
     * 构造方法
     */
    private LocalConfQueryHelper(Context context) {
        super(context);
    }

    public static LocalConfQueryHelper config(Context context) {
        return new LocalConfQueryHelper(context);
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null != listener3) {
            ConfigResponse configResponse = (ConfigResponse) response;
            if (0 == configResponse.getCode()) {
                // Code 0 passes the fourteen config values to onSuccess in the listener's
                // positional order, so adding or reordering a field means changing this call and
                // the listener together. Code 10008 calls onLoginTimeout, and other codes go to
                // onFailure.
                listener3.onSuccess(configResponse.isIdCardEnabled(), configResponse.isLivenessDetectionEnabled(), configResponse.isStartTimeWatermarkEnabled(), configResponse.isLocationWatermarkEnabled(), configResponse.isLogoWatermarkEnabled(), configResponse.getLogoIndex(), configResponse.isRecordScreenEnabled(), configResponse.getRecordTime(), configResponse.getPairInterval(), configResponse.getScreenConf(), configResponse.isSpeechEnabled(), configResponse.getTrickList(), configResponse.isFileEnabled(), configResponse.getFileList());
            } else if (10008 == configResponse.getCode()) {
                listener3.onLoginTimeout();
            } else {
                listener3.onFailure(configResponse.getCode(), configResponse.getMsg());
            }
        }
    }

    /**
     * 添加listener
     */
    public LocalConfQueryHelper addListener(ILocalConfQueryListener listener3) {
        super.setListener(listener3);
        this.listener3 = listener3;
        return this;
    }

    /**
     * 查询配置
     */
    public void getConf() {
        // Short-circuit evaluation means a failed package check skips the network and token
        // checks, so the listener receives at most one failure here.
        if (checkPackage() && (checkNetwork() && checkToken())) {
            handler.obtainMessage(LocalBaseHelper.LocalBaseHandler.START).sendToTarget();
            // 查询配置
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    LocalApiServiceImpl service = new LocalApiServiceImpl(context);
                    ConfigResponse response = service.getVideoConf();
                    // 根据结果做出处理
                    if (null == response) {
                        handler.obtainMessage(LocalBaseHandler.FAILURE).sendToTarget();
                    } else {
                        handler.obtainMessage(LocalBaseHandler.COMPLETION, response).sendToTarget();
                    }
                }
            });
        }
    }
}

/*
 * Sends a new video configuration and reports the server's status through
 * ILocalConfUpdateListener. updateConf requires the package, network and token checks to pass,
 * then posts START. It calls updateVideoConf on a pool thread with the parameters. The base
 * handler then delivers the StatusResponse to onResult, or FAILURE when the reply is null.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;

import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.StatusResponse;
import com.galravo.sdk.local.business.listener.ILocalConfUpdateListener;

import java.util.List;

public class LocalConfUpdateHelper extends LocalBaseHelper {

    /**
     * Held with its concrete type so onResult can call onSuccess and onLoginTimeout.
     */
    private ILocalConfUpdateListener listener4;

    /**
     * 构造方法
     */
    private LocalConfUpdateHelper(Context context) {
        super(context);
    }

    public static LocalConfUpdateHelper config(Context context) {
        return new LocalConfUpdateHelper(context);
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null != listener4) {
            StatusResponse statusResponse = (StatusResponse) response;
            // Code 0 calls onSuccess with no data, 10008 calls onLoginTimeout, and any other code
            // hands its code and msg to onFailure.
            if (0 == statusResponse.getCode()) {
                listener4.onSuccess();
            } else if (10008 == statusResponse.getCode()) {
                listener4.onLoginTimeout();
            } else {
                listener4.onFailure(statusResponse.getCode(), statusResponse.getMsg());
            }
        }
    }

    /**
     * 添加listener
     */
    public LocalConfUpdateHelper addListener(ILocalConfUpdateListener listener4) {
        super.setListener(listener4);
        this.listener4 = listener4;
        return this;
    }

    /**
     * 更新配置
     */
    public void updateConf(final boolean idCardEnabled, final boolean livenessDetectionEnabled, final boolean startTimeWatermarkEnabled, final List<String> fileList, final int pairInterval, final int logoIndex, final int recordTime, final boolean locationWatermarkEnabled, final boolean logoWatermarkEnabled, final boolean recordScreenEnabled, final boolean speechEnabled, final int screenConf, final boolean fileEnabled, final List<String> trickList) {
        if (checkPackage() && (checkNetwork() && checkToken())) {
            handler.obtainMessage(LocalBaseHelper.LocalBaseHandler.START).sendToTarget();
            // 更新
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    LocalApiServiceImpl service = new LocalApiServiceImpl(context);
                    // The argument order here differs from updateConf's own parameter order:
                    // speechEnabled moves from eleventh to third and trickList from fourteenth to
                    // fourth, matching LocalResult.updateVideoConf. With many adjacent booleans
                    // and ints, a swapped argument still compiles, so each value must stay in its
                    // named slot.
                    StatusResponse response = service.updateVideoConf(idCardEnabled, livenessDetectionEnabled, speechEnabled, trickList, recordTime, pairInterval, screenConf, recordScreenEnabled, startTimeWatermarkEnabled, locationWatermarkEnabled, logoWatermarkEnabled, logoIndex, fileEnabled, fileList);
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

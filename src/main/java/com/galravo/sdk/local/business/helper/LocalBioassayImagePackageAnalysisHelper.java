/*
 * Sends a raw image package for liveness analysis and maps the verdict onto
 * ILocalBioassayImagePackageAnalysisListener. imagePackageAnalysis checks only the network, with
 * no token or package check, and posts START. It then Base64-encodes the bytes on a pool thread
 * and calls checkImagePackage. The reply comes back through the base handler to onResult, which
 * reads the liveness status.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.util.Base64;

import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.response.LivenessResponse;
import com.galravo.sdk.local.business.listener.ILocalBioassayImagePackageAnalysisListener;

public class LocalBioassayImagePackageAnalysisHelper extends LocalBaseHelper {

    /**
     * Kept alongside the base listener so onResult can call the methods specific to this listener;
     * addListener sets both.
     */
    private ILocalBioassayImagePackageAnalysisListener listener2;

    /**
     * 构造方法
     */
    private LocalBioassayImagePackageAnalysisHelper(Context context) {
        super(context);
    }

    public static LocalBioassayImagePackageAnalysisHelper config(Context context) {
        return new LocalBioassayImagePackageAnalysisHelper(context);
    }

    @Override
    protected void onResult(BaseResponse response) {
        if (null != listener2) {
            // The cast holds because the only COMPLETION this helper posts carries
            // checkImagePackage's LivenessResponse.
            LivenessResponse livenessResponse = (LivenessResponse) response;
            // Code 0 means a verdict: status 1 calls onTrue, and statuses 0 and 2 to 7 call onFake
            // with a reason text chosen per status. For example, status 4 gets its own text, while
            // an unlisted status such as 9 falls to default and gets the same text as status 0.
            // Code 10008 calls onLoginTimeout, and any other code passes its code and msg to
            // onFailure.
            if (0 == livenessResponse.getCode()) {
                switch (livenessResponse.getLivenessStatus()) {
                    case 1:
                        listener2.onTrue(livenessResponse.getImageBase64(), livenessResponse.getImageUrl());
                        break;

                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        listener2.onFake(livenessResponse.getImageBase64(), livenessResponse.getImageUrl(), livenessResponse.getLivenessStatus() == 3 ? "大礼包照片是不是同一个人" : livenessResponse.getLivenessStatus() == 0 ? "活体检测未通过" : livenessResponse.getLivenessStatus() == 2 ? "活体检测失败" : livenessResponse.getLivenessStatus() == 4 ? "屏幕翻拍" : livenessResponse.getLivenessStatus() == 5 ? "照片攻击" : livenessResponse.getLivenessStatus() == 6 ? "眼部遮挡" : livenessResponse.getLivenessStatus() == 7 ? "孔洞攻击" : "活体检测未通过");
                        break;

                    default:
                        listener2.onFake(livenessResponse.getImageBase64(), livenessResponse.getImageUrl(), "活体检测未通过");
                        break;
                }
            } else if (10008 == livenessResponse.getCode()) {
                listener2.onLoginTimeout();
            } else {
                listener2.onFailure(livenessResponse.getCode(), livenessResponse.getMsg());
            }
        }
    }

    /**
     * 添加listener
     */
    public LocalBioassayImagePackageAnalysisHelper addListener(ILocalBioassayImagePackageAnalysisListener listener2) {
        super.setListener(listener2);
        this.listener2 = listener2;
        return this;
    }

    /**
     * 大礼包分析
     */
    public void imagePackageAnalysis(final byte[] imageBytes) {
        if (checkNetwork()) {
            // Null or empty bytes fail at once with 9005 on the calling thread, without START, and
            // only if a listener was added.
            if (imageBytes != null && imageBytes.length > 0) {
                handler.obtainMessage(LocalBaseHelper.LocalBaseHandler.START).sendToTarget();
                // 执行分析
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // NO_WRAP keeps the Base64 on one line with no line breaks.
                        String imageBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                        LocalApiServiceImpl service = new LocalApiServiceImpl(context);
                        LivenessResponse response = service.checkImagePackage(imageBase64);
                        // 根据结果做出处理
                        if (null == response) {
                            handler.obtainMessage(LocalBaseHandler.FAILURE).sendToTarget();
                        } else {
                            handler.obtainMessage(LocalBaseHandler.COMPLETION, response).sendToTarget();
                        }
                    }
                });
            } else {
                if (null != listener2) {
                    listener2.onFailure(9005, "检测失败");
                }
            }
        }
    }
}

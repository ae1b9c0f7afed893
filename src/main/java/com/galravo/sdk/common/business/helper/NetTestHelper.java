/*
 * Checks the network with a ping away from the calling thread and reports the outcome to the
 * listener. startSpeedTest calls onStart directly, runs NetSpeedTest on ThreadPoolUtil's executor,
 * and posts SUCCESS or FAILURE to mHandler. The handler then calls onSuccess or onFailure, which
 * pass the result to onNetFine or onNetWorse on the handler's thread.
 */
package com.galravo.sdk.common.business.helper;

import android.app.Activity;

import com.galravo.sdk.common.business.listener.INetTestListener;
import com.galravo.sdk.common.util.NetSpeedTest;
import com.galravo.sdk.common.util.ThreadPoolUtil;

/**
 * Describes：提供网络监测的测速接口
 */
public class NetTestHelper extends BaseHelper {

    private INetTestListener mNetTestListener; // 时刻监听器

    private NetTestHelper(Activity activity) {
        super(activity);
    }

    public static NetTestHelper config(Activity activity) {
        NetTestHelper netTestHelper = new NetTestHelper(activity);
        return netTestHelper;
    }

    public NetTestHelper addListener(INetTestListener netTestListener) {
        this.mNetTestListener = netTestListener;
        return this;
    }

    public void startSpeedTest() {
        if (mNetTestListener != null) {
            mNetTestListener.onStart();
        }
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NetSpeedTest netSpeedTest = NetSpeedTest.getInstance().ping();
                // 结合ping的结果和丢包率决定网络状态
                if (netSpeedTest.isSuccess()) {
                    // The network counts as fine only when the ping succeeded and packet loss is
                    // below 0.2; a loss of exactly 0.2 already reports failure.
                    if (netSpeedTest.getPacketLoss() < 0.2) {
                        // 说明网络良好，进行下一步
                        mHandler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
                    } else {
                        // 网络太差
                        mHandler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                    }
                } else {
                    // 网络太差
                    mHandler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                }
            }
        });
    }

    @Override
    protected void onSuccess() {
        // The listener is read when the message is handled, so a listener added or replaced after
        // startSpeedTest still receives the result.
        if (mNetTestListener != null) {
            mNetTestListener.onNetFine();
        }
    }

    @Override
    protected void onFailure() {
        if (mNetTestListener != null) {
            mNetTestListener.onNetWorse();
        }
    }


}

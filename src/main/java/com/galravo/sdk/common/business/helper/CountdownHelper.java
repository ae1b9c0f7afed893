/*
 * Counts down in whole seconds from maxTime to zero. start reports maxTime at once, then each
 * PROGRESS message, one second apart, reports the next lower value until zero triggers
 * onCompletion. Set the listener and maxTime through config, addListener and setMaxTime before
 * calling start; with no listener, nothing is reported or scheduled.
 */
package com.galravo.sdk.common.business.helper;

import android.content.Context;

import com.galravo.sdk.common.business.listener.ICountdownListener;

/**
 * Describes：倒计时帮助类（间隔每秒）
 */
public class CountdownHelper extends BaseHelper {

    private int maxTime; // 最大时间值

    private ICountdownListener mCountdownListener; // 时刻监听器

    private CountdownHelper(Context context) {
        super(context);
    }

    public static CountdownHelper config(Context context) {
        return new CountdownHelper(context);
    }

    public CountdownHelper addListener(ICountdownListener countdownListener) {
        this.mCountdownListener = countdownListener;
        return this;
    }

    public CountdownHelper setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    @Override
    protected void onProgress(int arg) {
        if (mCountdownListener != null) {
            if (arg <= 0) {
                mCountdownListener.onCompletion();
            } else {
                mCountdownListener.onProgress(arg);
                int time = arg - 1;
                // Each tick schedules the next one, so the chain stops only at zero or when cancel
                // empties the queue. For example, maxTime 3 reports 3 at once, then 2 and 1 after
                // one and two seconds, and calls onCompletion after three seconds.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(BaseHandler.PROGRESS, time), 1000);
            }
        }
    }

    public void start() {
        if (mCountdownListener != null) {
            if (maxTime <= 0) {
                mCountdownListener.onCompletion();
            } else {
                mCountdownListener.onStart();
                mCountdownListener.onProgress(maxTime);
                int time = maxTime - 1;
                mHandler.sendMessageDelayed(mHandler.obtainMessage(BaseHandler.PROGRESS, time), 1000);
            }
        }
    }

    public void cancel() {
        // Removes every pending tick of this handler, so no further progress or completion is
        // reported.
        mHandler.removeCallbacksAndMessages(null);
    }
}

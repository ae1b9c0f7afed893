/*
 * Counts seconds up to a listener until maxTime, using the same self-rescheduling PROGRESS
 * messages as the countdown but with a rising value.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;

import com.galravo.sdk.common.business.listener.ITimerListener;

public class TimerHelper extends BaseHelper {

    /**
     * Stays 0 unless setMaxTime is called, in which case start completes immediately.
     */
    private int maxTime;
    private ITimerListener listener;
    private BaseHandler handler;

    private TimerHelper(Context context) {
        handler = new BaseHandler(context, this);
    }

    public static TimerHelper config(Context context) {
        return new TimerHelper(context);
    }

    public TimerHelper setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    public TimerHelper addListener(ITimerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * With maxTime = 3 the listener sees onStart and onProgress(0) now, then 1 and 2 a second
     * apart, and onCompletion at three seconds when the value reaches maxTime. The leading cancel
     * stops an earlier chain from running alongside.
     */
    public void start() {
        cancel();
        if (listener != null) {
            if (maxTime <= 0) {
                listener.onCompletion();
            } else {
                listener.onStart();
                listener.onProgress(0);
                handler.sendMessageDelayed(handler.obtainMessage(BaseHandler.PROGRESS, 1), 1000);
            }
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onProgress(int time) {
        if (listener != null) {
            if (time >= maxTime) {
                listener.onCompletion();
            } else {
                listener.onProgress(time);
                handler.sendMessageDelayed(handler.obtainMessage(BaseHandler.PROGRESS, time + 1), 1000);
            }
        }
    }
}

/*
 * Counts down whole seconds to a listener by chaining delayed PROGRESS messages through its own
 * BaseHandler, each tick scheduling the next one a second later until the value reaches zero.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;

import com.galravo.sdk.common.business.listener.ICountdownListener;

public class CountdownHelper extends BaseHelper {

    private ICountdownListener listener;
    private BaseHandler handler;

    private CountdownHelper(Context context) {
        handler = new BaseHandler(context, this);
    }

    public static CountdownHelper config(Context context) {
        return new CountdownHelper(context);
    }

    public CountdownHelper addListener(ICountdownListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Clears pending ticks first, so a restart never runs two chains. For second = 3 the listener
     * gets onStart and onProgress(3) now, then 2 and 1 a second apart, and onCompletion at three
     * seconds. Zero or less completes at once without onStart, and nothing happens without a
     * listener.
     */
    public void start(int second) {
        cancel();
        if (listener != null) {
            if (second <= 0) {
                listener.onCompletion();
            } else {
                listener.onStart();
                listener.onProgress(second);
                handler.sendMessageDelayed(handler.obtainMessage(BaseHandler.PROGRESS, second - 1), 1000);
            }
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onProgress(int second) {
        if (listener != null) {
            if (second <= 0) {
                listener.onCompletion();
            } else {
                listener.onProgress(second);
                handler.sendMessageDelayed(handler.obtainMessage(BaseHandler.PROGRESS, second - 1), 1000);
            }
        }
    }
}

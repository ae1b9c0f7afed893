/*
 * Counts up from 0 toward maxTime, one step every unit milliseconds (1000 by default), reporting
 * each value and calling onCompletion once maxTime is reached. start clears any earlier run and
 * creates a fresh handler. Each PROGRESS message reports its value and schedules the next one, and
 * cancel removes pending ticks and sets mHandler to null. mIsRunning follows these transitions.
 */
package com.galravo.sdk.common.business.helper;

import android.content.Context;

import com.galravo.sdk.common.business.listener.ITimerListener;

/**
 * Describes：unit毫秒跳动一次的计时器
 */
public class TimerHelper extends BaseHelper {

    private int maxTime; // 最大时间值

    private long unit = 1000; // 默认间隔1秒

    private boolean mIsRunning; // 计时器是否正在运行

    private ITimerListener mTimerListener; // 时刻监听器

    private TimerHelper(Context context) {
        super(context);
    }

    public static TimerHelper config(Context context) {
        return new TimerHelper(context);
    }

    public TimerHelper addListener(ITimerListener timerListener) {
        this.mTimerListener = timerListener;
        return this;
    }

    public TimerHelper setUnit(long unit) {
        this.unit = unit;
        return this;
    }

    public TimerHelper setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    @Override
    protected void onProgress(int arg) {
        if (mTimerListener != null) {
            // For example, maxTime 3 reports 0 at start, then 1 and 2 after one and two units, and
            // calls onCompletion after the third unit.
            if (arg >= maxTime) {
                mIsRunning = false;
                mTimerListener.onCompletion();
            } else {
                mTimerListener.onProgress(arg);
                int time = ++arg;
                // If the listener calls cancel inside its onProgress, mHandler is already null
                // here, and this check ends the chain without throwing.
                if (mHandler != null) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(BaseHandler.PROGRESS, time), unit);
                }
            }
        }
    }

    public void start() {
        // Ticks still queued from an earlier start are dropped first; a new handler is then built
        // because cancel nulls mHandler.
        cancel();
        mHandler = new BaseHandler(mContext, this);
        if (mTimerListener != null) {
            if (maxTime <= 0) {
                mIsRunning = false;
                mTimerListener.onCompletion();
            } else {
                mIsRunning = true;
                mTimerListener.onStart();
                mTimerListener.onProgress(0);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(BaseHandler.PROGRESS, 1), unit);
            }
        }
    }

    public void cancel() {
        mIsRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    // 定时器是否正在工作
    public boolean isRunning() {
        // False after completion, after cancel, or after a start with no listener or with a
        // maxTime of zero or less.
        return mIsRunning;
    }

}

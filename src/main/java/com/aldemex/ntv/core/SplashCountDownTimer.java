/*
 * A countdown that closes the given SplashActivity when its time runs out. onTick does nothing, so
 * only onFinish matters.
 */
package com.aldemex.ntv.core;

import android.os.CountDownTimer;

class SplashCountDownTimer extends CountDownTimer {
    final SplashActivity activity;

    SplashCountDownTimer(SplashActivity activity,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        activity.finish();
    }


}

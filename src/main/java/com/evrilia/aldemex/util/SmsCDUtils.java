/*
 * A countdown that disables a TextView and shows the remaining whole units followed by a seconds
 * label on every tick. When it ends, it re-enables the view with the send-code text. stop cancels
 * the countdown and runs onFinish right away to reset the view.
 */
package com.evrilia.aldemex.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;

public class SmsCDUtils extends CountDownTimer {

    private TextView view;

    private long loopUnit = 1000;

    public SmsCDUtils(long millisInFuture, long countDownInterval,
            TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.loopUnit = countDownInterval;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // Integer division truncates. For example, with an interval of 1000, a tick at 59400 ms
        // shows 59.
        view.setText(millisUntilFinished / loopUnit
                + DRCApplication.getContext().getText(R.string.second).toString());
    }

    @Override
    public void onFinish() {
        view.setEnabled(true);
        view.setText(DRCApplication.getContext().getText(R.string.send_auth_code));
    }

    public void stop() {
        cancel();
        onFinish();
    }
}

/*
 * A button disables itself and counts down 60 seconds with a CountDownTimer, showing the remaining
 * seconds. When the count ends it is enabled again with a retry text. The setEnabled override ties
 * the text colour to the enabled state. onDestory cancels a running timer.
 */
package com.melvitix.aldemex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.melvitix.aldemex.R;

/**
 * 倒计时按钮
 *
 */
public class TimeButton extends AppCompatButton{
    private CountDownTimer countDownTimer;
    /**
     * Static, so every TimeButton shares one counter.
     */
    private static int time = 60;
    private boolean isCancel;
    private long COUNT_TIME = 60 * 1000;

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            setTextColor(Color.parseColor("#d7d7d7"));
        } else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
        }

    }
    /**
     *  开启计时器
     */
    public void startCount() {
        setEnabled(false);
        setTextColor(Color.parseColor("#d7d7d7"));
        time = 60;
        setText(time + "s");
        // The timer runs 60,000 ms with 1,000 ms ticks; integer division turns 59,400 ms left into
        // "59s".
        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished / 1000 + "s");
                time--;
            }

            @Override
            public void onFinish() {
                // When the count ends, stopCount re-enables the button and sets the retry text.
                stopCount();
            }
        };

        countDownTimer.start();
    }

    /**
     * 停止计时器
     */
    public void stopCount() {
        // Needs a timer created by startCount; one that onDestory has nulled cannot be cancelled
        // here.
        countDownTimer.cancel();
        setEnabled(true);
        setText(R.string.m_obtain_verify_btn_again);
        setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
        time = 60;
    }

    /**
     * 销毁计时器
     */
    public void onDestory() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the timer lets a later startCount create a fresh one.
            countDownTimer = null;
        }
    }
}

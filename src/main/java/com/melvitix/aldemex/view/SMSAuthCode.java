/*
 * A compound view wraps one button that asks the host for a verification code, then shows a
 * per-second countdown on that button. The countdown runs on a Handler that posts message 111 to
 * itself. sendSIM acts only while no countdown is running and a listener is set. It notifies the
 * listener and, in auto mode, starts ticking. In manual mode the host starts ticking through
 * countDown. Detaching and reattaching pause and resume the pending tick through pausedTick, and
 * reFresh stops everything and restores the first label.
 */
package com.melvitix.aldemex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvitix.aldemex.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SMSAuthCode extends LinearLayout {
    private Button btn_get_identify_code;
    /**
     * time doubles as the idle marker: while it equals validTime no countdown is running, so
     * sendSIM will accept a request.
     */
    int validTime = 90;
    int time = validTime;
    /**
     * Set true by each handler tick that schedules another one, and false once the countdown runs
     * out.
     */
    public boolean canUse = false;
    private OnSMSAuthCodeListener mOnSMSAuthCodeListener;
    private Context context;
    /**
     * True lets sendSIM start the countdown itself; false leaves it to the host calling countDown.
     */
    private boolean autoCountDown = true;
    /**
     * Holds whether a tick was pending at detach, so that attaching again can resume it.
     */
    private boolean pausedTick = false;

    public SMSAuthCode(Context context) {
        super(context);
        this.context = context;
    }

    public SMSAuthCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        // The layout must be inflated into this view before initView, because findViewById
        // searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.new_smsauthcode,this,true);
        initView();
        setListener();
    }

    private void setListener() {
        btn_get_identify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                sendSIM();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initView() {
        btn_get_identify_code = findViewById(R.id.btn_get_identify_code);
    }

    public void setOnSMSAuthCodeListener(OnSMSAuthCodeListener listener) {
        this.mOnSMSAuthCodeListener = listener;
    }

    /**
     * @param mOnSMSAuthCodeListener
     * @param autoSend               页面加载进就发送验证码
     * @param isAutoCount            是否由本组件自己控制倒计时
     */
    public void setOnSMSAuthCodeListener(OnSMSAuthCodeListener mOnSMSAuthCodeListener, boolean autoSend, boolean isAutoCount) {
        // The listener is stored before the autoSend check because sendSIM does nothing while the
        // listener is null.
        this.mOnSMSAuthCodeListener = mOnSMSAuthCodeListener;
        this.autoCountDown = isAutoCount;
        if (autoSend) {
            sendSIM();
        }
    }

    /**
     * Each tick shows time, decrements it and reschedules itself one second later while time stays
     * at or above 0. With validTime 90, sendSIM shows 90 and leaves 89, so the ticks show 89 down
     * to 0. The tick that shows 0 drops time to -1, which resets time to 90 and shows the retry
     * label.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            btn_get_identify_code.setText(time + "S后重发");
            time--;
            if (time >= 0) {
                canUse = true;
                sendEmptyMessageDelayed(111, 1000);
            } else {
                time = validTime;
                canUse = false;
                btn_get_identify_code.setText("重新获取");
            }
        }
    };

    public void sendSIM() {
        // Clicks during a countdown are ignored, because time is then below validTime.
        if (time == validTime) {
            if (mOnSMSAuthCodeListener != null) {
                if (autoCountDown) {
                    // Showing the first value at once and decrementing here makes the first
                    // delayed tick show the next second.
                    btn_get_identify_code.setText(time + "S后重发");
                    time--;
                    mHandler.sendEmptyMessageDelayed(111, 1000);
                }
                if (mOnSMSAuthCodeListener != null) {
                    // The listener is notified whether or not this view drives the countdown.
                    mOnSMSAuthCodeListener.OnSMSAuthCodeClick();
                }
            }
        }
    }

    /**
     * 自定义页面的验证码按钮 手动开启倒计时
     *
     * @param second
     */
    public void countDown(int second) {
        // Ignored in auto mode, so the countdown cannot be started twice.
        if (autoCountDown) return;
        // countDown(60) leaves the label unchanged for one second, then the first tick shows 59.
        time = second - 1;
        mHandler.sendEmptyMessageDelayed(111, 1000);
    }

    public void setValidTime(int second) {
        // time is not changed here, so the idle check in sendSIM compares against the new value
        // only after reFresh or a finished countdown resets time.
        this.validTime = second;
    }

    public void reFresh() {
        mHandler.removeMessages(111);
        mHandler.removeCallbacksAndMessages(null);//删除所有处理程序回调和信息;
        pausedTick = false;
        // Resetting time makes the next sendSIM call pass its idle check.
        time = validTime;
        btn_get_identify_code.setText("获取验证码");

    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether a tick was pending before removing it; time is kept, so the countdown
        // freezes while detached.
        pausedTick = mHandler.hasMessages(111);
        mHandler.removeMessages(111);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pausedTick) {
            pausedTick = false;
            // Resumes one second later from the stored time.
            mHandler.sendEmptyMessageDelayed(111, 1000);
        }
    }

    //按钮变蓝色那种的
    public void setBlueBackground() {
        // The one-argument constructor inflates nothing, so the button can be null here.
        if (btn_get_identify_code!=null&&context!=null) {
            btn_get_identify_code.setBackgroundResource(R.drawable.btn_solid_blue_nocircle);
            btn_get_identify_code.setTextColor(context.getResources().getColor(R.color.white));
        }

    }

    public void setWhiteBackground() {
        if (btn_get_identify_code!=null&&context!=null) {
            btn_get_identify_code.setBackgroundResource(R.drawable.btn_blue_nocircle);
            btn_get_identify_code.setTextColor(context.getResources().getColor(R.color.text_color_no_Trans));
        }

    }

    public interface OnSMSAuthCodeListener {
        void OnSMSAuthCodeClick();
    }
}

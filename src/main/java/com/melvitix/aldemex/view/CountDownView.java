/*
 * Draws a circular countdown made of a red ring, a white arc that sweeps clockwise from the top,
 * and a gray label of a skip string followed by the seconds left. startCountDown runs two clocks
 * in parallel. A ValueAnimator moves the arc angle from 0 to 360 degrees over the whole duration,
 * and a java.util.Timer decrements the seconds once per second and reports to the listener. The
 * listener must be set before the first tick, and stop or detaching from the window cancels the
 * timer.
 */
package com.melvitix.aldemex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.util.MethodUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends ProgressBar {
    private float currentAngle = 0.0f;

    private Paint paintOut;
    private Paint paintIn;
    private Paint paintText;
    private RectF rectF;
    private static final int STROKE_WIDTH_OUT = 4;
    private static final int STROKE_WIDTH_IN = 6;
    private static final int TEXT_SIZE = 30;
    private ValueAnimator animator;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The label reads this value and the timer task decrements it; startCountDown overwrites the
     * default of 3.
     */
    private int second = 3;
    private OnCountDownListener listener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintOut = new Paint();
        paintOut.setAntiAlias(true);
        paintOut.setDither(true);
        paintOut.setStyle(Paint.Style.STROKE);
        paintOut.setStrokeWidth(STROKE_WIDTH_OUT);
        paintOut.setColor(Color.RED);

        paintIn = new Paint();
        paintIn = new Paint();
        paintIn.setAntiAlias(true);
        paintIn.setDither(true);
        paintIn.setStyle(Paint.Style.STROKE);
        paintIn.setStrokeWidth(STROKE_WIDTH_IN);
        paintIn.setColor(Color.WHITE);

        paintText = new Paint();
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setAntiAlias(true);
        paintText.setDither(true);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(Color.GRAY);
        // The cast requires the context to be a BaseActivity; the base size of 30 is scaled by
        // MethodUtils.getRatio.
        paintText.setTextSize(Math.round(TEXT_SIZE * MethodUtils
                .getRatio((BaseActivity) context)));

        // Ticks once per second and reports each step, then the end of the countdown
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread, so the listener is called off the UI
                // thread. With 3 seconds, the ticks at 1 s and 2 s leave 2 and 1 and call
                // onCountDownEach; the tick at 3 s reaches 0 and finishes.
                second--;
                if (second != 0) {
                    listener.onCountDownEach();
                } else {
                    // TimerTask.cancel stops only this task's later runs; the Timer thread itself
                    // is released by timer.cancel in stop or onDetachedFromWindow.
                    cancel();
                    listener.onCountDownFinish();
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // The inset is 2 * 6 + 6 / 2 = 15 px with integer division, so for a height of 100 the
        // ring has radius 35 around the center.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - 2
                * STROKE_WIDTH_IN - STROKE_WIDTH_IN / 2, paintOut);

        // The arc box uses the same 15 px inset on the height for both axes, e.g. 15..85 for a
        // height of 100, so it matches the ring only when the view is square.
        rectF = new RectF(2 * STROKE_WIDTH_IN + STROKE_WIDTH_IN / 2,
                2 * STROKE_WIDTH_IN + STROKE_WIDTH_IN / 2,
                getHeight() - (2 * STROKE_WIDTH_IN + STROKE_WIDTH_IN / 2),
                getHeight() - (2 * STROKE_WIDTH_IN + STROKE_WIDTH_IN / 2));
        // -90 degrees is the top of the circle, and a positive currentAngle sweeps clockwise from
        // there.
        canvas.drawArc(rectF, -90f, currentAngle, false, paintIn);

        // Subtracting half of descent plus ascent, where ascent is negative, shifts the baseline
        // so the text is centered vertically.
        canvas.drawText(getResources().
        		getText(R.string.splash_skip).toString()+second, getWidth() / 2, getHeight() / 2 -
        		(paintText.descent() + paintText.ascent()) / 2, paintText);

        canvas.restore();
    }

    public void startCountDown(int animatorSeconds) {
    	// The task is created once in the constructor, so this can run only once per view.
    	if (timer == null) {
    		timer = new Timer();
    	}
    	// The first run comes one second after scheduling and then every second after; second is
    	// assigned on the next line.
    	timer.schedule(timerTask, 1000, 1000);
    	this.second = animatorSeconds;
        animator = ValueAnimator.ofFloat(0f, 1f);
        // The duration is in milliseconds, e.g. 3 seconds gives 3000 ms, so with the linear
        // interpolator the arc grows by 120 degrees each second.
        animator.setDuration(animatorSeconds * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Maps the 0..1 fraction to degrees, and invalidate makes onDraw repaint the arc
                // at the new angle.
                currentAngle = 360 * fraction;
                invalidate();
            }
        });
        animator.start();
    }

    public void setOnCountDownListener(OnCountDownListener listener){
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling frees the Timer thread once the view leaves the window, so no further ticks
        // reach the listener.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stop(){
        // animator is created in startCountDown, so stop must follow that call.
        animator.cancel();
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public interface OnCountDownListener{
        void onCountDownFinish();
        void onCountDownEach();
    }
}

/*
 * Draws a circular countdown on top of ProgressBar: a red outline ring, a white arc that sweeps
 * clockwise from the top, and the splash_skip text followed by the remaining seconds in the
 * centre. startCountDown stores the seconds and schedules timerTask every second to decrement them
 * and notify the OnCountDownListener. It also starts a linear ValueAnimator over the same span,
 * which drives the arc and redraws. stop cancels both the animator and the timer; detaching from
 * the window cancels only the timer.
 */
package com.evrilia.aldemex.view;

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
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.util.MethodUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends ProgressBar {


    /**
     * Base text size, multiplied by MethodUtils.getRatio. Because of the cast, the view's context
     * must be a BaseActivity.
     */
    private static final int TEXT_SIZE = 30;
    private static final int STROKE_WIDTH_OUT = 4;
    private static final int STROKE_WIDTH_IN = 6;

    /**
     * Sweep of the white arc in degrees, 0 to 360, set by the animator and read in onDraw.
     */
    private float currentAngle = 0;
    private int second = 0;
    private OnCountDownListener listener;
    private Paint paintOut = new Paint();
    private Paint paintIn;
    private Paint paintText;
    private RectF rectF;
    private Timer timer;
    private TimerTask timerTask;
    private ValueAnimator animator;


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
        paintText.setTextSize(Math.round(TEXT_SIZE
                * MethodUtils.getRatio((BaseActivity) context)));
        // Runs on the Timer's thread once per second. With startCountDown(3), the tick after 1 s
        // leaves 2 and calls onCountDownEach, and the tick after 2 s leaves 1 and calls it again.
        // The tick after 3 s reaches 0, cancels itself and calls onCountDownFinish, so a listener
        // must be set before the first tick.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                 second--;
                if (second != 0) {
                    listener.onCountDownEach();
                } else {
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
        // The ring's radius is half the height minus 15 px. The arc's bounds use getHeight for
        // both width and height with the same 15 px inset, so ring and arc line up when the view
        // is square.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                getHeight() / 2 - 15, paintOut);
        rectF = new RectF(15, 15, getHeight() - 15, getHeight() - 15);
        // A start of -90 degrees puts the arc's start at 12 o'clock, and a positive sweep grows
        // clockwise.
        canvas.drawArc(rectF, -90, currentAngle, false, paintIn);
        // Offsetting the baseline by minus half of (descent + ascent) centres the text vertically
        // on the middle of the view.
        canvas.drawText(getResources().getText(R.string.splash_skip).toString() + second, getWidth() / 2,
                getHeight() / 2 - (paintText.descent() + paintText.ascent()) / 2, paintText);
        canvas.restore();
    }

    public void startCountDown(int time) {
        if (timer == null) {
            timer = new Timer();
        }
        // First run after 1000 ms, then every 1000 ms. The timerTask object scheduled here is the
        // single one made in the constructor.
        timer.schedule(timerTask, 1000, 1000);
        second = time;
        animator = ValueAnimator.ofFloat(0, 1);
        // The duration equals the countdown, so the arc completes 360 degrees as the seconds reach
        // 0; at animated value 0.5 the sweep is 180 degrees.
        animator.setDuration(time * 1000);
        animator.setInterpolator(new LinearInterpolator());// 匀速
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                currentAngle = 360 * cVal;
                invalidate();
            }
        });
        animator.start();
    }


    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops further ticks reaching the listener. Unlike stop, this leaves
        // the animator running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * startCountDown must have run first, since animator is only created there.
     */
    public void stop() {
        animator.cancel();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface OnCountDownListener {
        void onCountDownEach();

        void onCountDownFinish();
    }

}

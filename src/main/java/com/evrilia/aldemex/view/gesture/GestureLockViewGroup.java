/*
 * Collects the points a finger passes over into `selected`; onDraw paints those points, the lines
 * between them and a trailing line to the finger. On lift, finishGesture reports either the point
 * sequence as a string or a too-short gesture. It then posts `reset`, which clears the selection
 * after SHOW_TIME and calls onRefreshView. A new touch cancels any pending reset, so an old
 * gesture cannot wipe a new one. All geometry is derived from the view's width.
 */
package com.evrilia.aldemex.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A square grid of points (count × count) to draw a gesture over. Points are numbered from 1, row
 * by row; the drawn gesture is the sequence of their numbers. A gesture of fewer than four points
 * is refused.
 */
public class GestureLockViewGroup extends RelativeLayout {

    public interface OnGestureLockViewListener {
        /**
         * Called once for each newly entered point, with its number.
         */
        void onBlockSelected(int cId);

        /**
         * code joins the point numbers, one digit each with count 3, so points 1, 5, 9, 6 give
         * "1596" and length 4.
         */
        void onGestureEvent(String code, int lenght);

        /**
         * The shown code only passes false, for a gesture shorter than MIN_POINTS.
         */
        void onGestureLongNoMatch(boolean isMatch);

        void onRefreshView();
    }

    private static final int MIN_POINTS = 4;
    /**
     * Milliseconds that a finished gesture stays drawn before reset clears it.
     */
    private static final long SHOW_TIME = 500;

    private final int count = 3;
    private final List<Integer> selected = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGestureLockViewListener listener;
    private float lastX;
    private float lastY;
    private boolean drawing;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this is cleared.
        setWillNotDraw(false);
        linePaint.setColor(0xFF1E6FD9);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    /** Points per row. */
    public int getCount() {
        return count;
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for the height too, so the view is square, which lets centerY
        // use the same cell size as centerX.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private float cell() {
        return getWidth() / (float) count;
    }

    private float centerX(int id) {
        // The column is (id - 1) % count: for id 6 that gives (2 + 0.5) cells, so 250 px when the
        // width is 300.
        return ((id - 1) % count + 0.5f) * cell();
    }

    private float centerY(int id) {
        // The row is (id - 1) / count: for id 6 that gives 1.5 cells, so 150 px when the width is
        // 300.
        return ((id - 1) / count + 0.5f) * cell();
    }

    /** The point under (x, y), or 0. */
    private int pointAt(float x, float y) {
        // The hit radius, a third of a cell, is twice the drawn dot radius; since centers are a
        // full cell apart, two hit circles never overlap and at most one point matches.
        float radius = cell() / 3;
        for (int id = 1; id <= count * count; id++) {
            if (Math.hypot(x - centerX(id), y - centerY(id)) < radius) {
                return id;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops a pending reset, so it cannot clear the gesture that starts now.
                removeCallbacks(reset);
                selected.clear();
                drawing = true;
                // fall through: the first point may be under the finger
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                lastY = event.getY();
                int id = pointAt(lastX, lastY);
                // The contains check keeps each point in the sequence at most once.
                if (id != 0 && !selected.contains(id)) {
                    selected.add(id);
                    if (listener != null) {
                        listener.onBlockSelected(id);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                drawing = false;
                finishGesture();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void finishGesture() {
        // With no point touched, nothing is reported and no reset is posted.
        if (selected.isEmpty() || listener == null) {
            return;
        }
        // A three-point gesture is reported as too short rather than as a code.
        if (selected.size() < MIN_POINTS) {
            listener.onGestureLongNoMatch(false);
        } else {
            StringBuilder code = new StringBuilder();
            for (int id : selected) {
                code.append(id);
            }
            listener.onGestureEvent(code.toString(), selected.size());
        }
        // Posted for both outcomes, so the drawn gesture always clears after SHOW_TIME.
        postDelayed(reset, SHOW_TIME);
    }

    private final Runnable reset = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            invalidate();
            if (listener != null) {
                listener.onRefreshView();
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cell() / 6;
        for (int id = 1; id <= count * count; id++) {
            pointPaint.setColor(selected.contains(id) ? 0xFF1E6FD9 : Color.LTGRAY);
            canvas.drawCircle(centerX(id), centerY(id), radius, pointPaint);
        }
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        // The trailing line to the finger shows only while the finger is down.
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), lastX, lastY, linePaint);
        }
    }
}

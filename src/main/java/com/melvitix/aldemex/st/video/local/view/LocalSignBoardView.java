/*
 * Signature pad: touch events build up a Path, and a drawing thread paints it in black strokes on
 * a white background. The thread starts when the surface is created and loops until the surface is
 * destroyed. The Path is shared between the UI thread, which runs onTouchEvent and reset, and the
 * drawing thread, so every access to it locks on the Path. After reset empties the path, the next
 * pass of the loop paints a blank board.
 */
package com.melvitix.aldemex.st.video.local.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galravo.sdk.common.util.DeviceInfoUtil;

public class LocalSignBoardView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder mSurfaceHolder;
    /**
     * Volatile so that the drawing thread sees the false written by surfaceDestroyed and leaves
     * its loop.
     */
    private volatile boolean startDraw;
    private Canvas mCanvas;

    /**
     * 与手势处理相关的成员变量
     **/
    private Path mPath = new Path();

    private Paint mPaint = new Paint();

    public LocalSignBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startDraw = true;
        // Each surface creation starts a new thread running run(); it ends once startDraw turns
        // false.
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        startDraw = false;
    }

    @Override
    public void run() {
        // Redraws with no pause between frames, so the board shows new strokes as soon as
        // onTouchEvent adds them.
        while (startDraw) {
            draw();
        }
    }

    private void draw() {
        // Takes a local copy because surfaceDestroyed can set the field to null during a frame;
        // the same holder is then used to unlock in the finally block.
        SurfaceHolder holder = mSurfaceHolder;
        mCanvas = null;
        try {
            if (holder == null) {
                return;
            }
            //获取画布
            mCanvas = holder.lockCanvas();
            // If lockCanvas returned null, this line throws; the catch below logs it and nothing
            // is posted, because the finally block only unlocks a non-null canvas.
            mCanvas.drawColor(Color.WHITE);

            //设置画笔
            mPaint.setStyle(Paint.Style.STROKE);  //只描边
            // The width is recomputed every frame from DeviceInfoUtil.px2dip applied to 30.
            mPaint.setStrokeWidth(DeviceInfoUtil.px2dip(getContext(), 30));    //线宽
            mPaint.setColor(Color.BLACK);           //设置颜色

            //绘制路径
            synchronized (mPath) {
                mCanvas.drawPath(mPath, mPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCanvas != null) {
                holder.unlockCanvasAndPost(mCanvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Only DOWN and MOVE change the path, so each new DOWN starts a separate subpath with
        // moveTo and strokes are not joined to each other.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                synchronized (mPath) {
                    mPath.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                synchronized (mPath) {
                    mPath.lineTo(x, y);
                }
                break;
        }
        // Returning true keeps the MOVE events of the gesture coming to this view.
        return true;
    }

    /**
     * 清除画布
     */
    public void reset() {
        synchronized (mPath) {
            mPath.reset();
        }
        // The cleared path appears on the next pass of the draw loop.
        invalidate();
    }
}

package com.melvitix.aldemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * ImageView that, after its own drawing, paints a white rounded rectangle with a gray shadow inside
 * its bounds.
 */
public class CustomShadowView extends ImageView {

    private Paint mPaint;

    public CustomShadowView(Context context) {
        super(context);
        initPaint();
    }

    public CustomShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        // 阴影需要软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shadow blur radius is 10, offset 15 px right and 15 px down. It is set on every draw, so
        // the paint carries it before the rectangle is drawn.
        mPaint.setShadowLayer(10, 15, 15, Color.GRAY);
        // Drawn after super.onDraw, so the white rectangle with corner radius 4 covers the image
        // content, leaving room at the right and bottom for the shadow offset plus blur.
        canvas.drawRoundRect(new RectF(0, 0, this.getWidth() - (15 + 10), this.getHeight() - (15 + 10)), 4, 4, mPaint);
    }
}

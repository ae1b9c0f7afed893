/*
 * Shows a placeholder camera bitmap with a centred caption until a photo bitmap is set, and can
 * turn a photo by 90 degrees toward a wanted orientation before showing it. Both setImageBitmap
 * overloads end by storing the bitmap in a field that onDraw checks. While that field is null, the
 * placeholder and caption are painted on top of the superclass drawing; once it is set, only the
 * superclass drawing remains.
 */
package com.melvitix.aldemex.st.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.melvitix.aldemex.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SiTuPhotoImageView extends AppCompatImageView {

    private String content = "";

    private final Paint mPaint = new Paint();     // 定义画笔Paint
    private Bitmap bitmap;                                      // 点击拍照后的bitmap
    private final Bitmap defaultBitmap;                         // 还没拍照之前的bitmap

    public SiTuPhotoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);                              // 抗锯齿
        mPaint.setFakeBoldText(true);                           // 字体加粗
        mPaint.setTextSize(44);                                 // 字体大小
        defaultBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.st_bg_camera);
    }

    // main method to setBitmap for the imageview
    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
        setBackgroundDrawable(null);
    }

    /**
     * 展示剧照时，按方向自动旋转：false时横向图片旋转成纵向，true时纵向图片旋转成横向
     *
     * @param bitmap 要分析的原图
     * @param tran true逆时针旋转  false顺时针旋转
     */
    public void setImageBitmap(Bitmap bitmap, boolean tran) {
        if (bitmap == null) {
            return;
        }
        Bitmap temp = null;
        // Only a bitmap whose shape disagrees with the wanted orientation is rotated. For example,
        // with tran false a 400x300 bitmap turns clockwise into 300x400, while a 300x400 or square
        // bitmap leaves temp null and is shown unchanged.
        if (tran) {
            //逆时针旋转90度
            if (bitmap.getWidth() < bitmap.getHeight()) { //纵向图片，旋转成横向的
                Matrix matrix = new Matrix();
                matrix.setRotate(-90);
                temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            }
        } else {
            if (bitmap.getWidth() > bitmap.getHeight()) { //认为是横向图片，旋转成纵向的
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        }

        // Goes through the one-argument overload so the bitmap field is also set, which stops
        // onDraw painting the placeholder.
        setImageBitmap(temp != null ? temp : bitmap);
    }

    /**
     * invalidate makes onDraw repaint the caption, which is visible only while no bitmap has been
     * set.
     */
    public void setText(String strText) {
        content = strText;
        invalidate();
    }

    // draws the default camera image and text until a photo is set
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mWidth = getWidth();
        int mHeight = getHeight();
        if (bitmap == null) {
            // Centres the placeholder: a 500-wide view and a 100-wide bitmap give a left edge of
            // 200.
            float image_left = (mWidth - defaultBitmap.getWidth()) / 2f;
            float image_top = (mHeight - defaultBitmap.getHeight()) / 2f;
            canvas.drawBitmap(defaultBitmap, image_left, image_top, mPaint);
            float text_left = (mWidth - mPaint.measureText(content)) / 2;
            // The baseline sits an eighth of the view height below the placeholder's bottom edge:
            // a view height of 800 and a bitmap height of 100 give 450 + 100 = 550.
            float text_top = (mHeight + defaultBitmap.getHeight()) / 2f + mHeight / 8f;
            canvas.drawText(content, text_left, text_top, mPaint);
        }
    }
}

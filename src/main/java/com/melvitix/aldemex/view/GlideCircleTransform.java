/*
 * Reuses a pooled bitmap when it can, then paints the source through a shader shifted so that its
 * centre meets the centre of a circle as wide as the shorter side.
 */
package com.melvitix.aldemex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that cuts an image to the largest centred circle (head images).
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The pool may return null, and then a new bitmap is made; ARGB_8888 keeps the corners
        // transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shift centres the source: a 300x200 image with size 200 moves by (200 - 300) / 2 =
        // -50 in x and by 0 in y, so the circle covers source x 50 to 250.
        shader.setLocalMatrix(translate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f));
        paint.setShader(shader);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    private static android.graphics.Matrix translate(float dx, float dy) {
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(dx, dy);
        return m;
    }

    @Override
    public String getId() {
        // The class name is the cache key part, so every instance counts as the same
        // transformation.
        return getClass().getName();
    }
}

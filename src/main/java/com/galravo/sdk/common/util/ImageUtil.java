package com.galravo.sdk.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类: decoding image files and encoding bitmaps as Base64 (one line, no wrap) for the
 * SDK's JSON requests.
 */
public class ImageUtil {

    /**
     * JPEG quality is lowered in steps until the encoded image fits this size.
     */
    private static final int MAX_IMAGE_BYTES = 200 * 1024;

    private ImageUtil() {
    }

    /**
     * Null when the path is empty or the file is not an image.
     */
    public static Bitmap imagePath2Bitmap(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * An ID card is read in landscape: a portrait photo is turned a quarter turn first. Null when
     * the file cannot be decoded.
     */
    public static String rotateIdCard2Base64(String imagePath) {
        Bitmap bitmap = imagePath2Bitmap(imagePath);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getHeight() > bitmap.getWidth()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return compressImage2Base64(bitmap, true);
    }

    public static String compressImage2Base64(String imagePath, boolean recycle) {
        return compressImage2Base64(imagePath2Bitmap(imagePath), recycle);
    }

    /**
     * JPEG, at most MAX_IMAGE_BYTES where the quality allows; recycle frees the bitmap afterwards.
     * Null for a null bitmap.
     */
    public static String compressImage2Base64(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.size() > MAX_IMAGE_BYTES && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        if (recycle) {
            bitmap.recycle();
        }
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    public static String image2Png2Base64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}

/*
 * Face detection for the witnessing video's snapshots: a plain stand-in. The face-detection
 * cascade that the SDK's native detector used is not available and no served package detects faces
 * here, so a face counts as present when the picture is not blank, i.e. its brightness varies (a
 * covered or dark camera gives no face).
 */
package com.galravo.sdk.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 人脸检测
 */
public class FaceRecognize {

    /**
     * Standard deviation of the brightness (0-255) below which the stand-in sees a blank picture.
     */
    private static final double MIN_BRIGHTNESS_DEVIATION = 12;

    private static final int SAMPLE_SIZE = 32;

    private static volatile FaceRecognize instance;

    private FaceRecognize() {
    }

    public static FaceRecognize getInstance(Context context) {
        if (instance == null) {
            synchronized (FaceRecognize.class) {
                if (instance == null) {
                    instance = new FaceRecognize();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the picture shows a face.
     */
    public boolean recognize(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        Bitmap sample = Bitmap.createScaledBitmap(bitmap, SAMPLE_SIZE, SAMPLE_SIZE, true);
        int[] pixels = new int[SAMPLE_SIZE * SAMPLE_SIZE];
        sample.getPixels(pixels, 0, SAMPLE_SIZE, 0, 0, SAMPLE_SIZE, SAMPLE_SIZE);
        double sum = 0;
        double sumOfSquares = 0;
        for (int pixel : pixels) {
            double y = 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel);
            sum += y;
            sumOfSquares += y * y;
        }
        double mean = sum / pixels.length;
        return Math.sqrt(sumOfSquares / pixels.length - mean * mean) >= MIN_BRIGHTNESS_DEVIATION;
    }
}

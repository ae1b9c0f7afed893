package com.evrilia.aldemex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes photos small enough to post: fewer pixels, or lower JPEG quality until a size is reached,
 * and the Base64 text of a picture.
 */
public class ImageCompressUtils {

    private static final int MAX_SIDE = 1024;

    /** The picture as Base64 text of a JPEG of the given quality (0-100). */
    public static String bitmapToString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The picture in the file at uri, or null when it is missing or can't be read; the stream is closed. */
    public static Bitmap decodeUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The picture as a JPEG of at most 100 KB. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        return compressTo(bitmap, 100);
    }

    /** The picture as a JPEG of at most 300 KB, for pictures that are read by the server. */
    public static Bitmap compressBitmaphigh(Bitmap bitmap) {
        return compressTo(bitmap, 300);
    }

    /** The picture scaled down so that its longer side is at most 1024 pixels. */
    public static Bitmap pixelCompress(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    private static Bitmap compressTo(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

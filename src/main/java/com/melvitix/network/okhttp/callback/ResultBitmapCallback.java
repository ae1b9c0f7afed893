package com.melvitix.network.okhttp.callback;

import android.graphics.Bitmap;

/**
 * Result of a request whose reply is an image, delivered on the main thread.
 */
public interface ResultBitmapCallback extends ResultCallback<Bitmap> {
}

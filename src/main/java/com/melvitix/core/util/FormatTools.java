/*
 * A lazily made singleton that turns a bitmap into one-line Base64 text of its PNG encoding.
 */
package com.melvitix.core.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Format conversions. */
public class FormatTools {

	private static FormatTools instance;

	public static synchronized FormatTools getInstance() {
		if (instance == null) {
			instance = new FormatTools();
		}
		return instance;
	}

	/** The bitmap as Base64 of its PNG bytes. */
	public String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect; NO_WRAP leaves out line breaks.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}

package com.melvitix.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Asset helpers. */
public class Util {

	/** The image at the assets path, or null if there is none. */
	public static Bitmap getImageFromAssets(Context context, String path) {
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			LogUtil.e("Util", "no asset " + path);
			return null;
		}
	}
}

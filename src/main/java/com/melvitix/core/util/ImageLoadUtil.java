package com.melvitix.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images from URLs into views (Glide), showing a default drawable while loading and when
 * the image can't be had.
 */
public class ImageLoadUtil {

	private static ImageLoadUtil instance;
	private Context context;

	private ImageLoadUtil(Context context) {
		this.context = context;
	}

	public static synchronized ImageLoadUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoadUtil(context);
		}
		instance.context = context;
		return instance;
	}

	/** Shows the image at url in the view (its src). */
	public void loadImage(ImageView view, String url, int defaultResId) {
		Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
	}

	/** Shows the image at url as the view's background. */
	public void loadImageBg(ImageView view, String url, int defaultResId) {
		loadImageBg(view, url, defaultResId, null);
	}

	/** Shows the image at url as the view's background, then tells the listener, loaded or not. */
	public void loadImageBg(final ImageView view, String url, final int defaultResId, final ImageLoadListener listener) {
		if (defaultResId != 0) {
			view.setBackgroundResource(defaultResId);
		}
		Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
						view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
						if (listener != null) {
							listener.onLoadFinish();
						}
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						if (listener != null) {
							listener.onLoadFinish();
						}
					}
				});
	}

	public interface ImageLoadListener {
		void onLoadFinish();
	}
}

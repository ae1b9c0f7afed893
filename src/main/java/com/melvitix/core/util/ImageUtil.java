package com.melvitix.core.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Drawable and resource helpers. */
public class ImageUtil {

	private static ImageUtil instance;

	public static synchronized ImageUtil getInstance() {
		if (instance == null) {
			instance = new ImageUtil();
		}
		return instance;
	}

	/** The drawable, darkened while pressed. */
	public Drawable getStateListDrawable(Drawable drawable) {
		Drawable pressed = drawable.getConstantState() == null ? drawable
				: drawable.getConstantState().newDrawable().mutate();
		pressed.setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] {}, drawable);
		return states;
	}

	/** The id of the app resource of that name and type ("drawable", "anim"...), 0 if none. */
	public int getResourcesId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

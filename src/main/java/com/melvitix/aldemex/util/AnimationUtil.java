/*
 * Plays a slide transition between activities by calling overridePendingTransition with a paired
 * enter and exit animation. Each direction is gated by a private static flag that starts true and
 * has no setter in this class. Android applies the transition only when this is called right after
 * startActivity or finish.
 */
package com.melvitix.aldemex.util;

import android.app.Activity;

import com.melvitix.aldemex.R;

/**
 * 页面切换动画工具类
 *
 */
public class AnimationUtil {
	private static boolean needLeftToRight = true;
	private static boolean needRightToLeft = true;

	/**
	 * 右滑进入动画
	 * @param activity
	 */
	public static void ActivityAnimationRightToLeft(Activity activity) {
		if (needRightToLeft) {
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/**
	 * 左滑进入动画
	 * @param activity
	 */
	public static void ActivityAnimationLeftToRight(Activity activity) {
		if (needLeftToRight) {
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

}

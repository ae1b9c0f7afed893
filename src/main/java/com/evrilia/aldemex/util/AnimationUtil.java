/*
 * Applies slide transitions to an activity. Each transition is guarded by a static flag that
 * starts true and is not changed in this class.
 */
package com.evrilia.aldemex.util;

import android.app.Activity;

import com.evrilia.aldemex.R;

public class AnimationUtil {
	
	private static boolean needRightToLeft = true;
	
	private static boolean needLeftToRight = true;
	
	/**Activity动画*/
	public static void ActivityAnimationRightToLeft(Activity activity) {
		if(needRightToLeft){
			// This takes effect only when called right after startActivity or finish.
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	public static void ActivityAnimationLeftToRight(Activity activity) {
		if(needLeftToRight){
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	} 

}

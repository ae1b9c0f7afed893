/*
 * Converts dp to whole pixels by the screen density.
 */
package com.melvitix.aldemex.util;

import android.content.Context;

/**
 * Density-independent sizes in pixels.
 */
public class ViewUtils {

    public static int scale(Context context, float dp) {
        // At density 1.5, 7 dp gives 10.5, which rounds to 11.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, int dp) {
        return scale(context, dp);
    }
}

/*
 * Converts between dp and pixels using the app display's density, adding 0.5 before truncation so
 * the result rounds: 10 dp at density 2.75 gives 28 px.
 */
package com.evrilia.aldemex.util;

import com.evrilia.aldemex.DRCApplication;

public class DimenUtils {

    public static int dip2px(float dp) {
        float density = DRCApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(int px) {
        float density = DRCApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}

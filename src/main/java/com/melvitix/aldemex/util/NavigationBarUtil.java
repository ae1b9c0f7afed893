package com.melvitix.aldemex.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Keeps content above an on-screen navigation bar.
 */
public class NavigationBarUtil {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Pads the content view's bottom by the navigation bar's height. */
    public static void initActivity(View content) {
        Resources res = content.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(),
                    res.getDimensionPixelSize(id));
        }
    }
}

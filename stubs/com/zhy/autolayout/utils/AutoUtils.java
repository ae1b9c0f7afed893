/*
 * Stand-in for the AutoLayout library (not served by Maven Central), written from the app's calls:
 * a view's pixel sizes are drawn for a design screen width (manifest meta-data "design_width") and
 * scaled to the real screen width. Without that meta-data the sizes stay as they are. Only the
 * members the app calls.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {

    /** Scales size, margins, padding and text size; marks the view so it is scaled once. */
    public static void auto(View view) {
        autoSize(view);
        float ratio = ratio(view.getContext());
        if (ratio == 1f || view.getTag(TAG_KEY) != null) {
            return;
        }
        view.setTag(TAG_KEY, Boolean.TRUE);
        view.setPadding(scale(view.getPaddingLeft(), ratio), scale(view.getPaddingTop(), ratio),
                scale(view.getPaddingRight(), ratio), scale(view.getPaddingBottom(), ratio));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.setMargins(scale(mlp.leftMargin, ratio), scale(mlp.topMargin, ratio),
                    scale(mlp.rightMargin, ratio), scale(mlp.bottomMargin, ratio));
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ratio);
        }
    }

    /** Scales the layout width and height (when given in pixels). */
    public static void autoSize(View view) {
        float ratio = ratio(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (ratio == 1f || lp == null || view.getTag(SIZE_KEY) != null) {
            return;
        }
        view.setTag(SIZE_KEY, Boolean.TRUE);
        if (lp.width > 0) {
            lp.width = scale(lp.width, ratio);
        }
        if (lp.height > 0) {
            lp.height = scale(lp.height, ratio);
        }
        view.setLayoutParams(lp);
    }

    private static final int TAG_KEY = 0x7f7a0001;
    private static final int SIZE_KEY = 0x7f7a0002;

    private static int scale(int px, float ratio) {
        return Math.round(px * ratio);
    }

    private static float ratio(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int designWidth = info.metaData == null ? 0 : info.metaData.getInt("design_width", 0);
            if (designWidth > 0) {
                return (float) context.getResources().getDisplayMetrics().widthPixels / designWidth;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return 1f;
    }
}

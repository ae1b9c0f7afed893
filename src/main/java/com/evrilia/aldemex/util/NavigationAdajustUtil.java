package com.evrilia.aldemex.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * With a translucent status bar the window does not resize for the soft keyboard: this fits the
 * content view to the part of the window that the keyboard leaves visible.
 */
public class NavigationAdajustUtil {

    public static void assistActivity(final View content) {
        if (content == null) {
            return;
        }
        final ViewGroup.LayoutParams params = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int usedHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                if (visibleHeight == usedHeight || visibleHeight <= 0) {
                    return;
                }
                int fullHeight = content.getRootView().getHeight();
                int[] location = new int[2];
                content.getLocationInWindow(location);
                // the keyboard takes more than a quarter of the window: end the content above it
                params.height = fullHeight - visibleHeight > fullHeight / 4
                        ? r.bottom - location[1] : ViewGroup.LayoutParams.MATCH_PARENT;
                content.requestLayout();
                usedHeight = visibleHeight;
            }
        });
    }
}

package com.evrilia.aldemex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.evrilia.aldemex.R;

/**
 * Keeps a form usable while the soft keyboard is up, by scrolling the form's root view.
 */
public class KeyBoradUtil {

    public static void closeKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** While the keyboard covers the bottom of sub (e.g. the login button), root scrolls it above the keyboard. */
    public static void keepLoginBtnNotOver(final View root, final View sub) {
        watch(root, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int[] location = new int[2];
                sub.getLocationInWindow(location);
                int covered = location[1] + root.getScrollY() + sub.getHeight() - visible.bottom;
                root.scrollTo(0, keyboardUp(root, visible) && covered > 0 ? covered : 0);
            }
        });
    }

    /** The view at the top (e.g. the phone field) stays in sight: root is not scrolled. */
    public static void keepViewCanSee(final View root, View sub) {
        watch(root, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.scrollTo(0, 0);
            }
        });
    }

    private static boolean keyboardUp(View root, Rect visible) {
        return root.getRootView().getHeight() - visible.bottom > root.getRootView().getHeight() / 4;
    }

    /** One listener per root: a later call replaces the earlier one. */
    private static void watch(View root, ViewTreeObserver.OnGlobalLayoutListener listener) {
        Object old = root.getTag(R.id.ev_keyboard_listener);
        if (old instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) old);
        }
        root.setTag(R.id.ev_keyboard_listener, listener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }
}

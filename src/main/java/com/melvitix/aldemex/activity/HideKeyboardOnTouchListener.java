/*
 * Touch listener that closes the soft keyboard for the given PwdHalfActivity on each touch and
 * returns false, so the view still handles the event.
 */
package com.melvitix.aldemex.activity;

import android.view.MotionEvent;
import android.view.View;

import com.evrilia.aldemex.activity.PwdHalfActivity;
import com.evrilia.aldemex.util.KeyBoradUtil;

class HideKeyboardOnTouchListener implements View.OnTouchListener {
    final PwdHalfActivity activity;

    HideKeyboardOnTouchListener(PwdHalfActivity wThis) {
        activity = wThis;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyBoradUtil.closeKeyboard(activity);
        return false;
    }
}

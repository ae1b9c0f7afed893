/*
 * A ScrollView that, whenever a touch event reaches its intercept check, asks its ancestors not to
 * intercept, so an enclosing scrolling container does not take over the gesture. In every other
 * respect it scrolls and intercepts like a plain ScrollView.
 */
package com.melvitix.aldemex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 阻止父布局拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        // The disallow request only affects ancestors; whether this view takes the gesture from
        // its own children is still decided by ScrollView.
        return super.onInterceptTouchEvent(ev);
    }
}

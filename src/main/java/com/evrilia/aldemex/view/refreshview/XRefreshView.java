/*
 * Stacks an optional header above the scrolling content in a vertical layout.
 * onInterceptTouchEvent only watches touches and returns the superclass's answer. A downward drag
 * of more than three touch slops, while the last child cannot scroll up, calls startRefresh.
 * startRefresh shows the header and calls onRefresh(true), and the `refreshing` flag blocks
 * further starts until stopRefresh clears it. That same flag also stops a pending hide when a new
 * refresh begins during the pinned delay.
 */
package com.evrilia.aldemex.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull to refresh around one scrolling view: pulling down while that view is at its top shows the
 * header and asks the listener for new data; stopRefresh hides the header again, after the pinned
 * time.
 */
public class XRefreshView extends LinearLayout {

    /**
     * A class, so a caller overrides only what it needs; the default onRefresh does nothing.
     */
    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }
    }

    private View header;
    private SimpleXRefreshListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    /**
     * Delay in milliseconds between stopRefresh and hiding the header; the default 0 hides it on a
     * later turn of the main loop.
     */
    private int pinnedTime;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setCustomHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        // The header starts hidden, and index 0 puts it above the content.
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /** true starts a refresh at once, as if the user had pulled. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            // Posting runs the start on a later turn of the main loop, so a listener set right
            // after this call still hears onRefresh.
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    public void stopRefresh() {
        refreshing = false;
        if (header != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a refresh started again during the delay, the header stays visible.
                    if (!refreshing) {
                        header.setVisibility(GONE);
                    }
                }
            }, pinnedTime);
        }
    }

    /**
     * success is ignored; this behaves exactly like stopRefresh().
     */
    public void stopRefresh(boolean success) {
        stopRefresh();
    }

    private void startRefresh() {
        // Stops a second pull during a refresh from calling onRefresh again.
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The last child is taken as the content; if the header is the only child, the
                // check below skips it.
                View content = getChildAt(getChildCount() - 1);
                // With a touch slop of 8 px, the finger must move more than 24 px down from where
                // it went down.
                if (ev.getY() - downY > touchSlop * 3 && content != null && content != header
                        && !content.canScrollVertically(-1)) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

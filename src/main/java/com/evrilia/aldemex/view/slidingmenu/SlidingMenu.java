/*
 * Keeps the menu at index 0 under the content and moves only the content, through translationX and
 * alpha, so opening and closing need no new layout. menuShowing is the shared state: showMenu and
 * showContent set it, drag acts only while it is false, and onInterceptTouchEvent closes the menu
 * on a content tap while it is true. Fade settings and the above-canvas transformer change only
 * how the content is drawn. A close posts onClosed only when the menu had been showing.
 */
package com.evrilia.aldemex.view.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu behind the content: showMenu slides the content aside (to the left in RIGHT mode) so that
 * the menu shows beside the behind offset; showContent slides it back. While sliding is enabled, a
 * drag from the menu's edge of the content (anywhere in TOUCHMODE_FULLSCREEN) opens it; while the
 * menu shows, a touch on the content closes it.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Mode values: LEFT reveals the menu on the left, RIGHT on the right.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View menu;
    private View content;
    private int mode = LEFT;
    /**
     * Pixels of content still in view once the menu shows.
     */
    private int behindOffset;
    private boolean slidingEnabled = true;
    private boolean fadeEnabled;
    private float fadeDegree;
    private float behindScrollScale;
    /**
     * The default TOUCHMODE_MARGIN starts a drag only near the edge.
     */
    private int touchModeAbove;
    private boolean menuShowing;
    private CanvasTransformer aboveTransformer;
    private OnClosedListener onClosedListener;
    private float downX;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        // Added last, so the content is drawn above the menu.
        addView(view);
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        // A menu set later matches the current open state.
        menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        // Index 0 keeps the menu under the content.
        addView(view, 0);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        aboveTransformer = transformer;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menu == null || content == null) {
            return;
        }
        menuShowing = true;
        // the part of the menu that the slid content leaves in sight
        menu.setPadding(mode == RIGHT ? behindOffset : 0, 0, mode == RIGHT ? 0 : behindOffset, 0);
        menu.setVisibility(VISIBLE);
        // Width 1080 with offset 200 shifts the content by 880 px; max keeps the shift at 0 when
        // the offset exceeds the width, or before layout when the width is 0.
        int shift = Math.max(0, getWidth() - behindOffset);
        content.setTranslationX(mode == RIGHT ? -shift : shift);
        // A fadeDegree of 0.3 leaves the content at 0.7 alpha.
        content.setAlpha(fadeEnabled ? 1f - fadeDegree : 1f);
        invalidate();
    }

    public void showContent() {
        // Saved so onClosed is posted only when an open menu actually closes, not on every call.
        boolean wasShowing = menuShowing;
        menuShowing = false;
        if (content != null) {
            content.setTranslationX(0);
            content.setAlpha(1f);
        }
        if (menu != null) {
            menu.setVisibility(INVISIBLE);
        }
        invalidate();
        if (wasShowing) {
            // heard once the close is done, after the caller's turn: callers set the listener
            // right after asking for the close (RightMenuFragment)
            post(new Runnable() {
                @Override
                public void run() {
                    if (onClosedListener != null) {
                        onClosedListener.onClosed();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuShowing && content != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Subtracting the translation maps the touch into the content's own coordinates, so
            // with a translation of 880 a touch at 1000 becomes 120 and falls inside it.
            float x = ev.getX() - content.getTranslationX();
            if (x >= 0 && x < content.getWidth()) {
                showContent();
                // Intercepting the down keeps the content's children from seeing this tap.
                return true;
            }
        }
        // drag runs here too, so an edge drag still opens the menu when it starts over a child
        // that handles touches.
        return drag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true while dragging keeps the following moves coming to this view.
        return drag(ev) || dragging || super.onTouchEvent(ev);
    }

    /** Follows a drag that may open the menu; true once it has opened it. */
    private boolean drag(MotionEvent ev) {
        if (!slidingEnabled || menuShowing || menu == null) {
            dragging = false;
            return false;
        }
        // Computed against the previous downX; on a down event it goes unused.
        float inward = mode == RIGHT ? downX - ev.getX() : ev.getX() - downX;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The edge strip is 48 dp wide.
            float margin = 48 * getResources().getDisplayMetrics().density;
            downX = ev.getX();
            // With width 1080 and density 3 the margin is 144 px, so LEFT mode accepts downs below
            // x 144 and RIGHT mode accepts them above x 936.
            dragging = touchModeAbove == TOUCHMODE_FULLSCREEN
                    || (mode == RIGHT ? downX > getWidth() - margin : downX < margin);
        } else if (dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && inward > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Passing the slop opens the menu at once; the content does not follow the finger.
            dragging = false;
            showMenu();
            return true;
        }
        return false;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == content && aboveTransformer != null) {
            canvas.save();
            // The transformer only ever sees 0 or 1, never a value in between.
            aboveTransformer.transformCanvas(canvas, menuShowing ? 1f : 0f);
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}

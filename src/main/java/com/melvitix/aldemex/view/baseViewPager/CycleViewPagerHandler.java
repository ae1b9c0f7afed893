package com.melvitix.aldemex.view.baseViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread Handler that turns CycleViewPagerFragment's pages; the fragment handles its
 * messages.
 */
public class CycleViewPagerHandler extends Handler {
    protected final Context context;

    public CycleViewPagerHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }
}

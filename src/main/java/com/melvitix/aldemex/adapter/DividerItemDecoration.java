package com.melvitix.aldemex.adapter;

import android.content.Context;

/**
 * List divider of the city lists: the RecyclerView library's divider (the theme's listDivider).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

/*
 * Callback for item clicks and long clicks that receives the parent, the item view, its data and
 * its position.
 */
package com.evrilia.aldemex.location;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T o, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T o, int position);
}

/*
 * Holds one row view and caches findViewById results by id in a SparseArray, so repeated getView
 * and setText calls for the same id search the view tree once; setText returns the holder so calls
 * can be chained.
 */
package com.melvitix.aldemex.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder of CommonAdapter rows and list headers; looked-up views are cached.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id caches null, so it is looked up again on each call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }
}

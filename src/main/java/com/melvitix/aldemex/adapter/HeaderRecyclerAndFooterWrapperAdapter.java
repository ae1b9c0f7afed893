/*
 * Wraps an inner adapter and puts header rows before its rows: positions below the header count
 * are headers, the rest are shifted down by that count and delegated. Header layout ids double as
 * view types, so onCreateViewHolder can inflate a header straight from its type, and the parallel
 * lists mHeaderLayouts and mHeaderDatas are kept the same length by setHeaderView.
 */
package com.melvitix.aldemex.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header rows above an inner adapter's rows. A header's view type is its layout id, which
 * onBindHeaderHolder receives with the header's data.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter mInnerAdapter;
    private final List<Integer> mHeaderLayouts = new ArrayList<>();
    private final List<Object> mHeaderDatas = new ArrayList<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    /** Adds a header (or replaces the one at headerPos) shown with layoutId and bound with data. */
    public void setHeaderView(int headerPos, int layoutId, Object data) {
        // An index past the end appends rather than filling the gap: with two headers, headerPos 5
        // becomes header 2. Nothing here notifies the RecyclerView of the change.
        if (headerPos < mHeaderLayouts.size()) {
            mHeaderLayouts.set(headerPos, layoutId);
            mHeaderDatas.set(headerPos, data);
        } else {
            mHeaderLayouts.add(layoutId);
            mHeaderDatas.add(data);
        }
    }

    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderLayouts.size()) {
            return mHeaderLayouts.get(position);
        }
        // Example: with two headers, position 3 maps to inner position 1.
        return mInnerAdapter.getItemViewType(position - mHeaderLayouts.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An inner view type equal to a header layout id would be inflated as a header here, so
        // inner types must differ from those ids.
        if (mHeaderLayouts.contains(viewType)) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < mHeaderLayouts.size()) {
            onBindHeaderHolder((ViewHolder) holder, position, mHeaderLayouts.get(position), mHeaderDatas.get(position));
        } else {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderLayouts.size());
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderLayouts.size() + mInnerAdapter.getItemCount();
    }
}

/*
 * Generic single-layout RecyclerView adapter: onCreateViewHolder inflates mLayoutId into a
 * ViewHolder, and onBindViewHolder hands that holder and the item at its position to the
 * subclass's convert.
 */
package com.melvitix.aldemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list with one row layout; subclasses bind a row in convert.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(ViewHolder holder, T t);

    /**
     * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a change is pending, so
     * callers should check it before indexing mDatas.
     */
    protected int getPosition(ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached for it.
        return mDatas == null ? 0 : mDatas.size();
    }
}

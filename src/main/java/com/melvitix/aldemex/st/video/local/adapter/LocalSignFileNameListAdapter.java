/*
 * Edits a list of at most ten sign-file names, showing each as a numbered row with a delete icon
 * and, while fewer than ten names exist, one extra trailing row with an add icon. The adapter
 * works directly on the list passed to its constructor, so addData, updateData, remove and update
 * change the caller's list and then refresh the whole view. Clicks on the add, delete and content
 * views are passed with the adapter position to three separately set IRecyclerViewOnClickListener
 * callbacks; the adapter never changes data on a click by itself.
 */
package com.melvitix.aldemex.st.video.local.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.video.local.listener.IRecyclerViewOnClickListener;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;

import java.util.List;
import java.util.Locale;

/**
 * 功能：说明需签文件编辑适配器
 */

public class LocalSignFileNameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: onCreateViewHolder builds the add row for any value other than TYPE_ITEM.
     */
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_ITEM = 1;

    private LayoutInflater mInflater;
    private List<String> mList;

    /**
     * Maximum number of names; once reached, the add row is hidden and addData ignores further
     * input.
     */
    private static final int MAX = 10;

    public LocalSignFileNameListAdapter(Context context, List<String> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_ITEM) {
            return new EmptyListViewHolder(mInflater.inflate(R.layout.local_listitem_sign_file_name_empty, parent, false));
        }
        return new ItemViewHolder(mInflater.inflate(R.layout.local_listitem_sign_file_name_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add row has nothing to bind, so only name rows are filled in.
        if (holder instanceof ItemViewHolder) {//常规item
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Numbering starts at 1: position 0 holding "Contract" shows "1.Contract".
            itemViewHolder.tvContent.setText(String.format(Locale.getDefault(), "%d.%s", position + 1, mList.get(position)));
        }
    }

    public void addData(String content) {
        // At the cap the new name is dropped without notice, so the caller gets no signal that
        // nothing was added.
        if (mList.size() >= MAX) {
            return;
        }
        mList.add(content);
        notifyDataSetChanged();
    }

    public void updateData(int position, String content) {
        // Positions at or past the end are ignored; the position must not be negative.
        if (mList.size() > position) {
            mList.set(position, content);
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        // No range check here, so the position must index an existing name.
        mList.remove(position);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    public void update(List<String> list) {
        // The list object is kept and its content replaced; a null argument leaves it empty.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<String> getList() {
        // Returns the live list, not a copy; changes made through it skip notifyDataSetChanged.
        return mList;
    }

    /**
     * 根据位置获取 数据
     */
    public String get(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        // One extra row holds the add icon until the cap is hit: 3 names give 4 rows, 9 give 10,
        // and 10 give exactly 10 with no add row.
        return mList.size() == MAX ? MAX : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // At the cap every row is a name row.
        if (mList.size() == MAX) {
            return TYPE_ITEM;
        }
        // Below the cap the last row is the add row: with 3 names, position 3 is TYPE_EMPTY and
        // positions 0 to 2 are TYPE_ITEM.
        if (position == getItemCount() - 1) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Three separate callbacks for the add icon, the delete icon and the row text; each click
     * handler checks its own for null.
     */
    private IRecyclerViewOnClickListener onAddDataClickListener;
    private IRecyclerViewOnClickListener onDeleteDataClickListener;
    private IRecyclerViewOnClickListener onContentClickListener;

    public void setContentOnClickListener(IRecyclerViewOnClickListener listener) {
        onContentClickListener = listener;
    }

    /***
     * 点击添加按钮事件
     * @param listener
     */
    public void setAddDataOnClickListener(IRecyclerViewOnClickListener listener) {
        onAddDataClickListener = listener;
    }

    /***
     * 点击删除按钮事件
     * @param listener
     */
    public void setDeleteDataOnClickListener(IRecyclerViewOnClickListener listener) {
        onDeleteDataClickListener = listener;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private ImageView ivDelete;

        private ItemViewHolder(View itemView) {
            super(itemView);

            initView(itemView);
            initListener();

        }

        private void initView(View itemView) {
            tvContent = itemView.findViewById(R.id.tv_content);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }

        private void initListener() {
            ivDelete.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (onDeleteDataClickListener != null) {
                        // The host receives the position and decides what to do, for example
                        // calling remove with it.
                        onDeleteDataClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            tvContent.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (onContentClickListener != null) {
                        onContentClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    private class EmptyListViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAdd;

        private EmptyListViewHolder(View itemView) {
            super(itemView);

            initView(itemView);
            initListener();
        }

        private void initView(View itemView) {
            ivAdd = itemView.findViewById(R.id.iv_add);
        }

        private void initListener() {
            ivAdd.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (onAddDataClickListener != null) {
                        // The add row sits at position equal to the current list size, and that
                        // position is what the host receives.
                        onAddDataClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}

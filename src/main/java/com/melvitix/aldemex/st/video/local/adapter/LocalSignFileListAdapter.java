/*
 * Binds a list of sign-file entries to rows that show each file name and a review-photo text.
 * update() stores the file path captured for one row and rebinds only that row, which enables the
 * review text and switches its colour. A tap on a row's content area or on its review text is
 * forwarded, with the adapter position, to the listener set through setOnItemClickListener; when
 * no listener is set, taps do nothing.
 */
package com.melvitix.aldemex.st.video.local.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.video.local.entity.LocalSignFileImageInfo;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;

import java.util.List;

public class LocalSignFileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so update() changes entries of the list the caller passed in.
     */
    private List<LocalSignFileImageInfo> signFileImageList;

    public LocalSignFileListAdapter(Context context, List<LocalSignFileImageInfo> signFileImageList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.signFileImageList = signFileImageList;
    }

    /**
     * Optional host callback; each click handler checks it for null before calling it.
     */
    private ISignFileRecyclerViewOnClickListener mSignFileRecyclerViewOnClickListener;

    public void setOnItemClickListener(ISignFileRecyclerViewOnClickListener listener) {
        mSignFileRecyclerViewOnClickListener = listener;
    }

    /**
     * 更新指定position上item的图片文件路径
     *
     * @param position
     * @param filePath
     */
    public void update(int position, String filePath) {
        // The position must be a valid index into the list, or get throws. notifyItemChanged
        // rebinds only this row.
        signFileImageList.get(position).setFilePath(filePath);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.local_listitem_sign_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.tvSignFileName.setText(signFileImageList.get(position).getFileName());
        // The review text is clickable only once a path exists; a null or empty path disables it.
        itemViewHolder.tvReviewPhoto.setEnabled(!TextUtils.isEmpty(signFileImageList.get(position).getFilePath()));
        // Uses the same test as the line above: color1 when a photo path exists, color3 when it
        // does not.
        itemViewHolder.tvReviewPhoto.setTextColor(mContext.getResources().getColor(!TextUtils.isEmpty(signFileImageList.get(position).getFilePath()) ? R.color.color1 : R.color.color3));
    }

    @Override
    public int getItemCount() {
        return signFileImageList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSignFileName;
        private TextView tvReviewPhoto;
        private ConstraintLayout clContent;
        private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // The position is read when the click happens, so it reflects moves since binding;
                // it is passed to the host unchanged.
                int position = getAdapterPosition();

                switch (v.getId()) {
                    // A tap on the row body asks the host to take a photo for that row.
                    case R.id.cl_content:
                        if (mSignFileRecyclerViewOnClickListener != null) {
                            mSignFileRecyclerViewOnClickListener.onTakePhotoAtPosition(position);
                        }
                        break;
                    // A tap on the review text asks the host to preview the photo; the disabled
                    // state set in onBindViewHolder keeps rows without a path from getting here.
                    case R.id.tv_reviewPhoto:
                        if (mSignFileRecyclerViewOnClickListener != null) {
                            mSignFileRecyclerViewOnClickListener.onReviewPhotoAtPosition(position);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        private ItemViewHolder(View itemView) {
            super(itemView);

            initView();
            initListener();
        }

        private void initView() {
            tvSignFileName = itemView.findViewById(R.id.tv_signFileName);
            tvReviewPhoto = itemView.findViewById(R.id.tv_reviewPhoto);
            clContent = itemView.findViewById(R.id.cl_content);
        }

        private void initListener() {
            clContent.setOnClickListener(mOnNonDoubleClickListener);
            tvReviewPhoto.setOnClickListener(mOnNonDoubleClickListener);
        }
    }

    /**
     * Callbacks a host implements to take or preview the photo for a row, both keyed by adapter
     * position.
     */
    public interface ISignFileRecyclerViewOnClickListener {
        /**
         * 点击指定position上的item，执行拍照逻辑
         *
         * @param position 点击具体item上的位置
         */
        void onTakePhotoAtPosition(int position);

        /**
         * 预览指定position上的图片
         *
         * @param position
         */
        void onReviewPhotoAtPosition(int position);
    }
}

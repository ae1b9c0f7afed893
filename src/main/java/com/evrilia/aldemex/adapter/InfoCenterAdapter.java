package com.evrilia.aldemex.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.bean.NoticeBean;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Fixed three-row list: system notices, spending records and points records. Rows 0 and 1 read
 * mList at their own index; row 2 never reads mList.
 */
public class InfoCenterAdapter extends RecyclerView.Adapter<InfoCenterAdapter.MyViewHolder> implements View.OnClickListener {
    private BaseActivity baseAct;
    private List<NoticeBean> mList;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public Date date = new Date();
    /**
     * Formatted once when the adapter is built. Every row shows that same time, and rebinding does
     * not refresh it.
     */
    public String timeDate = sdf.format(date);

    public InfoCenterAdapter(BaseActivity baseAct, List<NoticeBean> mList) {
        this.baseAct = baseAct;
        this.mList = mList;
    }

    /**
     * Only the reference is swapped. Rows rebind only after the caller notifies the adapter.
     */
    public void setList(List<NoticeBean> list) {
        mList = list;
    }

    @Override
    public InfoCenterAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseAct).inflate(R.layout.item_info_center, null, false);
        view.setOnClickListener(this);
        return new InfoCenterAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoCenterAdapter.MyViewHolder holder, int position) {
        // Every branch sets the image, the title, the time and the badge visibility, so a recycled
        // holder carries nothing over from another row.
        if (position == 0) {
            holder.img_info_center.setBackgroundDrawable(baseAct.getResources().getDrawable(R.drawable.sys_notice_done));
            holder.info_time.setText("系统公告");
            holder.info_right_time.setText(timeDate);
            if (mList != null && mList.size() != 0) {
                String str_Unread = mList.get(position).getUnRead();
                // An unread value of "0" hides the badge. Any other value, null included, shows
                // the badge with that text.
                if ("0".equals(str_Unread)) {
                    holder.rlt_dot.setVisibility(View.GONE);
                } else {
                    holder.rlt_dot.setVisibility(View.VISIBLE);
                    holder.tv_UnRead.setText(str_Unread);
                }

                // A null or empty message falls back to the "暂无数据" placeholder.
                if (!"".equals(mList.get(position).getMessage()) && mList.get(position).getMessage() != null) {
                    holder.info_text.setText(mList.get(position).getMessage());
                } else {
                    holder.info_text.setText("暂无数据");
                }
            } else {
                // With no list at all, the row shows the placeholder and no badge.
                holder.info_text.setText("暂无数据");
                holder.rlt_dot.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            holder.img_info_center.setBackgroundDrawable(baseAct.getResources().getDrawable(R.drawable.info_bill));
            holder.info_time.setText("消费记录");
            // Row 1 reads index 1, so a non-empty list is expected to hold at least two entries.
            if (mList != null && mList.size() != 0) {
                String str_Unread = mList.get(position).getUnRead();
                if ("0".equals(str_Unread)) {
                    holder.rlt_dot.setVisibility(View.GONE);
                } else {
                    holder.rlt_dot.setVisibility(View.VISIBLE);
                    holder.tv_UnRead.setText(str_Unread);
                }
                if (mList.get(position).getMessage() != null && !"".equals(mList.get(position).getMessage())) {
                    holder.info_text.setText(mList.get(position).getMessage());
                } else {
                    holder.info_text.setText("暂无数据");
                }
            } else {
                holder.info_text.setText("暂无数据");
                holder.rlt_dot.setVisibility(View.GONE);
            }
            holder.info_right_time.setText(timeDate);
        } else if (position == 2) {
            // Row 2 has no data source: it always hides the badge and shows the placeholder.
            holder.rlt_dot.setVisibility(View.GONE);
            holder.img_info_center.setBackgroundDrawable(baseAct.getResources().getDrawable(R.drawable.info_ck));
            holder.info_time.setText("积分记录");
            holder.info_text.setText("暂无数据");
            holder.info_right_time.setText(timeDate);
        }
        // This tag holds the position that onClick casts back to int.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Always three rows, whatever the size of mList.
        return 3;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_info_center;
        private TextView info_time;
        private TextView info_right_time;
        private TextView info_text;
        private TextView tv_UnRead;
        private AutoRelativeLayout rlt_dot;

        MyViewHolder(View itemView) {
            super(itemView);
            // Applies the autolayout sizing to the inflated item once, before its children are
            // looked up.
            AutoUtils.auto(itemView);
            img_info_center = (ImageView) itemView.findViewById(R.id.img_info_center);
            info_right_time = (TextView) itemView.findViewById(R.id.info_right_time);
            info_time = (TextView) itemView.findViewById(R.id.info_time);
            info_text = (TextView) itemView.findViewById(R.id.info_text);
            tv_UnRead = (TextView) itemView.findViewById(R.id.tv_UnRead);
            rlt_dot = (AutoRelativeLayout) itemView.findViewById(R.id.rlt_dot);
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}

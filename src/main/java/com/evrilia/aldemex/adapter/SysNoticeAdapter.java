/*
 * Shows system notices with a title, a time, the content text and a red dot for notices whose read
 * mark is "01". The adapter itself handles clicks: each row view gets the adapter as its click
 * listener when it is created, and the bound position is stored as the view's tag so onClick can
 * pass it on to the optional OnItemClickListener. setData replaces the list without notifying the
 * RecyclerView, so the caller needs a notify call for the new data to appear.
 */
package com.evrilia.aldemex.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.bean.NoticeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 系统公告适配器
 */

public class SysNoticeAdapter extends RecyclerView.Adapter<SysNoticeAdapter.MyViewHolder> implements View.OnClickListener{

    private BaseActivity baseAct;
    private List<NoticeBean> mList;

    private OnItemClickListener mOnItemClickListener = null;

    public SysNoticeAdapter(BaseActivity baseAct, List<NoticeBean> mList) {
        this.baseAct = baseAct;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseAct).inflate(R.layout.item_sys_notice, null, false);
        // All rows share this one listener; which row was tapped comes from the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (DRCApplication.isLook){
        }

        final String str_ReadMark = mList.get(position).getReadMark();  //判断是否已读
        // Only "01" shows the dot; any other value, null included, hides it, and calling equals on
        // the literal avoids a NullPointerException on null.
        if ("01".equals(str_ReadMark)){
            holder.img_red_dot.setVisibility(View.VISIBLE);
        }else {
            holder.img_red_dot.setVisibility(View.GONE);
        }

        holder.sys_text.setText(mList.get(position).getNoticeContent());   //公告详情
        holder.sys_time.setText(mList.get(position).getCreateTime());   //公告发布时间
        holder.sys_title.setText(mList.get(position).getNoticeTitle());   //公告标题

        // Reset on every bind, so a recycled view reports the position it currently shows; it
        // holds the position from bind time.
        holder.itemView.setTag(position);   //设置holder索引值
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView sys_title;   //标题
        private TextView sys_time;   //发布时间
        private TextView sys_text;   //公告详情
        private ImageView img_red_dot;

        MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);   //设置解析需要匹配屏幕
            sys_title = (TextView) itemView.findViewById(R.id.sys_title);
            sys_time = (TextView) itemView.findViewById(R.id.sys_time);
            sys_text = (TextView) itemView.findViewById(R.id.sys_text);
            img_red_dot = (ImageView) itemView.findViewById(R.id.img_red_dot);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The Integer tag is unboxed here, and each view is bound, and so tagged, before it
            // can be tapped.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setData( List<NoticeBean> mList){
        // Only the reference is swapped; getItemCount and later binds read the new list.
        this.mList = mList;
    }
}

/*
 * Shows a grid of image tiles in a RecyclerView, one tile per entry of the URL array given to the
 * constructor, each with an image loaded by Glide and a caption from the name array. The adapter
 * itself is the click listener of every tile. onBindViewHolder stores the position in the tile's
 * tag, and onClick passes that position to the registered OnItemClickListener.
 */
package com.evrilia.aldemex.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.bean.MainGridBean;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyViewHolder> implements View.OnClickListener{
    private BaseActivity baseAct;
    private List<MainGridBean> mList;

    public String[] picurls;
    public String[] gridNames;
    public int[] img = new int[]{R.drawable.mhj, R.drawable.wkjy, R.drawable.ylfw, R.drawable.fyjn, R.drawable.fwjd, R.drawable.yyjf};
    public String[] grid_name = new String[]{"美好家", "万科教育","养老服务","费用缴纳", "房屋进度", "预约交付"};

    /**
     * Must be called with an array at least as long as picurls before the grid binds, since each
     * bound position reads gridNames at the same index.
     */
    public void setNameList(String [] str ){
        this.gridNames = str;
    }

    public GridAdapter(BaseActivity baseAct, List<MainGridBean> mList, String[] picurls) {
        this.baseAct = baseAct;
        this.mList = mList;
        this.picurls = picurls;
    }

    @Override
    public GridAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseAct).inflate(R.layout.item_main_grid, parent, false);
        // One listener instance serves every tile, so the clicked tile is known only through the
        // tag set while binding.
        view.setOnClickListener(this);
        return new GridAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridAdapter.MyViewHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled view reports the position it currently
        // shows, not the one it was created for.
        holder.itemView.setTag(position);

        if (null!=picurls&&picurls.length>0) {
            Glide.with(baseAct).load(picurls[position]).into(holder.img_grid_item);
            holder.tv_grid_name.setText(gridNames[position]);
        }else {
            holder.img_grid_item.setBackground(baseAct.getResources().getDrawable(img[position]));
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty URL array gives zero items.
        return (null==picurls||picurls.length==0)?0:picurls.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView img_grid_item;
        private TextView tv_grid_name;

        MyViewHolder(View itemView) {
            super(itemView);
            img_grid_item = (ImageView) itemView.findViewById(R.id.img_grid_item);
            tv_grid_name = (TextView) itemView.findViewById(R.id.tv_grid_name);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener registered, clicks are ignored.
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

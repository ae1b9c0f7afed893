/*
 * Backs an AdapterView of services: getView reuses or inflates item_life_service, sets the name
 * from getAdvertTheme and loads getPath's image with Glide; setData swaps the list and asks the
 * view to redraw.
 */
package com.melvitix.aldemex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's service grid (and the "more services" list): each cell shows the service's
 * icon and name.
 */
public class LifeServiceAdapter extends BaseAdapter {
    private final Activity activity;
    private List<MenuBean.LocList5Bean> list;

    public LifeServiceAdapter(Activity activity, ArrayList<MenuBean.LocList5Bean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setData(List<MenuBean.LocList5Bean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or setData, shows as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only inflated when no recycled row is handed in; a recycled row is rebound fully
            // below, so no earlier item's name or icon remains.
            convertView = View.inflate(activity, R.layout.item_life_service, null);
        }
        MenuBean.LocList5Bean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_service_name)).setText(bean.getAdvertTheme());
        // The default icon shows while loading and also when the path is null or fails to load.
        Glide.with(activity).load(bean.getPath()).placeholder(R.mipmap.ic_life_service)
                .error(R.mipmap.ic_life_service).into((ImageView) convertView.findViewById(R.id.iv_service_icon));
        return convertView;
    }
}

/*
 * Lists served city names below optional headers and hands a picked name back with its code.
 * initCustomViews copies the names out of DRCApplication.cityList once, so later changes to that
 * list do not change the rows shown. The tap handler, however, searches the live list for the
 * code. LocationHeaderAdapter wraps the row adapter, and each of the two headers is added only
 * when its city text is non-empty.
 */
package com.melvitix.aldemex.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.adapter.CommonAdapter;
import com.melvitix.aldemex.adapter.ViewHolder;
import com.melvitix.aldemex.bean.MeituanTopHeaderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * City choice: the current city (extra "city"), the located city and the served cities
 * (DRCApplication.cityList). A tap finishes with result code 2 and the extras "city" and "cityCode".
 */
public class LocationChooseActivity extends DRCActivity {
    Context mContext;
    MeituanHotAdapter hotAdapter;
    RecyclerView.LayoutManager mManager;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_location_choose;
    }

    @Override
    protected void initCustomViews(View customView) {
        getHeadView().setVisibility(View.GONE);
        mContext = this;
        customView.findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(this));
        List<String> names = new ArrayList<>();
        // A null cityList leaves the name list empty, so the adapter gets no city rows.
        if (DRCApplication.cityList != null) {
            for (HashMap<String, String> city : DRCApplication.cityList) {
                // Each map's "name" value becomes one row, in list order.
                names.add(city.get("name"));
            }
        }
        LocationHeaderAdapter adapter = new LocationHeaderAdapter(this,
                new MeituanHotAdapter(this, R.layout.meituan_item_select_city, names));
        String current = getIntent().getStringExtra("city");
        // Header 0 is added only when the caller passed a non-empty "city" extra.
        if (!TextUtils.isEmpty(current)) {
            adapter.setHeaderView(0, R.layout.meituan_item_header_top, new MeituanTopHeaderBean(current));
        }
        // Header 1 shows the located city from DRCApplication.nowCity and is skipped while that is
        // null or empty.
        if (!TextUtils.isEmpty(DRCApplication.nowCity)) {
            adapter.setHeaderView(1, R.layout.meituan_item_header_top2, new MeituanTopHeaderBean(DRCApplication.nowCity));
        }
        RecyclerView rv = customView.findViewById(R.id.rv_city);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setAdapter(adapter);
    }

    /** City rows; a tap returns the city with its code from the served-city list. */
    class MeituanHotAdapter extends CommonAdapter<String> {
        MeituanHotAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final String city) {
            holder.setText(R.id.tvName, city);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays empty when no served city has this name, so the caller then receives
                    // an empty "cityCode".
                    String code = "";
                    for (HashMap<String, String> item : DRCApplication.cityList) {
                        // The scan has no break, so when names repeat, the last matching entry's
                        // code wins.
                        if (city.equals(item.get("name"))) {
                            code = item.get("code");
                        }
                    }
                    Intent data = new Intent();
                    data.putExtra("city", city);
                    data.putExtra("cityCode", code);
                    // Activity.RESULT_OK is -1, so a caller checking for it would not see this
                    // result; it must compare against 2.
                    setResult(2, data);
                    finish();
                }
            });
        }
    }
}

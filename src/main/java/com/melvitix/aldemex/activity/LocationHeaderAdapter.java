/*
 * Binds the header rows of a city picker around a wrapped adapter, choosing the layout by header
 * type: hot cities in a vertical list, a three-column city grid, and two top rows. Tapping a grid
 * city or either top row puts "city" and "cityCode" extras in an Intent, sets it as result code 2
 * on LocationChooseActivity and finishes it. Codes come from a name match in
 * DRCApplication.cityList, except the first top row, which uses DRCApplication.cityCode. Binding
 * writes the activity's hotAdapter and mManager fields.
 */
package com.melvitix.aldemex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.aldemex.R;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.adapter.CommonAdapter;
import com.melvitix.aldemex.adapter.DividerItemDecoration;
import com.melvitix.aldemex.adapter.HeaderRecyclerAndFooterWrapperAdapter;
import com.melvitix.aldemex.adapter.ViewHolder;
import com.melvitix.aldemex.bean.MeituanHeaderBean;
import com.melvitix.aldemex.bean.MeituanTopHeaderBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class LocationHeaderAdapter extends HeaderRecyclerAndFooterWrapperAdapter {
    /**
     * Supplies the context, receives the hot adapter and layout manager, and takes the chosen
     * result.
     */
    final LocationChooseActivity locationActivity;

    LocationHeaderAdapter(LocationChooseActivity locationChooseActivity, RecyclerView.Adapter adapter) {
        super(adapter);
        locationActivity = locationChooseActivity;
    }

    @Override
    protected void onBindHeaderHolder(ViewHolder holder, int position, int headerType, Object o) {
        // Header types are layout resource ids, so each case also names the layout bound here.
        switch (headerType) {
            case R.layout.meituan_hot_header: {
                final MeituanHeaderBean bean = (MeituanHeaderBean) o;
                RecyclerView rvHotCity = (RecyclerView) holder.getView(R.id.rvHotCity);
                // Each bind creates a new hot-city adapter and layout manager and stores them on
                // the activity, replacing earlier ones.
                locationActivity.hotAdapter = locationActivity.new MeituanHotAdapter(locationActivity.mContext, 
                        R.layout.meituan_item_select_city, bean.getCityList());
                rvHotCity.setAdapter(locationActivity.hotAdapter);
                locationActivity.mManager = new LinearLayoutManager(locationActivity.mContext);
                rvHotCity.setLayoutManager(locationActivity.mManager);
                // The count check stops repeated binds of a recycled view from stacking extra
                // dividers.
                if (rvHotCity.getItemDecorationCount() == 0) {
                    rvHotCity.addItemDecoration(new DividerItemDecoration(locationActivity.mContext, OrientationHelper.VERTICAL));
                }
            }
            break;
            case R.layout.meituan_item_header: {
                MeituanHeaderBean bean = (MeituanHeaderBean) o;
                RecyclerView rvHotCity = (RecyclerView) holder.getView(R.id.rvCity);
                CommonAdapter adapter = new CommonAdapter<String>(locationActivity.mContext, R.layout.meituan_item_header_item, bean.getCityList()) {

                    @Override
                    public void convert(ViewHolder holder, String s) {
                        holder.setText(R.id.tvName, s);
                        final String cityName=s;
                        String code = "";
                        // Linear scan where each match overwrites code, so the last entry with
                        // that name wins. For example, with entries {A,1},{B,2}, s="B" gives "2",
                        // and no match leaves code as initialized. Each entry needs a "name"
                        // value, because equals is called on it.
                        for (int i = 0; i < DRCApplication.cityList.size(); i++) {
                            if (DRCApplication.cityList.get(i).get("name").equals(cityName)) {
                                code = DRCApplication.cityList.get(i).get("code");
                            }
                        }
                        // The code is fixed when the row is bound and captured by the click
                        // listener.
                        final String cityCode = code;
                        holder.getConvertView().setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                NBSEventTraceEngine.onClickEventEnter(view, this);
                                Intent data = new Intent();
                                data.putExtra("city",cityName);
                                data.putExtra("cityCode",cityCode);
                                // Result code 2 with the city name and code goes to the activity
                                // that started this one for a result.
                                locationActivity.setResult(2,data);
                                locationActivity.finish();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                    }
                };
                rvHotCity.setAdapter(adapter);
                rvHotCity.setLayoutManager(new GridLayoutManager(locationActivity.mContext, 3));
            }
            break;
            case R.layout.meituan_item_header_top: {
                final MeituanTopHeaderBean bean1 = (MeituanTopHeaderBean) o;
                TextView textView = (TextView) holder.getView(R.id.tvCurrent);
                // This row shows the bean text and returns the application-wide
                // DRCApplication.cityCode without any lookup.
                textView.setText(bean1.getTxt());
                textView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        Intent data = new Intent();
                        data.putExtra("city",bean1.getTxt());
                        data.putExtra("cityCode", DRCApplication.cityCode);
                        locationActivity.setResult(2,data);
                        locationActivity.finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            break;
            case R.layout.meituan_item_header_top2: {
                final MeituanTopHeaderBean  bean2 = (MeituanTopHeaderBean) o;
                TextView textView = (TextView) holder.getView(R.id.tvCurrent);
                textView.setText(bean2.getTxt());
                textView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        Intent data = new Intent();
                        data.putExtra("city",bean2.getTxt());
                        // Unlike the grid, this row looks up its code at click time from its
                        // displayed text, with the same last-match rule.
                        String code = "";
                        if(DRCApplication.cityList.size()>0) {
                            for (int i = 0; i < DRCApplication.cityList.size(); i++) {
                                if(DRCApplication.cityList.get(i).get("name").equals(bean2.getTxt())){
                                    code = DRCApplication.cityList.get(i).get("code");
                                }
                            }
                        }
                        data.putExtra("cityCode",code);
                        locationActivity.setResult(2,data);
                        locationActivity.finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            break;
        }
    }
}

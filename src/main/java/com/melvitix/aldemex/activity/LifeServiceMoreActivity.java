/*
 * Grid of the services the caller passes in. Tapping one opens WebviewActivity on its link, and
 * tapping one without a link does nothing.
 */
package com.melvitix.aldemex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.adapter.LifeServiceAdapter;
import com.melvitix.aldemex.bean.MenuBean;

import java.util.ArrayList;

/**
 * All the home page's services (extra "list"); a service opens its page.
 */
public class LifeServiceMoreActivity extends DRCActivity {

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_life_service_more;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("更多服务");
        // The list is final so the click listener can read it. The adapter shows this same list,
        // so a grid position indexes straight into it.
        final ArrayList<MenuBean.LocList5Bean> list = getIntent().getParcelableArrayListExtra("list");
        GridView gridView = view.findViewById(R.id.gv_more_service);
        gridView.setAdapter(new LifeServiceAdapter(this, list));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String url = list.get(position).getAdvertUrl();
                // A null or empty advertUrl leaves the tap without effect.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(LifeServiceMoreActivity.this, WebviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }
}

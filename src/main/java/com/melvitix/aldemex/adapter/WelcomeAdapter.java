/*
 * Pages through a fixed list of views in a ViewPager, adding each view to the container when its
 * page is created and removing it when the page is destroyed.
 */
package com.melvitix.aldemex.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class WelcomeAdapter extends PagerAdapter {
    private List<View> mList;

    public WelcomeAdapter(List<View> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mList.get(position));
        // The view itself serves as the page key, so the identity check in isViewFromObject
        // matches it.
        return mList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

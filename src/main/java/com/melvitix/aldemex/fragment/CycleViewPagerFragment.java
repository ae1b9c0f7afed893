/*
 * Shows a swipeable set of pages, each a ListView of CycleViewPagerItemBean rows, with one
 * indicator dot per real page and an optional page-counter TextView. setData fills imageViews,
 * builds the dots and installs the adapter. In cycle mode the first and last pages are treated as
 * copies of the last and first real pages: onPageScrolled jumps across them without animation, so
 * swiping appears endless. Auto-advance runs as a loop: runnable sends WHEEL or WHEEL_WAIT
 * depending on how long ago the last release or advance happened, and the handler advances the
 * page if due and re-posts runnable. onCreateView must run before setData, setWheel or
 * setScrollable, and setCycle must come before setData so the dot count matches.
 */
package com.melvitix.aldemex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvitix.aldemex.R;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.bean.CycleViewPagerBean;
import com.melvitix.aldemex.bean.CycleViewPagerItemBean;
import com.melvitix.aldemex.util.ViewUtils;
import com.melvitix.aldemex.view.baseViewPager.BaseViewPager;
import com.melvitix.aldemex.view.baseViewPager.CycleViewPagerHandler;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@NBSInstrumented
public class CycleViewPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * One entry per ViewPager page, each holding that page's list rows. In cycle mode this
     * includes the two wrap-around copies.
     */
    private  List<ArrayList<CycleViewPagerItemBean>> imageViews = new ArrayList<ArrayList<CycleViewPagerItemBean>>();
    /**
     * One dot per real page: imageViews.size() dots, or size()-2 in cycle mode.
     */
    private ImageView[] indicators;
    private LinearLayout indicatorLayout;
    private BaseViewPager viewPager;
    private TextView textView;
    private FrameLayout viewPagerFragmentLayout;

    private int time = 5 * 1000;//5秒自动轮播
    private int currentPosition = 0;//轮播当前位置

    private boolean isScrolling = false;//滚动框是否滚动着
    private boolean isCycle = false;//是否循环
    private boolean isWheel = false;//是否轮播
    private long releaseTime = 0;//手指松开、页面不滚动时间，防止手机松开后短时间进行切换
    /**
     * Created in onCreateView, so it is null before that; onDestroyView clears all of its pending
     * posts.
     */
    private CycleViewPagerHandler handler;
    /**
     * Click data indexed by ViewPager position, including the wrap copies, not by real page
     * number.
     */
    private List<CycleViewPagerBean> infos;

    private BaseViewPager parentViewPager;//与最外层滚动图重用使用，不重用设为null
    private ImageCycleViewListener mImageCycleViewListener;
    private ViewPagerAdapter adapter;
    private Context mContext;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public CycleViewPagerFragment() {
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Removing every callback and message breaks the auto-advance loop, so runnable can no
            // longer act on destroyed views.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with getActivity() and no root; the container argument is not used, and the
        // caller attaches the returned view.
        View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_contet, null);
        viewPager = (BaseViewPager) parentView
                .findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) parentView
                .findViewById(R.id.layout_viewpager_indicator);
        viewPagerFragmentLayout = (FrameLayout) parentView
                .findViewById(R.id.layout_viewager_content);
        // This handler drives the auto-advance loop. Each WHEEL or WHEEL_WAIT message re-posts
        // runnable after time ms, so a single postDelayed in setWheel starts a repeating cycle.
        handler = new CycleViewPagerHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHEEL && imageViews.size() != 0) {
                    // While the user is dragging, the advance is skipped but the next run is still
                    // scheduled.
                    if (!isScrolling) {
                        int max = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(max + 1, true);
                    }
                    // Resetting releaseTime after an advance means the next run, time ms later,
                    // finds about time ms elapsed. With 5000 ms, 5000 > 4500, so it advances
                    // again.
                    releaseTime = System.currentTimeMillis();
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                    return;
                }
                // WHEEL_WAIT only reschedules, giving a recent touch release a full period before
                // the next advance.
                if (msg.what == WHEEL_WAIT && imageViews.size() != 0) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                    return;
                }

            }
        };

        return parentView;
    }

    /**
     * Message codes shared by runnable and the handler; only these two codes cause any action.
     */
    private int WHEEL = 100;// 转动
    private int WHEEL_WAIT = 101;// 等待

    /**
     * Starts on the first real page.
     */
    public void setData(List<ArrayList<CycleViewPagerItemBean>> mcontent, List<CycleViewPagerBean> infos, ImageCycleViewListener imageCycleViewListener) {
        setData(mcontent, infos, imageCycleViewListener, 0);
    }

    /**
     * @param mcontent                各页的条目数据
     * @param infos                   各个轮播数据
     * @param imageCycleViewListener  点击监听
     * @param currentItem             当前显示的位置
     */
    public void setData(List<ArrayList<CycleViewPagerItemBean>> mcontent, List<CycleViewPagerBean> infos, ImageCycleViewListener imageCycleViewListener, int currentItem) {
        this.mImageCycleViewListener = imageCycleViewListener;
        this.infos = infos;
        // Old pages are cleared first. An empty mcontent hides the whole content layout and leaves
        // the adapter and dots as they were.
        imageViews.clear();
        if (mcontent.size() == 0) {
            viewPagerFragmentLayout.setVisibility(View.GONE);
            return;
        }
        for (ArrayList<CycleViewPagerItemBean> content : mcontent) {
            imageViews.add(content);
        }
        // In cycle mode two pages are wrap copies, so 5 pages give 3 dots; otherwise 5 pages give
        // 5 dots.
        int indicatorsForCycleLength = imageViews.size();
        int indicatorsLength = indicatorsForCycleLength;
        indicators = new ImageView[indicatorsLength];
        if (isCycle) {
            indicators = new ImageView[indicatorsLength - 2];
        }
        indicatorLayout.removeAllViews();

        for (int i = 0; i < indicators.length; i++) {
            // Each dot is inflated from the application context and added with a left margin of
            // ViewUtils.scale(..., 4f).
            View view = LayoutInflater.from(DRCApplication.getApplication()).inflate(R.layout.view_cycle_viewpager_indicator, null);
            indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.leftMargin = ViewUtils.scale(
                    DRCApplication.getApplication(), 4f);
            indicatorLayout.addView(view, layoutParams);
        }
        adapter = new ViewPagerAdapter();
        // Dot 0 is marked before any page is selected; onPageSelected moves the mark on later page
        // changes.
        setIndicator(0);
        viewPager.removeAllViews();
        viewPager.setPageMargin(0);
        // Keeps up to 3 pages on each side alive, so their ListViews are not rebuilt on short
        // swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        int index = 0;
        // A currentItem outside 0..size-1 falls back to 0. For example, currentItem 7 with 5 pages
        // starts at 0, or at 1 in cycle mode.
        if (currentItem >= 0 && currentItem < mcontent.size()) {
            index = currentItem;
        }
        if (isCycle) {
            index += 1;//循环模式下首位多一页，位置加一
        }

        viewPager.setCurrentItem(index);
    }

    /**
     * 居中，并在屏幕底部
     */
    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(params);
    }

    /**
     * 设置是否循环，默认不循环
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * 设置是否轮播，默认不轮播,轮播一定是循环的
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Wheeling turns cycle mode on; false leaves it as setCycle set it. True uses handler, so
        // it must come after onCreateView.
        if (isWheel) {
            isCycle = true;
            handler.postDelayed(runnable, time);
        }
    }

    public boolean isWheel() {
        return isWheel;
    }

    public void releaseHeight() {
        // Requires the fragment's view to exist and already have layout params. The params object
        // is changed in place without setLayoutParams, then the pages are rebuilt through
        // refreshData.
        ViewGroup.LayoutParams params = getView().getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshData();
    }

    /**
     * Posted by setWheel and by the handler. The loop stops when this run sends no message, which
     * happens when the activity is gone or finishing, or when isWheel is false, because only the
     * handler re-posts it.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (!isWheel) {
                return;
            }
            long now = System.currentTimeMillis();
            // Advances only if more than time-500 ms have passed since the last release or
            // advance. With time 5000, a release 2000 ms ago gives WHEEL_WAIT, which checks again
            // 5000 ms later.
            if (now - releaseTime > time - 500) {
                handler.sendEmptyMessage(WHEEL);
            } else {
                handler.sendEmptyMessage(WHEEL_WAIT);
            }
        }
    };

    /**
     * Takes effect from the next reschedule; a run that is already posted keeps its old delay.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void refreshData() {
        if (null != adapter) {
            // Because getItemPosition returns POSITION_NONE, this destroys and re-inflates every
            // live page with the current data.
            adapter.notifyDataSetChanged();
        }
    }

    public void hide() {
        viewPagerFragmentLayout.setVisibility(View.GONE);
    }

    /**
     * 轮播控件的监听事件
     *
     */
    public interface ImageCycleViewListener {

        /**
         * 单击图片事件
         *
         * @param position
         * @param imageView
         */
        public void onImageClick(CycleViewPagerBean info, int position, View imageView);
    }

    /**
     * 填充ViewPager的页面适配器
     *
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop every existing page, so fresh list
            // data is shown.
            return POSITION_NONE;
        }

        public int getCount() {
            return imageViews.size();
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a new page and ListView; page views are not reused.
            final ArrayList<CycleViewPagerItemBean> mList = imageViews.get(position);
            View view = View.inflate(getContext(), R.layout.listview_custom, null);
            ListView listview = (ListView) view.findViewById(R.id.listview);
            listview.setAdapter(new MyAdapter(mList));

            // Copied into a final local so the click listener uses the ViewPager position,
            // including wrap copies, to index infos.
            final int pagePosition = position;
            if (mImageCycleViewListener != null) {
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NBSEventTraceEngine.onItemClickEnter(view, position, this);
                        CycleViewPagerItemBean item = mList.get(position);
                        // infos must have an entry for every ViewPager position. The position
                        // passed on is the row within the page, not the page.
                        mImageCycleViewListener.onImageClick(infos.get(pagePosition), position, view);
                        NBSEventTraceEngine.onItemClickExit();
                    }
                });
            }

            container.addView(view);

            return view;
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity comparison matches page
            // to view.
            return arg0 == arg1;
        }

    }

    private class MyAdapter extends BaseAdapter {
        private ArrayList<CycleViewPagerItemBean> list;

        public MyAdapter(ArrayList<CycleViewPagerItemBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // This adapter's own code never calls getItem or getItemId; getView reads rows
            // straight from list.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is ignored.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cycle_viewpager, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            CycleViewPagerItemBean cycleViewPagerItemBean = list.get(position);
            if (cycleViewPagerItemBean != null) {
                // The title is followed by grey text made of author, pubyear and issue joined with
                // no separators. fromHtml renders the font tag.
                textView.setText(Html.fromHtml(cycleViewPagerItemBean.title + "<font color=\"#999999\">【J】." + cycleViewPagerItemBean.author + cycleViewPagerItemBean.pubyear + cycleViewPagerItemBean.issue + "</font>"));
            }
            return convertView;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE. State 2 (settling) falls
        // through and clears isScrolling.
        if (state == 1) {// viewPager在滚动
            isScrolling = true;
            return;
        } else if (state == 0) {// viewPager滚动结束
            if (null != this.parentViewPager) {
                this.parentViewPager.setScrollable(true);
            }
            releaseTime = System.currentTimeMillis();
            // When scrolling ends, the pager snaps without animation to currentPosition, which
            // onPageSelected already moved off any wrap copy, and the release time is recorded for
            // runnable.
            viewPager.setCurrentItem(currentPosition, false);
        }
        isScrolling = false;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // An offset of 0 means the page has fully settled at position arg0.
        if (arg1 == 0) {
            if (!isCycle) {
                // The non-cycle counter is 1-based: settling on page 2 of 5 shows 3/5. textView
                // must already be set through setText.
                textView.setText((arg0 + 1) + "/" + imageViews.size());
                return;
            }
            // With 5 pages (real pages 1..3), settling on page 0 jumps to 3 and shows 3/3, while
            // settling on 4 jumps to 1 and shows 1/3.
            if (arg0 == 0) {
                viewPager.setCurrentItem(imageViews.size() - 2, false);
            } else if (arg0 == imageViews.size() - 1) {
                viewPager.setCurrentItem(1, false);
                arg0 = 1;
            }
            int viewpagerposition = arg0 == 0 ? imageViews.size() - 2 : arg0;
            textView.setText(viewpagerposition + "/" + (imageViews.size() - 2));
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
        int newPosition = arg0;
        // imgLength is the last ViewPager index, not the page count.
        int imgLength = imageViews.size() - 1;
        currentPosition = arg0;
        if (isCycle) {
            //无限循环首尾各多一页，所以全部往前移动一个位置
            if (arg0 == 0) {
                newPosition = imgLength - 1;
            } else if (arg0 == imgLength) {
                newPosition = 1;
            }
            currentPosition = newPosition;

            // Shifts to a 0-based dot index, so ViewPager 1..size-2 maps to dots 0..size-3. With 5
            // pages, selecting 4 gives currentPosition 1 and dot 0.
            newPosition--;
        }
        setIndicator(newPosition);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    /**
     * The counter view written by onPageScrolled on every settled page.
     */
    public void setText(TextView textView) {
        this.textView = textView;
    }

    public void setScrollable(boolean scroll) {
        viewPager.setScrollable(scroll);
    }

    /**
     * In cycle mode this is a ViewPager index after wrap mapping, so it is 1-based among the real
     * pages.
     */
    public int getCurrentPostion() {
        return currentPosition;
    }

    public BaseViewPager getViewPager() {
        return viewPager;
    }

    private void setIndicator(int selectedPosition) {
        // Every dot is reset first. A position at or beyond the dot count leaves all dots
        // unchecked.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.mipmap.circle);
        }
        if (indicators.length > selectedPosition) {// 避免抛出数组越界异常
            indicators[selectedPosition].setBackgroundResource(R.mipmap.circle_checked);
        }
    }

    /**
     * 第一次进入时，设置parentViewPager不可滑动，手指抬起或者viewpager滚动结束时设置为可以滑动。
     *
     * @param viewPager
     */
    public void disableParentViewPagerTouchEvent(BaseViewPager viewPager) {
        if (null == viewPager) {
            return;
        }
        this.parentViewPager = viewPager;
        this.parentViewPager.setScrollable(false);
    }

    public void setData1(List<ArrayList<CycleViewPagerItemBean>> mcontent, List<CycleViewPagerBean> infos, ImageCycleViewListener imageCycleViewListener) {

    }
}

/*
 * Shows a swipeable row of advertisement images with a dot indicator in the bottom-right corner
 * and optional timed paging. The constructors build an empty ViewPager and dot row. init then
 * creates one ImageView per ADBean, forwards taps to a ViewPagerClickListenner, and registers a
 * page listener that moves the enabled dot and records the position. startAutoRun runs
 * ViewPagerTask every 5 seconds on a single-thread scheduler; the task advances currentItem modulo
 * the image count and posts to handler, which calls setCurrentItem. currentItem is shared by the
 * timer task, the handler and the page listener, and auto-paging finds no images until init has
 * run.
 */
package com.evrilia.aldemex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvitix.core.util.ImageLoadUtil;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.bean.ad.ADBean;
import com.evrilia.aldemex.util.DimenUtils;
import com.evrilia.aldemex.util.MethodUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CIViewPager extends RelativeLayout {

    /**
     * Page views in the same order as the ADBean list. This stays null until init runs, and
     * ViewPagerTask checks for that before stepping.
     */
    private List<ImageView> images;
    private LinearLayout dotLayout;
    private ViewPager viewPager;
    private ViewPagerClickListenner listenner;
    /**
     * 当前轮播页
     */
    private int currentItem = 0;
    /**
     * 上个轮播页
     */
    private int oldItem = 0;

    /**
     * Holds one indicator dot per image, but stays empty when init receives a single item, so the
     * size checks in onPageSelected matter.
     */
    private List<View> dotList;

    private Context context;

    /**
     * The handler is bound to the looper of the thread that constructs the view. ViewPagerTask
     * runs on the executor's thread and only posts an empty message here, so setCurrentItem is
     * called on this handler's thread with whatever currentItem holds at that moment.
     */
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        };
    };
    public CIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setView();
    }

    public CIViewPager(Context context) {
        super(context);
        this.context = context;
        setView();
    }

    /**
     * 执行轮播图切换任务
     *
     */
    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            if(images != null) {
                // Wraps around: with 3 images and currentItem 2, (2 + 1) % 3 gives 0, so the pager
                // goes back to the first ad.
                currentItem = (currentItem + 1) % images.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * The pager fills the layout, while the dot row wraps its content and is pinned bottom-right
     * with 5dp right and bottom margins. Adding the pager first makes the dots draw on top of it.
     */
    private void setView() {
        viewPager = new ViewPager(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        dotLayout = new LinearLayout(context);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotParams.addRule(ALIGN_PARENT_BOTTOM);
        dotParams.addRule(ALIGN_PARENT_RIGHT);

        dotParams.setMargins(0, 0, DimenUtils.dip2px(5f), DimenUtils.dip2px(5f));
        dotLayout.setLayoutParams(dotParams);
        dotLayout.setGravity(Gravity.CENTER);

        addView(viewPager);
        addView(dotLayout);
    }

    public void init(List<ADBean> items, ViewPagerClickListenner clickListenner)
    {
        listenner = clickListenner;
        images = new ArrayList<ImageView>();
        dotList = new ArrayList<View>();

        // Builds one ImageView per bean. Dots are made only when there are at least two items, so
        // a single ad shows no indicator.
        for (int i = 0; i < items.size(); i++) {
            final ADBean item = items.get(i);
            ImageView mImageView = new ImageView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // item is a final local for each loop pass, so each page reports its own
                    // ADBean rather than the last one in the list.
                    listenner.onClick(item);
                }
            });
            // The image URL is the portal_url string passed through clipIvPath, followed by the
            // bean's image path. The home_vp_def drawable, looked up by name, is passed along with
            // it.
            ImageLoadUtil.getInstance(context)
                    .loadImageBg(
                            mImageView,
                            MethodUtils.clipIvPath(context.getString(R.string.portal_url)) + item.getAdvertImage(),
                            MethodUtils.getResourceDrawableId("home_vp_def")
                    );
            images.add(mImageView);

            if(items.size() > 1) {
                View view = new View(context);
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                        DimenUtils.dip2px(6f), DimenUtils.dip2px(6f)
                );
                view.setLayoutParams(viewParams);
                view.setBackgroundResource(R.drawable.bg_ad_dot);
                // Only the first dot starts enabled, matching page 0 and the initial oldItem of 0.
                if (i == 0) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
                dotList.add(view);
            }
        }

        for (int j = 0;j < dotList.size(); j++) {
            dotLayout.addView(dotList.get(j));
        }

        viewPager.setAdapter(new MyPagerAdapter(images));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Both indexes are checked against dotList, so with one item (no dots) nothing is
                // touched. Example: moving from page 0 to page 2 enables dot 2 and disables dot 0.
                if (dotList != null && position < dotList.size() && oldItem < dotList.size()) {
                    dotList.get(position).setEnabled(true);
                    dotList.get(oldItem).setEnabled(false);
                }
                // Updated even when there are no dots. Syncing currentItem means the next
                // automatic step continues from a page the user swiped to.
                oldItem = position;
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int position, float v, int x) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The values match ViewPager's dragging (1), settling (2) and idle (0) scroll
                // states; no case does anything.
                switch (state) {
                    case 1:// 手势滑动
                        break;
                    case 2:// 界面切换
                        break;
                    case 0:// 滑动结束
                        break;
                }
            }
        });
    }

    /**
     * Each page object is the ImageView itself, which is why isViewFromObject compares by
     * identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<? extends View> views;

        MyPagerAdapter(List<? extends View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount equals views.size(), so position is always in range and the modulo leaves
            // it unchanged. A view still attached to a parent is first removed from it, since a
            // view can have only one parent; that parent is cast to ViewPager.
            if(views.size() > 0 && views.get(position % views.size()).getParent() != null)
                ((ViewPager)views.get(position % views.size()).getParent()).removeView(views.get(position % views.size()));
                // If adding fails, the stack trace is printed and the same view is still returned
                // as the page object.
                try
                {
                    container.addView(views.get(position % views.size()), 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            return views.get(position % views.size());
        }

        /**
         * Leaves the page attached. When the pager asks for that position again, instantiateItem
         * detaches it and re-adds it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * The first step comes after 5 seconds, then one every 5 seconds. Each call creates a fresh
     * executor and stores it in mScheduledExecutorService, which is the one stopAutoRun shuts
     * down.
     */
    public void startAutoRun() {
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        mScheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
    }

    private ScheduledExecutorService mScheduledExecutorService;
    public void stopAutoRun() {
        // The null check covers stopAutoRun being called before any startAutoRun. shutdown stops
        // further periodic runs of ViewPagerTask.
        if(mScheduledExecutorService != null){
            mScheduledExecutorService.shutdown();
        }
    }

    /**
     * Receives the ADBean behind the tapped page. init stores the listener, and every page's click
     * handler calls it.
     */
    public interface ViewPagerClickListenner
    {
        void onClick(ADBean item);
    }

}

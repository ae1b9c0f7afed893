/*
 * Shows a swipeable intro of full-screen images before the main screen. initCustomViews wires the
 * skip and start buttons and a page listener. initDatas builds one ImageView per drawable in
 * image, stores them in mList and hands them to a WelcomeAdapter on viewPager. Either button
 * records "is_first_in" as true through baseAt.sharedPreUtil and replaces this screen with
 * MainActivity.
 */
package com.evrilia.aldemex.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.evrilia.aldemex.R;
import com.melvitix.aldemex.adapter.WelcomeAdapter;
import com.evrilia.aldemex.base.DRCActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次进入app引导页
 */
public class WelcomeActivity extends DRCActivity implements View.OnClickListener {

    private ViewPager viewPager;//滑动的viewpager
    private TextView mSkip, mStart;//跳过、立即体验
    private Animation animation;
    private WelcomeAdapter adapter;//适配器
    /**
     * One page per entry; the last index of mList, 2 for these three images, is the page that
     * reveals mStart.
     */
    private int[] image = {R.drawable.welcome_one, R.drawable.welcome_two, R.drawable.welcome_three};
    // 装viewPager页面的列表
    private List<View> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag lets the intro images extend under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * 初始化控件
     *
     * @param contentView
     */
    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        mSkip = (TextView) contentView.findViewById(R.id.welcome_skip);
        mStart = (TextView) contentView.findViewById(R.id.welcome_start);
        mSkip.setOnClickListener(this);
        mStart.setOnClickListener(this);
        viewPager = (ViewPager) contentView.findViewById(R.id.welcome_vp);
        // Only page selection is handled; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //点击到最后一个页面，显示立即体验按钮
                if (position == mList.size() - 1) {
                    mStart.setVisibility(View.VISIBLE);
                    animation = new AlphaAnimation(0, 1);
                    animation.setDuration(1000);
                    animation.setRepeatCount(0);
                    mStart.setAnimation(animation);
                    animation.start();
                } else {
                    mStart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);
        //遍历数组循环加载数据
        for (int i = 0; i < image.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(image[i]);
            // MATCH_PARENT in both directions makes each image fill its page.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            //添加进数组
            mList.add(imageView);
        }
        adapter = new WelcomeAdapter(mList);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void noticeReceiver(BaseActivity baseAt, String type, String data, ObserverCallback observerCallback) {
        // Only delegates to the base class; this screen adds no handling of its own.
        super.noticeReceiver(baseAt, type, data, observerCallback);
    }

    @Override
    public void onClick(View v) {
        // Both buttons take the same path: the flag is written before MainActivity starts, and
        // finish takes this screen off the back stack so Back does not return to it.
        switch (v.getId()) {
            //点击跳过或者立即体验按钮，关闭当前activity 跳转到MainActivity
            case R.id.welcome_skip:
                //标记进入app
                baseAt.sharedPreUtil.setState("is_first_in", true);
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.welcome_start:
                //标记进入app
                baseAt.sharedPreUtil.setState("is_first_in", true);
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }


}

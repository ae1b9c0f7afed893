/*
 * Footer for a list that switches between a clickable load-more text, a loading spinner, a
 * no-more-data text and an empty state. initView inflates the layout and starts in the no-footer
 * state, and every public state method funnels into setState, which toggles the three child views
 * and the isLoading flag. A click on the load-more text switches to loading first and only then
 * notifies the registered OnFooterLoadingListener, so the listener already sees isLoading as true.
 */
package com.melvitix.aldemex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitix.aldemex.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * @Description listview_footerView
 */
@NBSInstrumented
public class ListView_FooterView extends LinearLayout implements View.OnClickListener {
    /*
     * 普通一般状态
     */
    public static final int STATE_NORMAL = 1;

    /*
     * 正在加载滚轮等待状态
     */
    public static final int STATE_LOADING = 2;

    /*
     * 没有更多数据
     */
    public static final int STATE_GONE = 3;

    /*
     * 无底部更多
     */
    public static final int STATE_NO_FOOTER = 4;

    /*
     * footerview view
     */
    private View footerView;

    /**
     * These are views from the inflated layout; setState shows at most one of tvLoadmore, tvNoMore
     * and loading at a time.
     */
    private TextView tvLoadmore, tvNoMore;
    private ProgressBar progressBar;
    private LinearLayout loading;

    private OnFooterLoadingListener onFooterLoadingListener;

    /*
     * 是否加载中
     */
    public boolean isLoading;

    public ListView_FooterView(Context context) {
        this(context, null);
    }

    public ListView_FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListView_FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化view
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflated without a parent, then added to this LinearLayout at the end of initView at
        // full width and wrapped height.
        footerView = View.inflate(context, R.layout.view_listview_footer, null);
        tvLoadmore = (TextView) footerView.findViewById(R.id.tv_loadmore);
        tvNoMore = (TextView) footerView.findViewById(R.id.tv_no_more_footer);
        loading = (LinearLayout) footerView.findViewById(R.id.lin_loading);

        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);

        tvLoadmore.setOnClickListener(this);
        // setState needs the child views looked up above, so it must come after them; starting in
        // the no-footer state hides all three until a caller picks a state.
        setState(STATE_NO_FOOTER);

        setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(footerView, layoutParams);
    }

    /**
     * 设置加载视图状态
     *
     * @param state
     */
    @Deprecated
    public void setState(int state) {
        // Values other than the four constants change nothing. The no-footer branch leaves
        // isLoading as it was, unlike the other three.
        if (state == STATE_NORMAL) {
            isLoading = false;
            tvNoMore.setVisibility(View.GONE);
            tvLoadmore.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        } else if (state == STATE_LOADING) {
            isLoading = true;
            tvNoMore.setVisibility(View.GONE);
            tvLoadmore.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        } else if (state == STATE_GONE) {
            isLoading = false;
            tvNoMore.setVisibility(View.VISIBLE);
            tvLoadmore.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        } else if (state == STATE_NO_FOOTER) {
            tvNoMore.setVisibility(View.GONE);
            tvLoadmore.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }
    }

    public void setTextColor(int color) {
        tvLoadmore.setTextColor(color);
    }

    public void setTextSize(int size) {
        tvLoadmore.setTextSize(size);
    }

    /**
     * 设置背景颜色
     *
     * @param color
     */
    @Override
    public void setBackgroundColor(int color) {
        // Colours the inflated child rather than this container, so it is the footer layout's own
        // background that changes.
        footerView.setBackgroundColor(color);
    }

    /**
     * 设置加载进度条效果
     */
    public void setFooterProgressBarDrawable(Drawable indeterminateDrawable) {
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Switching to loading before the callback hides the load-more text, so no second click
        // can land here until a state method shows it again.
        setLoading();
        if (onFooterLoadingListener != null) {
            onFooterLoadingListener.onFooterLoading();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setTvLoadmore(String msg) {
        tvLoadmore.setText(msg);
    }

    /**
     * 加载更多状态
     */
    public void setLoadMoreEnable() {
        setState(STATE_NORMAL);
    }

    /**
     * 加载中状态
     */
    public void setLoading() {
        setState(STATE_LOADING);
    }

    @Deprecated
    public void setLoadMoreVisible(boolean visible, int dataSize) {
        // visible=true means more can load. Otherwise a dataSize of 0 hides the whole footer and
        // any other size shows the no-more text, the same as setNoMore.
        if (visible) {
            setState(STATE_NORMAL);
        } else {
            if (dataSize == 0) {
                setState(STATE_NO_FOOTER);
            } else {
                setState(STATE_GONE);
            }
        }
    }

    /**
     * 加载完毕状态
     */
    public void setNoMore(int dataSize) {
        // An empty list gets no footer at all: setNoMore(0) hides everything while setNoMore(20)
        // shows the no-more text.
        if (dataSize == 0) {
            setState(STATE_NO_FOOTER);
        } else {
            setState(STATE_GONE);
        }
    }

    /**
     * 无数据状态
     */
    public void setNoFooter() {
        setState(STATE_NO_FOOTER);
    }

    public interface OnFooterLoadingListener {
        void onFooterLoading();
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null stops the callbacks.
     */
    public void setOnFooterLoadingListener(OnFooterLoadingListener onFooterLoadingListener) {
        this.onFooterLoadingListener = onFooterLoadingListener;
    }
}

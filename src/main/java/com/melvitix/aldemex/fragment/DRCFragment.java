/*
 * An abstract fragment that wraps each subclass layout in a shared shell: a header with back
 * button, title, two right icons and right text, above a content frame. onCreateView inflates the
 * shell at most once per instance, binds the header views, inflates getLayoutId() into the content
 * frame and passes that frame to initCustomViews; onActivityCreated then calls initDatas. The back
 * button and navigation helpers delegate to the host through getDRCActivity, which casts it to
 * DRCActivity, so they only work under a DRCActivity. backPressed returns a BackFlag, NO_HANDLER
 * by default, for subclasses to override.
 */
package com.melvitix.aldemex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public abstract class DRCFragment extends com.melvitix.core.base.BaseFragment {
    private View rootView;
    private RelativeLayout mHead;
    private FrameLayout mContent;
    private ImageView mBack;
    private ImageView mRightIvTwo;
    private ImageView mRightIvOne;
    private TextView mTitle;
    private TextView mRightTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives onDestroyView and is reused until onDestroy clears it. Even so, the
        // content is re-inflated and the views rebound on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_drc, container, false);
        }
        // A clickable root consumes touches, so they do not fall through to views behind the
        // fragment.
        rootView.setClickable(true);
        initViews(rootView);
        // The content layout must be inflated before initCustomViews, which receives the content
        // frame rather than the whole root.
        setCustomView(getLayoutId());
        initCustomViews(mContent);
        // A reused rootView may still sit in its previous container. Detaching it avoids the
        // IllegalStateException thrown when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDatas(savedInstanceState);
    }

    /**
     * 对于有Frgament栈变化时 才会用到
     *
     * @param name Fragment
     */
    public void onBackStackChanged(String name) {
    }

    /**
     * Values returned by backPressed; the default is NO_HANDLER.
     */
    public enum BackFlag {
        NO_HANDLER,
        FINISH_HANDLER,
        CUSTOM_HANDLER
    }

    /**
     * 自定义
     *
     * @return
     */
    public BackFlag backPressed() {
        return BackFlag.NO_HANDLER;
    }

    @Override
    public void onDestroy() {
        // Clearing rootView makes the next onCreateView inflate a fresh shell.
        rootView = null;
        // Unlike the other callers of getDRCActivity, this one checks the host type, so under a
        // different host it skips hiding the keyboard instead of failing the cast.
        if (getActivity() instanceof DRCActivity) {
            getDRCActivity().hideSoftInput();
        }
        super.onDestroy();
    }

    private void setCustomView(int viewId) {
        // Old content is removed first so repeated onCreateView calls on a reused root do not
        // stack layouts. If drc_content is missing, nothing is inflated.
        if (mContent != null) {
            mContent.removeAllViews();
            LayoutInflater.from(getActivity()).inflate(viewId, mContent);
        }
    }

    private void initViews(View view) {
        mHead = (RelativeLayout) view.findViewById(R.id.drc_head);
        mContent = (FrameLayout) view.findViewById(R.id.drc_content);
        mBack = (ImageView) view.findViewById(R.id.drc_head_back);
        mRightIvOne = (ImageView) view.findViewById(R.id.drc_head_iv_one);
        mRightIvTwo = (ImageView) view.findViewById(R.id.drc_head_iv_two);
        mTitle = (TextView) view.findViewById(R.id.drc_head_title);
        mRightTv = (TextView) view.findViewById(R.id.drc_head_txt);

        // The back icon calls the host's onBackPressed, the same entry point the system back key
        // uses.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                getDRCActivity().onBackPressed();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    protected abstract void initCustomViews(View root);

    protected abstract int getLayoutId();

    public void initDatas(@Nullable Bundle savedInstanceState) {
    }

    public View getRootView() {
        return rootView;
    }

    public DRCActivity getDRCActivity() {
        // Unchecked cast: it throws ClassCastException under any other activity type and returns
        // null when the fragment is not attached.
        return (DRCActivity) getActivity();
    }

    public View getHeadView() {
        return mHead;
    }

    public ImageView getBackIv() {
        return mBack;
    }

    public ImageView getRightIvTwo() {
        return mRightIvTwo;
    }

    public ImageView getRightIvOne() {
        return mRightIvOne;
    }

    public TextView getTitleTv() {
        return mTitle;
    }

    public TextView getRightTv() {
        return mRightTv;
    }

    public View getContentView() {
        return mContent;
    }

    public void addFragment(int containerViewId, Fragment fragment) {
        // Always passes true as the third argument to the host's addFragment.
        getDRCActivity().addFragment(containerViewId, fragment, true);
    }

    public void prevBackStacFragment() {
        getDRCActivity().prevBackStacFragment();
    }

    /**
     * 按tag回退Fragment栈
     *
     * @param tag
     * @param isInclusive
     */
    public void backStackFragment(String tag, boolean isInclusive) {
        getDRCActivity().backStackFragment(tag, isInclusive);
    }

    /**
     * 接收信息
     *
     * @param activity
     * @param type
     * @param flag
     * @param callback
     */
    @Override
    public void noticeReceiver(BaseActivity activity, String type, String flag, ObserverCallback callback) {

    }
}

/*
 * Fragment counterpart of DRCActivity. Each fragment inflates the same header-and-container frame,
 * fills the container with its subclass layout, and hands stack navigation to the hosting
 * DRCActivity, so the host must be one. The built view is cached in rootView and reused when the
 * fragment comes back from the back stack. The activity calls backPressed to decide how a back
 * event is handled.
 */
package com.evrilia.aldemex.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.base.BaseFragment;
import com.melvitix.core.callback.ObserverCallback;
import com.evrilia.aldemex.R;

/**
 * 这是fragment界面的基类，其作用描述和用法与activity基类基本一致
 */
public abstract class DRCFragment extends BaseFragment {
    private RelativeLayout mHead;
    private FrameLayout mContent;
    private ImageView mBack;
    private ImageView mRightIvOne;
    private ImageView mRightIvTwo;
    private TextView mTitle;
    private TextView mRightTv;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view when the fragment returns from the back stack, so the view is
        // inflated only once per instance until onDestroy clears it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_drc, container, false);
        }
        rootView.setClickable(true);//拦截点击事件，防止事件穿透
        // These steps run on every call, even when the view is reused. setCustomView clears and
        // reinflates the container each time, so the custom layout does not keep its earlier child
        // views.
        initViews(rootView);
        setCustomView(getLayoutId());
        initCustomViews(mContent);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view may still be attached to its old container. Detaching it avoids the error
        // for adding a child that already has a parent when the system attaches it again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initDatas waits until the activity exists, which is after the view has been built.
        initDatas(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        rootView = null;
        // Guarded by instanceof because getDRCActivity casts without checking.
        if (getActivity() instanceof DRCActivity) getDRCActivity().hideSoftInput();
        super.onDestroy();
    }

    private void setCustomView(int layoutId) {
        if (mContent != null) {
            mContent.removeAllViews();
            LayoutInflater.from(getActivity()).inflate(layoutId, mContent);
        }
    }

    private void initViews(View rootView) {
        mHead = (RelativeLayout) rootView.findViewById(R.id.drc_head);
        mContent = (FrameLayout) rootView.findViewById(R.id.drc_content);
        mBack = (ImageView) rootView.findViewById(R.id.drc_head_back);
        mRightIvOne = (ImageView) rootView.findViewById(R.id.drc_head_iv_one);
        mRightIvTwo = (ImageView) rootView.findViewById(R.id.drc_head_iv_two);
        mTitle = (TextView) rootView.findViewById(R.id.drc_head_title);
        mRightTv = (TextView) rootView.findViewById(R.id.drc_head_txt);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the activity's header button, this one goes through onBackPressed, so
                // backPressed and the BackFlag rules apply.
                getDRCActivity().onBackPressed();
            }
        });
    }

    public DRCActivity getDRCActivity() {
        // The cast throws ClassCastException if the host activity is not a DRCActivity.
        return (DRCActivity) getActivity();
    }

    protected abstract int getLayoutId();

    protected abstract void initCustomViews(View contentView);

    public void initDatas(Bundle savedInstanceState) {
    }

    public View getRootView() {
        return rootView;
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
        // Pushes made from fragments always use the slide animation.
        getDRCActivity().addFragment(containerViewId, fragment, true);
    }

    public void prevBackStacFragment() {
        getDRCActivity().prevBackStacFragment();
    }

    public void backStackFragment(String targetTag, boolean isDestory) {
        getDRCActivity().backStackFragment(targetTag, isDestory);
    }

    /**
     * 若某个Fragment需要特别处理返回事件，就返回CUSTOM_HANDLER，并在该事件里处理即可...
     *
     * @return 返回事件的处理方式
     */
    public BackFlag backPressed() {
        // The default NO_HANDLER lets the activity pop one entry, or finish when only one entry is
        // left.
        return BackFlag.NO_HANDLER;
    }

    /**
     * Called on the new top fragment after a pop started by prevBackStacFragment or
     * backStackFragment. The argument is the class name of the fragment that was left.
     */
    public void onBackStackChanged(String currentFragmentTag) {
    }

    public enum BackFlag {
        NO_HANDLER,//默认给DRCActivity去处理back事件
        FINISH_HANDLER,//需要直接结束Activity的事件，返回该类型去finish掉...
        CUSTOM_HANDLER//自定义处理back事件
    }

    @Override
    public void noticeReceiver(BaseActivity activity, String action, String s, ObserverCallback callback) {
    }
}

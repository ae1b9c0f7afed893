/*
 * Builds a frame made of a header bar and a content container, inflates the subclass layout into
 * the container, and drives a fragment back stack in which each entry name and each fragment tag
 * is the fragment's class name. onCreate fixes the setup order: views are looked up, the custom
 * layout is inflated, initCustomViews runs, then initDatas runs. On a back press the top
 * DRCFragment returns a BackFlag, and the activity then either pops one entry or finishes. Pops
 * started here store the leaving fragment's class name in currFrgTag, and the back stack listener
 * passes it once to the new top fragment.
 */
package com.evrilia.aldemex.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.util.LogUtil;
import com.melvitix.framework.entity.PluginEntity;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.util.NavigationAdajustUtil;

/**
 * 界面Activity的基类，带有头部导航和内容容器
 * 该类预定了一些基本的方法，使用时必须按照注释说明使用
 */
public abstract class DRCActivity extends BaseActivity {
    /**
     * Static, so one plugin entity is shared by every DRCActivity instance in the process until it
     * is replaced.
     */
    private static PluginEntity entity;

    public static void setPluginEntity(PluginEntity pluginEntity) {
        entity = pluginEntity;
    }

    public static PluginEntity getPluginEntity() {
        return entity;
    }

    private RelativeLayout mHead;
    private FrameLayout mContent;
    private ImageView mBack;
    private ImageView mRightIvOne;
    private ImageView mRightIvTwo;
    private TextView mTitle;
    private TextView mRightTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_drc);
        // Must come after setContentView, since the container is looked up in the layout that call
        // inflates.
        NavigationAdajustUtil.assistActivity(findViewById(R.id.drc_content));
        LogUtil.d("THE ACTIVITY IS ", DRCActivity.this.getClass().getSimpleName());
        // initViews must run before setCustomView, because mContent is null until then and
        // setCustomView would silently skip inflating the custom layout.
        initViews();
        setCustomView(getCustomLayoutId());
        initCustomViews(mContent);
        // initDatas runs last so subclasses can use views from the custom layout. The saved state
        // is passed through so subclasses can skip work the system restores.
        initDatas(savedInstanceState);
        MethodUtils.setMask(this);
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before super.onDestroy, while the window and its token still exist.
        hideSoftInput();
        super.onDestroy();
    }

    /**
     * 这里设置自定义布局，主要是将自定义的布局填充到FrameLayout中去，这里的mContent即为具体界面的布局容器...
     *
     * @return 布局Id
     */
    public abstract int getCustomLayoutId();

    /**
     * 实现该方法后，会回调该方法，可以在该方法内部添加需要监听的控件的事件...
     *
     * @param contentView 内容布局
     */
    protected abstract void initCustomViews(View contentView);

    /**
     * 重写该方法，会监听onBackPress事件，当前没有Fragment时会执行finish退出Activity，
     * 否则按Fragment返回的BackFlag处理
     */
    @Override
    public void onBackPressed() {
        // Example: with entries A then B, B returning NO_HANDLER pops back to A. With only A on
        // the stack the activity finishes. An empty stack or a non-DRCFragment on top gives null,
        // which also finishes.
        DRCFragment drcFragment = getCurrentFragment();
        DRCFragment.BackFlag flag = null;
        if (drcFragment != null) {
            flag = drcFragment.backPressed();
            if (DRCFragment.BackFlag.NO_HANDLER == flag) {
                FragmentManager fm = getSupportFragmentManager();
                // The check is greater than one rather than zero, so the last fragment is never
                // popped and the container is never left empty.
                if (fm.getBackStackEntryCount() > 1)
                    prevBackStacFragment();
                else finish();
            }
        }
        if (drcFragment == null)
            finish();
        else {
            if (DRCFragment.BackFlag.FINISH_HANDLER == flag)
                finish();
            // CUSTOM_HANDLER needs nothing here, because the fragment has already handled the
            // event inside backPressed.
            if (DRCFragment.BackFlag.CUSTOM_HANDLER == flag) {
            }
        }
    }

    private void initViews() {
        mHead = (RelativeLayout) findViewById(R.id.drc_head);
        mContent = (FrameLayout) findViewById(R.id.drc_content);
        mBack = (ImageView) findViewById(R.id.drc_head_back);
        mRightIvOne = (ImageView) findViewById(R.id.drc_head_iv_one);
        mRightIvTwo = (ImageView) findViewById(R.id.drc_head_iv_two);
        mTitle = (TextView) findViewById(R.id.drc_head_title);
        mRightTv = (TextView) findViewById(R.id.drc_head_txt);
        // The header back button finishes the activity directly and skips the BackFlag handling in
        // onBackPressed.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /***fragment onBackStackChanged回调方法**/
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener fires after every commit and every pop. Only prevBackStacFragment
                // and backStackFragment set currFrgTag, so pushes made through addFragment stop at
                // the empty-tag check.
                int backStackEntryCount = getSupportFragmentManager()
                        .getBackStackEntryCount();
                if (backStackEntryCount > 0) {
                    FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager()
                            .getBackStackEntryAt(backStackEntryCount - 1);
                    String name = backStackEntry.getName();
                    Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(name);
                    if (currentFragment instanceof DRCFragment == false || TextUtils.isEmpty(currFrgTag)) {
                        return;
                    }
                    DRCFragment sysFrg = (DRCFragment) currentFragment;
                    sysFrg.onBackStackChanged(currFrgTag);
                    // Cleared so that each pop notifies the new top fragment only once.
                    currFrgTag = "";
                }
            }
        });
    }

    /**
     * Class name of the fragment being left; it is set just before a pop and consumed by the back
     * stack listener.
     */
    private String currFrgTag = "";

    private void setCustomView(int layoutId) {
        if (mContent != null) {
            // The container is cleared first so that it holds only the subclass layout.
            mContent.removeAllViews();
            LayoutInflater.from(this).inflate(layoutId, mContent);
        }
    }

    public void initDatas(Bundle savedInstanceState) {

    }

    /**
     * 添加fragment的方法，isAnim 是否添加推入动画
     * 已存在同名标签的Fragment时使用replace，否则使用add
     */
    public void addFragment(int containerViewId, Fragment fragment, boolean isAnim) {
        if (fragment != null) {
            // The tag and the back stack name are both the class name, so getCurrentFragment can
            // find the top fragment from the top entry's name. A null fragment is ignored.
            String cls = fragment.getClass().getName();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (isAnim) {
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out);
            }
            Fragment sysFrg = getSupportFragmentManager().findFragmentByTag(cls);
            // Replace removes every fragment in the container, not only the tagged one. So pushing
            // a class that is already present clears the container, while add stacks the new
            // fragment over the existing ones.
            if (sysFrg != null) {
                transaction.replace(containerViewId, fragment, cls);
            } else {
                transaction.add(containerViewId, fragment, cls);
            }
            transaction.addToBackStack(cls);
            // commitAllowingStateLoss lets the transaction run even after state has been saved,
            // but the change can then be missing when the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 以底部弹出动画添加fragment的方法，isAnim 是否添加动画
     * 已存在同名标签的Fragment时使用replace，否则使用add
     */
    public void addFragmentByPop(int containerViewId, Fragment fragment, boolean isAnim) {
        // Works like addFragment, except that both push and pop animations slide from and to the
        // bottom.
        if (fragment != null) {
            String cls = fragment.getClass().getName();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (isAnim) {
                transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out,
                        R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }
            Fragment sysFrg = getSupportFragmentManager().findFragmentByTag(cls);
            if (sysFrg != null) {
                transaction.replace(containerViewId, fragment, cls);
            } else {
                transaction.add(containerViewId, fragment, cls);
            }
            transaction.addToBackStack(cls);
            transaction.commitAllowingStateLoss();
        }
    }

    public DRCFragment getCurrentFragment() {
        DRCFragment drcFragment = null;
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry backStackEntry =
                    getSupportFragmentManager().getBackStackEntryAt(count - 1);
            String name = backStackEntry.getName();
            // Looks the fragment up by the entry name, which equals the tag set when it was added.
            // A top fragment that is not a DRCFragment yields null.
            drcFragment = getFragmentByTag(name);
        }
        return drcFragment;
    }

    public DRCFragment getFragmentByTag(String tag) {
        Fragment sysFrg = getSupportFragmentManager().findFragmentByTag(tag);
        if (sysFrg instanceof DRCFragment) {
            sysFrg = (DRCFragment) sysFrg;
        } else sysFrg = null;
        return (DRCFragment) sysFrg;
    }

    public void prevBackStacFragment() {
        // Requires a DRCFragment on top of the back stack, because the result of
        // getCurrentFragment is dereferenced without a check.
        currFrgTag = getCurrentFragment().getClass().getName();
        getSupportFragmentManager().popBackStack();
    }

    public void backStackFragment(String targetTag, boolean isDestory) {
        currFrgTag = getCurrentFragment().getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        if (isDestory) {
            // Example: with stack A, B, C and target B, the inclusive pop leaves A, while flag 0
            // leaves A, B with B on top.
            fm.popBackStack(targetTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fm.popBackStack(targetTag, 0);
        }
    }

    public View getHeadView() {
        return mHead;
    }

    public void hideSoftInput() {
        // Any exception is printed and swallowed, so hiding the keyboard never interrupts
        // onDestroy.
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    //SOFT_INPUT_STATE_HIDDEN：窗口获得焦点时隐藏软键盘
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    //恢复为未定义状态，由系统自动判断
                    getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到登出通知时结束当前Activity
     *
     * @param activity 发送通知的Activity
     * @param action   通知类型
     * @param s        附加数据
     * @param callback 回调
     */
    @Override
    public void noticeReceiver(BaseActivity activity, String action, String s, ObserverCallback callback) {
        Log.i("xhy", "erwerwrer: " + action);
        // Only "logout" is acted on and other actions are ignored. A null action throws, as a
        // switch on a null String does.
        switch (action) {
            case "logout":
                finish();
                break;
            default:
                break;
        }
    }

}

/*
 * Provides an abstract base screen that sets up a transparent status bar, a shared header and a
 * content frame, then hands the frame to a subclass. onCreate inflates the layout from
 * getCustomLayoutId into that frame, passes the frame to initCustomViews, then calls initDatas.
 * Fragments pushed through addFragment or addFragmentByPop are tagged and back-stacked under their
 * class name, so getCurrentFragment finds the top one by reading the last back-stack entry's name.
 * The pop helpers store the leaving fragment's class name in currFrgTag so the back-stack listener
 * can pass it to the fragment now on top, and a "logout" notice clears login state and finishes
 * every tracked activity.
 */
package com.melvitix.aldemex.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.LogUtil;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.fragment.DRCFragment;
import com.evrilia.aldemex.util.NavigationAdajustUtil;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.util.MyActivityManager;
import com.melvitix.aldemex.util.NavigationBarUtil;
import com.melvitix.aldemex.util.StatusBarUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public abstract class DRCActivity extends BaseActivity {
    private RelativeLayout mHead;
    private FrameLayout mContent;
    private TextView mTitle, mRightTv;
    private View headView;
    private ImageView mBack, mRightIvOne, mRightIvTwo;
    /**
     * Class name of the fragment being popped, set by prevBackStacFragment and backStackFragment.
     * The back-stack listener reads it once and resets it to empty, so an empty value means no
     * notification is pending.
     */
    private String currFrgTag = "";
    /**
     * Static, so the one entity set through setPluginEntity is shared by every instance and
     * subclass and outlives any single activity.
     */
    private static PluginEntity entity;
    public Activity activity;

    static {
        // Runs once when the class loads, before any instance inflates layouts, so compat views
        // can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static void setPluginEntity(PluginEntity entity) {
        DRCActivity.entity = entity;
    }

    public PluginEntity getPluginEntity() {
        return entity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //去掉标题栏并设置透明状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These window changes come before super.onCreate and setContentView, because
        // requestWindowFeature throws if content has already been set.
        StatusBarUtil.setTransparent(this);
        super.onCreate(savedInstanceState);
        //清除FLAG_SECURE标记，允许截取屏幕快照
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.layout_drc);
        activity = this;

        //软键盘弹出时平移窗口内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //底部存在导航栏需要的适配
        if (NavigationBarUtil.hasNavigationBar(this)) {
            // Navigation bar adjustment is applied only when the device reports a navigation bar.
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
        //防止软键盘遮挡
        NavigationAdajustUtil.assistActivity(findViewById(R.id.drc_content));
        LogUtil.d("THE ACTIVITY IS ", getClass().getSimpleName());
        // initViews must run before setCustomView because it looks up mContent; if mContent were
        // still null, setCustomView would inflate nothing.
        initViews();


        // Order matters: the subclass layout is inflated into mContent, the frame is handed to
        // initCustomViews, and only then does initDatas run with the saved state.
        setCustomView(getCustomLayoutId());
        initCustomViews(mContent);
        initDatas(savedInstanceState);

        // Registration comes after the subclass hooks; onDestroy removes this activity again
        // through finishActivity.
        MethodUtils.setMask(this);
        //保存当前Activity
        MyActivityManager.getAppManager().addActivity(this);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before super.onDestroy, then drops this activity from the manager.
        hideSoftInput();
        super.onDestroy();
        MyActivityManager.getAppManager().finishActivity(this);
    }

    /**
     * if action be handlered by DRCFragment and the return flag is DRCFragment.BackFlag.FINISH_HANDLER,
     * finish the activity.
     * the action not be handlered by DRCFragment or the flag is == DRCFragment.BackFlag.NO_HANDLER ,
     * pop back stack fragment,if back stack entrys is empty,finish the activity
     */
    @Override
    public void onBackPressed() {
        // If there is no current fragment, the activity finishes. NO_HANDLER pops one entry when
        // two or more exist; with exactly one entry it finishes instead of emptying the container.
        // FINISH_HANDLER finishes. Any other flag does nothing more, so the fragment has consumed
        // the key. super.onBackPressed is never called.
        DRCFragment currFragment = getCurrentFragment();
        if (currFragment != null) {
            DRCFragment.BackFlag res = currFragment.backPressed();
            if (DRCFragment.BackFlag.NO_HANDLER == res) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    prevBackStacFragment();
                } else {
                    finish();
                }
            } else if (DRCFragment.BackFlag.FINISH_HANDLER == res) {
                finish();
            }
        }
        if (currFragment == null) {
            finish();
        }
    }


    private void initViews() {
        mHead = (RelativeLayout) findViewById(R.id.drc_head);
        headView = findViewById(R.id.headView);
        mContent = (FrameLayout) findViewById(R.id.drc_content);
        mBack = (ImageView) findViewById(R.id.drc_head_back);
        mRightIvOne = (ImageView) findViewById(R.id.drc_head_iv_one);
        mRightIvTwo = (ImageView) findViewById(R.id.drc_head_iv_two);
        mTitle = (TextView) findViewById(R.id.drc_head_title);
        mRightTv = (TextView) findViewById(R.id.drc_head_txt);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header back button finishes the whole activity rather than popping a
                // fragment.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // 获取当前的Fragment，并通知它从哪个Fragment返回
                int count = getSupportFragmentManager().getBackStackEntryCount();
                // This listener also fires on pushes, but currFrgTag is then empty unless a pop
                // helper set it. After such a pop, the new top fragment learns which class it
                // returned from.
                if (count <= 0) {
                    return;
                }

                String tag = getSupportFragmentManager()
                        .getBackStackEntryAt(count - 1).getName();
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentByTag(tag);
                if (fragment instanceof DRCFragment) {
                    if (!TextUtils.isEmpty(currFrgTag)) {
                        ((DRCFragment) fragment).onBackStackChanged(currFrgTag);
                        currFrgTag = "";
                    }
                }
            }
        });
        // Sizes the header spacer to the system status_bar_height dimension, so header content
        // sits below the transparent status bar set in onCreate.
        ViewGroup.LayoutParams headLayoutParams = headView
                .getLayoutParams();
        headLayoutParams.height = getResources().getDimensionPixelSize(
                getResources()
                        .getIdentifier("status_bar_height", "dimen", "android"));
        headView.setLayoutParams(headLayoutParams);
    }


    public void setmTitle(String title) {
        mTitle.setText(title);
    }

    private void setCustomView(int customLayoutId) {
        if (mContent != null) {
            mContent.removeAllViews();
            // Inflating with mContent as the root attaches the subclass layout directly inside the
            // frame.
            LayoutInflater.from(this).inflate(customLayoutId, mContent);

        }
    }

    /**
     * 将fragment添加到容器中
     *
     * @param containerViewIdInt 容器布局id
     * @param frgToAdd           要展示的fragment
     * @param hasAnimation       是否打开切换动画效果
     */
    public void addFragment(int containerViewIdInt, Fragment frgToAdd,
                            boolean hasAnimation) {
        if (frgToAdd == null) {
            return;
        }
        // The class name is both the fragment tag and the back-stack entry name, which
        // getCurrentFragment relies on. Pushing another instance of a class already present uses
        // replace, which removes the fragments in that container before adding the new one.
        String tag = frgToAdd.getClass().getName();
        FragmentTransaction frgTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (hasAnimation) {
            frgTransaction.setCustomAnimations(R.anim.slide_right_in,
                    R.anim.slide_left_out, R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            frgTransaction.replace(containerViewIdInt, frgToAdd, tag);
        } else {
            frgTransaction.add(containerViewIdInt, frgToAdd, tag);
        }
        frgTransaction.addToBackStack(tag);
        // Allows the commit after state has been saved, but the change may be lost if the activity
        // is later restored.
        frgTransaction.commitAllowingStateLoss();
    }

    /**
     * Same flow as addFragment, except it uses bottom-slide animations for both entering and
     * popping.
     */
    public void addFragmentByPop(int containerViewIdInt, Fragment frgToAdd, boolean hasAnimation) {
        if (frgToAdd == null) {
            return;
        }
        String tag = frgToAdd.getClass().getName();
        FragmentTransaction frgTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (hasAnimation) {
            frgTransaction.setCustomAnimations(R.anim.slide_bottom_in,
                    R.anim.slide_bottom_out, R.anim.slide_bottom_in,
                    R.anim.slide_bottom_out);
        }
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            frgTransaction.replace(containerViewIdInt, frgToAdd, tag);
        } else {
            frgTransaction.add(containerViewIdInt, frgToAdd, tag);
        }
        frgTransaction.addToBackStack(tag);
        frgTransaction.commitAllowingStateLoss();
    }

    /**
     * 获取当前在前台的fragment
     */
    public DRCFragment getCurrentFragment() {
        // Returns null when the stack is empty, or when the top entry's tag does not resolve to a
        // DRCFragment, for example a plain Fragment pushed through addFragment.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            String topTag = getSupportFragmentManager()
                    .getBackStackEntryAt(
                            getSupportFragmentManager()
                                    .getBackStackEntryCount() - 1).getName();
            return getFragmentByTag(topTag);
        }
        return null;
    }

    public DRCFragment getFragmentByTag(String fragTag) {

        Fragment frg = getSupportFragmentManager().findFragmentByTag(fragTag);
        if (frg instanceof DRCFragment) {
            return (DRCFragment) frg;
        }
        return null;
    }

    /**
     * 清除堆栈中的当前的fragment
     */
    public void prevBackStacFragment() {
        // A DRCFragment must be on top, since a null from getCurrentFragment would throw here;
        // onBackPressed calls this only after finding one with more than one entry.
        currFrgTag = getCurrentFragment().getClass().getName();
        getSupportFragmentManager().popBackStack();
    }


    /**
     * @param name      需要finish的fragment
     * @param inclusive 是否包含自己（当前的fragment）
     */
    public void backStackFragment(String name, boolean inclusive) {
        currFrgTag = getCurrentFragment().getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        if (inclusive) {
            // Inclusive pops every entry down to and including the newest one called name; with 0
            // that entry stays on top. Because entry names are class names, pass the target
            // fragment's class name.
            fm.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fm.popBackStack(name, 0);
        }
    }

    /**
     * 返回headView
     */
    public View getHeadView() {
        return mHead;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        try {
            // Uses the decor view's window token, so the keyboard is hidden whichever view has
            // focus.
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Only when the mode is exactly STATE_UNSPECIFIED does it switch to STATE_HIDDEN.
                // It then writes STATE_UNSPECIFIED back into the attributes object, so a later
                // call meets the same condition.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    //如果软键盘没有被隐藏掉，则隐藏掉
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers such as onDestroy continue.
            e.printStackTrace();

        }
    }

    @Override
    public void noticeReceiver(BaseActivity context, String name, String msg, ObserverCallback callback) {
        LogUtil.e("xhy", "erwerwrer: " + name);

        // Only "logout" is handled, and any other name is ignored. The login screen is started
        // before this activity and every tracked activity are finished.
        switch (name) {
            case "logout":
                Constant.isLogin = false;
                UserInfo.cancelAutoLogin();
                startActivity(new Intent(this, LoginNewActivity.class));
                finish();
                MyActivityManager.getAppManager().finishAllActivity();
                break;
        }
    }

    /**
     * 获取自定义布局的id
     */
    public abstract int getCustomLayoutId();

    /**
     * Receives the content frame itself, not the inflated child layout, so subclasses find their
     * views through it.
     */
    protected abstract void initCustomViews(View customView);


    /**
     * Empty hook that subclasses may override; it runs after the custom views are set up and
     * receives the saved state, which is null on a first launch.
     */
    public void initDatas(Bundle savedInstanceState) {

    }

}

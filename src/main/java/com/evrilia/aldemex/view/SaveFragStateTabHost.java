/*
 * Switches between fragment tabs in one container. setup must come before addTab, since addTab
 * reads the fragment manager and the tab content needs the context. Each TabInfo keeps its
 * fragment once made; onTabChanged hides the last tab's fragment and adds or shows the new one in
 * one transaction, then forwards the change to any listener set with setOnTabChangedListener.
 */
package com.evrilia.aldemex.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab host whose tabs are fragments shown in a container. Unlike a plain fragment tab host, a tab
 * that is left is only hidden, so its fragment keeps its views and state.
 */
public class SaveFragStateTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Null until the tab is first shown, unless the fragment manager already holds a fragment
         * with this tag.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabInfo lastTab;
    private OnTabChangeListener onTabChangeListener;

    public SaveFragStateTabHost(Context context) {
        super(context, null);
    }

    public SaveFragStateTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // The host registers itself through super, since its own setOnTabChangedListener only
        // stores the outside listener that onTabChanged forwards to.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // TabHost needs content for each tab; this empty view fills that need while the
                // fragment is drawn in the container.
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // A re-created activity's fragment manager still holds the tab's fragment under its tag,
        // so it is reused instead of being added a second time.
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        tabs.add(info);
        // the first tab is selected here, which shows its fragment
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a host whose addTab selects no tab shows the current one now
        if (lastTab == null && getCurrentTabTag() != null) {
            onTabChanged(getCurrentTabTag());
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        if (fragmentManager != null) {
            TabInfo newTab = null;
            for (TabInfo tab : tabs) {
                // With no break, the last tab added wins when two tabs share a tag.
                if (tab.tag.equals(tabId)) {
                    newTab = tab;
                }
            }
            // Selecting the current tab again commits no transaction, but the listener below is
            // still told.
            if (newTab != null && newTab != lastTab) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (lastTab != null && lastTab.fragment != null) {
                    ft.hide(lastTab.fragment);
                }
                if (newTab.fragment == null) {
                    newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    ft.show(newTab.fragment);
                }
                // Lets a switch made after the state was saved go through without an exception;
                // that change is then missing from the saved state.
                ft.commitAllowingStateLoss();
                lastTab = newTab;
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }
}

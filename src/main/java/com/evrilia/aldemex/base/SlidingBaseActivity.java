package com.evrilia.aldemex.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.view.slidingmenu.SlidingMenu;

/**
 * A screen with a side menu behind its content: the layout given to setContentView is the content,
 * the one given to setBehindContentView the menu.
 */
public abstract class SlidingBaseActivity extends BaseActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu);
        }
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}

/*
 * Hosts a single business screen as a fragment inside the DRC frame with the shared header hidden.
 * The fragment class name comes from the launching Intent's "class_name" extra, and all Intent
 * extras become the fragment's arguments.
 */
package com.evrilia.aldemex.base;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.evrilia.aldemex.R;

/**
 * 业务界面的Activity，继承于DRCActivity，业务界面以Fragment的形式实现
 * 该Activity会隐藏掉头部导航部分，并根据Intent中的class_name加载对应的Fragment
 */
public class BizDRCActivity extends DRCActivity {
    @Override
    public int getCustomLayoutId() {
        return R.layout.layout_drc_biz;
    }

    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again here would put a duplicate on the back stack.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String fragClass = intent.getStringExtra("class_name");
        Fragment fragment = Fragment.instantiate(this, fragClass, intent.getExtras());
        addFragment(R.id.drc_content, fragment, false);
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
    }
}

/*
 * Landing screen that offers login, registration and a way out. The base DRCActivity builds the
 * screen from getCustomLayoutId and passes the inflated view to initCustomViews, which hides the
 * header, looks up the three views and makes this activity their click listener. The close image
 * and the back key both call finishAllActivity on the shared MyActivityManager, and onCreate
 * registers this screen with that same manager.
 */
package com.evrilia.aldemex.activity.newui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.util.AnimationUtil;
import com.evrilia.aldemex.util.MyActivityManager;

public class HomeActivity extends DRCActivity implements View.OnClickListener{

    private TextView tv_login;
    private TextView tv_register;
    private ImageView img_close;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag lets the layout extend under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        MyActivityManager.getAppManager().addActivity(this);
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        // initView has to run first because initLister attaches listeners to the fields it fills,
        // and those fields would still be null otherwise.
        initView(contentView);
        initLister();
    }

    private void initLister(){
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        img_close.setOnClickListener(this);
    }

    private void initView(View view){
        tv_login = (TextView)view.findViewById(R.id.tv_login);
        tv_register = (TextView)view.findViewById(R.id.tv_register);
        img_close = (ImageView)view.findViewById(R.id.img_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                Intent mIntent = new Intent(HomeActivity.this, LoginNewActivity.class);
                startActivity(mIntent);
                // The right-to-left transition is applied after startActivity so that it belongs
                // to the screen just launched; register does the same.
                AnimationUtil.ActivityAnimationRightToLeft(HomeActivity.this);
                break;
            case R.id.tv_register:
                Intent mIntent2 = new Intent(HomeActivity.this, RegisterNewActivity.class);
                startActivity(mIntent2);
                AnimationUtil.ActivityAnimationRightToLeft(HomeActivity.this);
                break;
            case R.id.img_close:
                MyActivityManager.getAppManager().finishAllActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            MyActivityManager.getAppManager().finishAllActivity();
            // super.onKeyDown is skipped for the back key, so the default back handling does not
            // run after finishAllActivity.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

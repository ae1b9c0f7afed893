package com.aldemex.ntv.core;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.aldemex.ntv.core.utils.ResourceUtils;

/**
 * The host's splash: shows its R.mipmap.bg_splash (the host package comes in the extra
 * "packageName") full screen for three seconds.
 */
public class SplashActivity extends Activity {

    private SplashCountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("packageName");
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(ResourceUtils.getIdByName(this, packageName, "mipmap", "bg_splash"));
        setContentView(image);
        timer = new SplashCountDownTimer(this, 3000, 1000);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}

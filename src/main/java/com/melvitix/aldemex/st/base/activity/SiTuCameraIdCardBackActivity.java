package com.melvitix.aldemex.st.base.activity;

/**
 * Takes the photo of the ID card's national-emblem side into the "photoPath" extra.
 */
public class SiTuCameraIdCardBackActivity extends SiTuCameraActivity {

    @Override
    protected void initView() {
        super.initView();
        tvCameraTip.setText("请将身份证国徽面放入框内");
    }
}

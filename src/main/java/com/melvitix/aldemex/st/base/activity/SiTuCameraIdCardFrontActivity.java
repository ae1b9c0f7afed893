package com.melvitix.aldemex.st.base.activity;

/**
 * Takes the photo of the ID card's portrait side into the "photoPath" extra.
 */
public class SiTuCameraIdCardFrontActivity extends SiTuCameraActivity {

    @Override
    protected void initView() {
        super.initView();
        tvCameraTip.setText("请将身份证人像面放入框内");
    }
}

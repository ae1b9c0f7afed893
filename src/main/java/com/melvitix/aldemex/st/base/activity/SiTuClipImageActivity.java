/*
 * Crops an image for the caller: the Builder puts aspect and paths into an Intent and starts this
 * screen for a result, initView loads inputPath into the preview, and the confirm text in the
 * title crops with clip and saves to outputPath. Success returns RESULT_OK and closes; a missing
 * bitmap or failed save shows an alert and stays.
 */
package com.melvitix.aldemex.st.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melvitix.aldemex.R;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.FileManager;
import com.galravo.sdk.common.util.ImageUtil;

/**
 * Crops the picture at inputPath to the largest centred part of the aspect aspectX:aspectY and
 * writes it to outputPath; the result is RESULT_OK once the crop is saved.
 */
public class SiTuClipImageActivity extends SiTuBaseActivity {

    private static final String ASPECT_X = "aspectX";
    private static final String ASPECT_Y = "aspectY";
    private static final String INPUT_PATH = "inputPath";
    private static final String OUTPUT_PATH = "outputPath";

    private ImageView ivClip;
    private Bitmap mBitmap;

    public static Builder prepare() {
        return new Builder();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.st_activity_clip_image;
    }

    @Override
    protected void initView() {
        initTitle();
        showLeftImageViewOfTitle();
        setClickEvent2LeftImageView(null);
        showContentOfTitle("裁剪图片");
        ivClip = findViewById(R.id.iv_clip);
        mBitmap = ImageUtil.imagePath2Bitmap(getIntent().getStringExtra(INPUT_PATH));
        // An unreadable input leaves mBitmap null; the preview stays empty and confirm then
        // reports failure.
        if (mBitmap != null) {
            ivClip.setImageBitmap(mBitmap);
        }
    }

    @Override
    protected void initListener() {
        showRightTextViewOfTitle(getString(R.string.confirm), new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                if (mBitmap != null && FileManager.getInstance().saveBitmap2File(clip(mBitmap),
                        getIntent().getStringExtra(OUTPUT_PATH))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showAlertDialog("照片处理失败", null);
                }
            }
        });
    }

    private Bitmap clip(Bitmap bitmap) {
        // Missing, zero or negative aspects become 1, which also keeps the divisions below from
        // dividing by zero.
        int aspectX = Math.max(1, getIntent().getIntExtra(ASPECT_X, 1));
        int aspectY = Math.max(1, getIntent().getIntExtra(ASPECT_Y, 1));
        int width = bitmap.getWidth();
        // Full width is tried first and the height shrinks to fit; integer division rounds down.
        // Example: 1000x1000 at 16:9 gives height 562, cropped from y 219.
        int height = width * aspectY / aspectX;
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            // Example: 4000x3000 at 1:1 gives height 4000, too tall, so height becomes 3000 and
            // width 3000, cropped from x 500.
            width = height * aspectX / aspectY;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    public static class Builder {
        private final Intent intent = new Intent();

        public Builder aspectX(int aspectX) {
            intent.putExtra(ASPECT_X, aspectX);
            return this;
        }

        public Builder aspectY(int aspectY) {
            intent.putExtra(ASPECT_Y, aspectY);
            return this;
        }

        public Builder inputPath(String inputPath) {
            intent.putExtra(INPUT_PATH, inputPath);
            return this;
        }

        public Builder outputPath(String outputPath) {
            intent.putExtra(OUTPUT_PATH, outputPath);
            return this;
        }

        public void startForResult(Activity activity, int requestCode) {
            // The class is set only here, so the Intent built by the setters carries just the
            // extras until start.
            activity.startActivityForResult(intent.setClass(activity, SiTuClipImageActivity.class), requestCode);
        }
    }
}

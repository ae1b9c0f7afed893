/*
 * Provides an abstract screen that captures the back of an ID card and lets the user confirm the
 * recognized fields. Tapping the photo view launches SiTuCameraIdCardBackActivity with a target
 * file path. onActivityResult then stores the returned path, previews the image and calls the
 * subclass's idCardBackOcr(). The subclass reports back through idCardBackOcrSuccess(), which
 * stores the OSS path, fills and reveals the three fields and enables the next button. The next
 * button calls idCardBackInfoUpdate() only when all three fields are non-empty, so any edits the
 * user made to the filled values are in place by then.
 */
package com.melvitix.aldemex.st.video.base.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.Group;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.BiFileManager;
import com.melvitix.aldemex.st.base.activity.SiTuCameraIdCardBackActivity;
import com.melvitix.aldemex.st.base.view.SiTuPhotoImageView;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ToastUtil;

import java.io.File;

/**
 * 功能描述：身份证国徽面OCR识别
 */
public abstract class VideoIdCardBackOcrActivity extends VideoBaseActivity {
    /**
     * View fields are protected so that subclasses can read the confirmed values from them.
     */
    protected SiTuPhotoImageView ivPhoto;
    protected Group groupIdCardBackInfo;
    protected EditText etAgency;
    protected EditText etValidBeginDate;
    protected EditText etValidEndDate;
    protected Button btnNext;
    /**
     * Request code that onActivityResult matches to pick out the camera result.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 9;
    /**
     * Local path of the latest capture. It is set before idCardBackOcr() runs, so the subclass can
     * read it there.
     */
    protected String idCardBackPhotoPath;
    /**
     * Set only by idCardBackOcrSuccess(), and only when all three recognized fields are present.
     */
    protected String idCardBackPhotoOssPath;

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on both resume and restart, so the screen is portrait again whenever it comes
        // back from another activity such as the camera.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        showLeftImageViewOfTitle();
        showContentOfTitle("身份证件上传");
        setClickEvent2LeftImageView(null);
    }

    @Override
    protected void initView() {
        initTitle();
        ivPhoto = (SiTuPhotoImageView) findViewById(R.id.iv_photo);
        groupIdCardBackInfo = (Group) findViewById(R.id.group_idCardBackInfo);
        etAgency = (EditText) findViewById(R.id.et_agency);
        etValidBeginDate = (EditText) findViewById(R.id.et_validBeginDate);
        etValidEndDate = (EditText) findViewById(R.id.et_validEndDate);
        btnNext = (Button) findViewById(R.id.btn_next);

        // The next button's label is set here and set again in idCardBackOcrSuccess().
        ivPhoto.setText("点击上传身份证国徽面");
        btnNext.setText("身份信息无误，下一步");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_activity_id_card_back_ocr;
    }

    @Override
    protected void initListener() {
        // Both views share one listener, which dispatches on the view id.
        ivPhoto.setOnClickListener(mOnNonDoubleClickListener);
        btnNext.setOnClickListener(mOnNonDoubleClickListener);
    }

    /**
     * Field initialisers run during construction, so this listener already exists when
     * initListener() attaches it.
     */
    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_photo:
                    jumpToCameraActivity();
                    break;
                case R.id.btn_next:
                    checkIdBackInfoIfValid();
                    break;
            }
        }

        private void checkIdBackInfoIfValid() {
            // Text is checked as typed, without trimming. Any empty field shows a toast and stops
            // before idCardBackInfoUpdate().
            if (TextUtils.isEmpty(etAgency.getText().toString())
                    || TextUtils.isEmpty(etValidBeginDate.getText().toString())
                    || TextUtils.isEmpty(etValidEndDate.getText().toString())) {
                ToastUtil.showShort(VideoIdCardBackOcrActivity.this, "还有信息未填写");
                return;
            }
            idCardBackInfoUpdate();
        }
    };

    protected void jumpToCameraActivity() {
        // The same file name is passed for every shot. If the manager returns null, the tap does
        // nothing.
        File picFile = BiFileManager.getInstance().getPicFileByName("idCardBackPhoto.jpg");
        if (picFile != null) {
            Intent intent = new Intent(this, SiTuCameraIdCardBackActivity.class)
                    .putExtra("photoPath", picFile.getAbsolutePath());
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null data intent are checked. The result code is not
        // examined.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && data != null) {
            String photoPath = data.getStringExtra("photoPath");
            // An empty path shows an alert and returns, so the previous idCardBackPhotoPath and
            // preview are kept.
            if (TextUtils.isEmpty(photoPath)) {
                showAlertDialog("出了点小问题,请再拍一次", null);
                return;
            }
            idCardBackPhotoPath = photoPath;
            // 更新图片显示
            Bitmap idCardBackPhotoBitmap = ImageUtil.imagePath2Bitmap(idCardBackPhotoPath);
            // If decoding fails, the old preview stays, but recognition still runs on the new
            // path.
            if (idCardBackPhotoBitmap != null) {
                ivPhoto.setImageBitmap(idCardBackPhotoBitmap, true);
            }
            idCardBackOcr();
        }
    }

    protected abstract void idCardBackOcr();

    protected void idCardBackOcrSuccess(String idCardBackPhotoOssPath, String agency, String validBeginDate, String validEndDate) {
        // Any missing value rejects the whole result: the OSS path is not stored, the fields keep
        // their old contents and the user is asked to shoot again.
        if (TextUtils.isEmpty(agency) || TextUtils.isEmpty(validBeginDate) || TextUtils.isEmpty(validEndDate)) {
            showAlertDialog("身份证无法识别，请重新拍摄", null);
            return;
        }
        this.idCardBackPhotoOssPath = idCardBackPhotoOssPath;
        // The info group is made visible here, so the fields appear only after the first complete
        // recognition.
        groupIdCardBackInfo.setVisibility(View.VISIBLE);
        etAgency.setText(agency);
        etValidBeginDate.setText(validBeginDate);
        etValidEndDate.setText(validEndDate);
        // The button is enabled and restyled only on success. A later rejected shot leaves it as
        // it was.
        btnNext.setEnabled(true);
        btnNext.setBackgroundResource(R.drawable.st_rounded_rect_blue_selector);
        btnNext.setText("身份信息无误，下一步");
    }

    protected abstract void idCardBackInfoUpdate();
}

/*
 * Provides an abstract screen that captures the photo side of an ID and has the subclass recognize
 * it. It then shows one of two lazily inflated forms: a prefilled ID-card form, or an empty form
 * for other documents that the user fills in by hand. Tapping the photo opens
 * SiTuCameraIdCardFrontActivity, and onActivityResult stores the returned path and calls idOcr().
 * The subclass answers through idOcrSuccess(), whose idCard flag picks the form. That same flag
 * decides which validation the confirm button runs and whether idCardInfoUpdate() or
 * otherIdInfoUpdate() follows. The form's EditText fields stay null until their stub is inflated.
 */
package com.melvitix.aldemex.st.video.base.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.BiFileManager;
import com.melvitix.aldemex.st.base.activity.SiTuCameraIdCardFrontActivity;
import com.melvitix.aldemex.st.base.view.SiTuPhotoImageView;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ToastUtil;

import java.io.File;

/**
 * 功能描述：身份证照片面OCR识别，非居民身份证时手动填写证件信息
 */
public abstract class VideoIdOcrAndDistinguishActivity extends VideoBaseActivity {
    protected SiTuPhotoImageView ivPhoto;
    /**
     * Inflated on the first ID-card result. The eight ID-card EditText fields are assigned only at
     * that point.
     */
    protected ViewStub viewStubIdCardInfo;
    protected EditText etIdCardNum;
    protected EditText etIdCardName;
    protected EditText etIdCardGender;
    protected EditText etIdCardNation;
    protected EditText etIdCardBirthdayYear;
    protected EditText etIdCardBirthdayMonth;
    protected EditText etIdCardBirthdayDay;
    protected EditText etIdCardAddress;
    /**
     * Inflated on the first other-document result, which assigns the three other-ID EditText
     * fields.
     */
    protected ViewStub viewStubOtherIdInfo;
    protected EditText etOtherIdNum;
    protected EditText etOtherIdName;
    protected EditText etOtherIdValidDateEnd;
    protected Button btnIdConfirm;
    /**
     * 拍照
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 9;
    /**
     * Hint line above the form. Each branch of idOcrSuccess() rewrites it.
     */
    protected TextView tvIdWaring;
    protected String idPhotoPath;
    protected String idPhotoOssPath;
    /**
     * 标识是否是中华人民共和国居民身份证
     */
    protected boolean idCard;

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initView() {
        initTitle();
        ivPhoto = (SiTuPhotoImageView) findViewById(R.id.iv_photo);
        tvIdWaring = (TextView) findViewById(R.id.tv_idWaring);
        viewStubIdCardInfo = findViewById(R.id.viewStub_idCardInfo);
        viewStubOtherIdInfo = findViewById(R.id.viewStub_otherIdInfo);
        btnIdConfirm = (Button) findViewById(R.id.btn_idConfirm);

        ivPhoto.setText("点击上传身份证照片面");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        showLeftImageViewOfTitle();
        showContentOfTitle("身份证件识别");
        setClickEvent2LeftImageView(null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_activity_id_ocr_and_distinguish;
    }

    @Override
    protected void initListener() {
        ivPhoto.setOnClickListener(mOnNonDoubleClickListener);
        btnIdConfirm.setOnClickListener(mOnNonDoubleClickListener);
    }

    /**
     * Created during construction, so it exists when initListener() attaches it to both views.
     */
    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_photo:
                    jumpToCameraActivity();
                    break;
                case R.id.btn_idConfirm:
                    // Because idCard follows the latest shot, switching document types also
                    // switches which form's fields are validated.
                    if (idCard) {
                        checkIdCardInfoIfValid();
                    } else {
                        checkOtherIdInfoIfValid();
                    }
                    break;
            }
        }

        private void checkIdCardInfoIfValid() {
            // ID-card fields are trimmed first, so a field holding only spaces counts as empty.
            // The other-ID check below does not trim.
            if (TextUtils.isEmpty(etIdCardName.getText().toString().trim())
                    || TextUtils.isEmpty(etIdCardNum.getText().toString().trim())
                    || TextUtils.isEmpty(etIdCardGender.getText().toString().trim())
                    || TextUtils.isEmpty(etIdCardNation.getText().toString().trim())
                    || TextUtils.isEmpty(etIdCardBirthdayYear.getText().toString().trim())
                    || TextUtils.isEmpty(etIdCardBirthdayMonth.getText().toString().trim())
                    || TextUtils.isEmpty(etIdCardBirthdayDay.getText().toString().trim())
                    || TextUtils.isEmpty(etIdCardAddress.getText().toString().trim())) {
                ToastUtil.showShort(VideoIdOcrAndDistinguishActivity.this, "还有信息未填写");
                return;
            }
            idCardInfoUpdate();
        }

        private void checkOtherIdInfoIfValid() {
            if (TextUtils.isEmpty(etOtherIdName.getText().toString())
                    || TextUtils.isEmpty(etOtherIdNum.getText().toString())
                    || TextUtils.isEmpty(etOtherIdValidDateEnd.getText().toString())) {
                ToastUtil.showShort(VideoIdOcrAndDistinguishActivity.this, "还有信息未填写");
                return;
            }
            otherIdInfoUpdate();
        }
    };

    protected abstract void otherIdInfoUpdate();

    protected abstract void idCardInfoUpdate();

    protected void jumpToCameraActivity() {
        // The same file name is passed for every shot. A null file from the manager makes the tap
        // do nothing.
        File picFile = BiFileManager.getInstance().getPicFileByName("idCardPhoto.jpg");
        if (picFile != null) {
            Intent intent = new Intent(this, SiTuCameraIdCardFrontActivity.class)
                    .putExtra("photoPath", picFile.getAbsolutePath());
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked, not the result code.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && data != null) {
            String photoPath = data.getStringExtra("photoPath");
            // An empty path shows an alert and returns, keeping the previous idPhotoPath and
            // preview.
            if (TextUtils.isEmpty(photoPath)) {
                showAlertDialog("出了点小问题，请再拍一次", null);
                return;
            }

            idPhotoPath = photoPath;

            // 更新图片显示
            Bitmap idPhotoBitmap = ImageUtil.imagePath2Bitmap(idPhotoPath);
            // A failed decode keeps the old preview, but idOcr() still runs on the new path.
            if (idPhotoBitmap != null) {
                ivPhoto.setImageBitmap(idPhotoBitmap, true);
            }

            idOcr();
        }
    }

    protected abstract void idCardDistinguish();

    protected abstract void idOcr();

    /**
     * The flag and OSS path are stored before either branch runs, and there is no completeness
     * check here. Incomplete ID-card values are shown as blanks for the user to fill in. The
     * confirm button is enabled in both branches.
     */
    protected void idOcrSuccess(boolean idCard, String idPhotoOssPath, String name, String idNum, String address, String birthYear, String birthMonth, String birthDay, String gender, String nation) {
        this.idCard = idCard;
        this.idPhotoOssPath = idPhotoOssPath;
        // Only the ID-card branch uses the recognized values. The other-document branch ignores
        // them and clears its fields instead.
        if (idCard) {
            idCardOcrSuccess(name, idNum, address, birthYear, birthMonth, birthDay, gender, nation);
        } else {
            otherIdOcrSuccess();
        }
        btnIdConfirm.setEnabled(true);
        btnIdConfirm.setBackgroundResource(R.drawable.st_rounded_rect_blue_selector);
    }

    /**
     * 身份证OCR识别成功
     */
    private void idCardOcrSuccess(String name, String idNum, String address, String birthYear, String birthMonth, String birthDay, String gender, String nation) {
        // A ViewStub has a parent only until inflate() replaces it, so this block runs at most
        // once per activity and later results reuse the saved field references. Calling inflate()
        // a second time would throw, which this check prevents.
        if (viewStubIdCardInfo.getParent() != null) {
            // The layout is chosen here in code instead of in the stub's XML.
            viewStubIdCardInfo.setLayoutResource(R.layout.video_info_id_card);
            View viewStubIdCard = viewStubIdCardInfo.inflate();
            this.etIdCardName = viewStubIdCard.findViewById(R.id.et_idCardName);
            this.etIdCardNum = viewStubIdCard.findViewById(R.id.et_idCardNum);
            this.etIdCardGender = viewStubIdCard.findViewById(R.id.et_idCardGender);
            this.etIdCardNation = viewStubIdCard.findViewById(R.id.et_idCardNation);
            this.etIdCardBirthdayYear = viewStubIdCard.findViewById(R.id.et_idCardBirthdayYear);
            this.etIdCardBirthdayMonth = viewStubIdCard.findViewById(R.id.et_idCardBirthdayMonth);
            this.etIdCardBirthdayDay = viewStubIdCard.findViewById(R.id.et_idCardBirthdayDay);
            this.etIdCardAddress = viewStubIdCard.findViewById(R.id.et_idCardAddress);
        }
        // The other-ID stub is hidden, so an other-ID panel inflated by an earlier shot does not
        // stay visible.
        viewStubOtherIdInfo.setVisibility(View.GONE);
        // Once a stub has been inflated, setVisibility on it is forwarded to the inflated layout,
        // which is how these calls switch between the forms.
        viewStubIdCardInfo.setVisibility(View.VISIBLE);
        // Null or empty values become "". For example, if a second shot has no nation, the nation
        // field is cleared instead of keeping the value from the first shot.
        this.etIdCardName.setText(TextUtils.isEmpty(name)?"":name);
        this.etIdCardNum.setText(TextUtils.isEmpty(idNum)?"":idNum);
        this.etIdCardGender.setText(TextUtils.isEmpty(gender)?"":gender);
        this.etIdCardNation.setText(TextUtils.isEmpty(nation)?"":nation);
        this.etIdCardBirthdayYear.setText(TextUtils.isEmpty(birthYear)?"":birthYear);
        this.etIdCardBirthdayMonth.setText(TextUtils.isEmpty(birthMonth)?"":birthMonth);
        this.etIdCardBirthdayDay.setText(TextUtils.isEmpty(birthDay)?"":birthDay);
        this.etIdCardAddress.setText(TextUtils.isEmpty(address)?"":address);
        // The hint tells the user that the values were recognized automatically and can be edited.
        tvIdWaring.setText("自动识别信息，如有误请点击修改");
    }

    /**
     * 其他证件OCR识别成功
     */
    private void otherIdOcrSuccess() {
        // Inflated at most once, for the same reason as the ID-card stub.
        if (viewStubOtherIdInfo.getParent() != null) {
            viewStubOtherIdInfo.setLayoutResource(R.layout.video_info_other_id);
            View viewStubOtherId = viewStubOtherIdInfo.inflate();
            this.etOtherIdName = viewStubOtherId.findViewById(R.id.et_otherIdName);
            this.etOtherIdNum = viewStubOtherId.findViewById(R.id.et_otherIdNum);
            this.etOtherIdValidDateEnd = viewStubOtherId.findViewById(R.id.et_otherIdValidDateEnd);
        }
        // As with the ID-card stub, the other stub is hidden here.
        viewStubIdCardInfo.setVisibility(View.GONE);
        viewStubOtherIdInfo.setVisibility(View.VISIBLE);
        // Cleared on every result, so text typed for an earlier document never carries over and
        // all three fields must be typed again.
        this.etOtherIdName.setText("");
        this.etOtherIdNum.setText("");
        this.etOtherIdValidDateEnd.setText("");
        // The hint asks the user to fill in the fields by hand.
        tvIdWaring.setText("请手动填写以下信息");
    }
}

/*
 * Handles the identity step of the self-service flow: OCR of an ID photo, correction of the
 * recognized fields, and a check of the identity against the authority. For an ID card,
 * idCardInfoUpdate uploads the corrected fields and, on success, stores the returned image URL
 * before calling idCardDistinguish. That check sends the stored URL with the name and number. For
 * other documents, otherIdInfoUpdate uploads the manually entered fields. Both paths end in
 * jumpToNextActivity, which records the photo paths in LocalConfiguration and opens liveness
 * detection or video recording. idPhotoPath, idPhotoOssPath and the input fields are inherited
 * from VideoIdOcrAndDistinguishActivity.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.video.base.activity.VideoIdOcrAndDistinguishActivity;
import com.melvitix.aldemex.st.video.local.data.LocalConfiguration;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.local.business.helper.LocalIdCardDistinguishHelper;
import com.galravo.sdk.local.business.helper.LocalIdCardInfoUpdateHelper;
import com.galravo.sdk.local.business.helper.LocalIdOcrHelper;
import com.galravo.sdk.local.business.helper.LocalOtherIdInfoUpdateHelper;
import com.galravo.sdk.local.business.listener.ILocalIdCardDistinguishListener;
import com.galravo.sdk.local.business.listener.ILocalIdCardInfoUpdateListener;
import com.galravo.sdk.local.business.listener.ILocalIdOcrListener;
import com.galravo.sdk.local.business.listener.ILocalOtherIdInfoUpdateListener;

/**
 * 自助场景：身份证照片面OCR识别、信息修正与身份核验；其他证件手动填写后上传
 */
public class LocalIdOcrAndDistinguishActivity extends VideoIdOcrAndDistinguishActivity {

    public static void startActivity(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        context.startActivity(new Intent(context, LocalIdOcrAndDistinguishActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void idOcr() {
        LocalIdOcrHelper.config(this).addListener(new ILocalIdOcrListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                // A failed OCR offers to go back to the start page or retry, and retrying calls
                // idOcr again with the same idPhotoPath.
                showBackToLocalStartPageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        idOcr();
                    }
                });
            }

            @Override
            public void onSuccess(boolean idCard, String imageUrl, String name, String citizenId, String address,
                                  String year, String month, String day, String gender, String nation) {
                closeLoadingDialog();
                // Passes the recognized fields to the inherited idOcrSuccess, which decides what
                // is shown next.
                idOcrSuccess(idCard, imageUrl, name, citizenId, address, year, month, day, gender, nation);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).idOcr(idPhotoPath, null);
    }

    /**
     * The corrected card text is saved, then checked with the authority.
     */
    @Override
    protected void idCardInfoUpdate() {
        LocalIdCardInfoUpdateHelper.config(this).addListener(new ILocalIdCardInfoUpdateListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                // Update failures only show the message; the user stays on the form and can submit
                // again.
                showAlertDialog(message, null);
            }

            @Override
            public void onSuccess(String imageUrl) {
                closeLoadingDialog();
                // This must be set before idCardDistinguish runs, because that call sends
                // idPhotoOssPath to the server.
                idPhotoOssPath = imageUrl;
                idCardDistinguish();
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).idCardInfoUpdate(idPhotoPath, idPhotoOssPath, text(etIdCardName), text(etIdCardGender), text(etIdCardNation),
                text(etIdCardNum), text(etIdCardAddress), text(etIdCardBirthdayYear), text(etIdCardBirthdayMonth),
                text(etIdCardBirthdayDay));
    }

    @Override
    protected void idCardDistinguish() {
        LocalIdCardDistinguishHelper.config(this).addListener(new ILocalIdCardDistinguishListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                // A failed request offers a retry that repeats the check with the same photo paths
                // and current field text.
                showBackToLocalStartPageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        idCardDistinguish();
                    }
                });
            }

            @Override
            public void onTrue(String imageUrl, String similar) {
                closeLoadingDialog();
                jumpToNextActivity(imageUrl);
            }

            @Override
            public void onFalse(long code, String imageUrl) {
                closeLoadingDialog();
                // A failed verification only shows a fixed message; the form stays open so the
                // name or number can be corrected and submitted again.
                showAlertDialog("身份信息核验未通过，请核对后重试", null);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).idCardDistinguish(idPhotoPath, idPhotoOssPath, text(etIdCardName), text(etIdCardNum));
    }

    @Override
    protected void otherIdInfoUpdate() {
        LocalOtherIdInfoUpdateHelper.config(this).addListener(new ILocalOtherIdInfoUpdateListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                showAlertDialog(message, null);
            }

            @Override
            public void onSuccess(String imageUrl) {
                closeLoadingDialog();
                // Other documents skip the authority check and go straight on once the upload
                // succeeds.
                jumpToNextActivity(imageUrl);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).otherIdInfoUpdate(idPhotoPath, idPhotoOssPath, text(etOtherIdName), text(etOtherIdNum), text(etOtherIdValidDateEnd));
    }

    /**
     * Trimmed field text; an empty field gives an empty string.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The ID photo is kept for the video's face comparison; liveness comes next when it is on.
     */
    private void jumpToNextActivity(String imageUrl) {
        // The URL returned by the last successful call replaces the stored remote photo path.
        LocalConfiguration.getInstance().setIdPhotoPath(idPhotoPath).setIdPhotoOssPath(imageUrl);
        if (LocalConfiguration.getInstance().isBioassayEnable()) {
            LocalBioassayActivity.startActivity(this);
        } else {
            LocalRecordVideoActivity.startActivity(this);
        }
    }
}

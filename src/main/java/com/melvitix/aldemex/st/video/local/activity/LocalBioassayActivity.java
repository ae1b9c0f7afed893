/*
 * Runs the self-service liveness step: a tap on the start button takes a camera picture, whose
 * bytes go to the SDK's image package analysis, and the analysis callbacks drive the loading
 * dialog and the next step. A genuine result saves the face image and its URL into
 * LocalConfiguration and opens the video recording screen; failure and fake results offer a retry
 * through a confirm dialog; a login timeout closes the screen. The camera follows the activity
 * lifecycle through CameraViewManager and starts only once camera permission is granted.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.BiFileManager;
import com.melvitix.aldemex.st.base.util.CameraViewManager;
import com.melvitix.aldemex.st.video.base.activity.VideoBaseActivity;
import com.melvitix.aldemex.st.video.local.data.LocalConfiguration;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.FileManager;
import com.galravo.sdk.common.util.ToastUtil;
import com.galravo.sdk.local.business.helper.LocalBioassayImagePackageAnalysisHelper;
import com.galravo.sdk.local.business.listener.ILocalBioassayImagePackageAnalysisListener;

import java.io.File;

/**
 * 自助场景：活体检测。No liveness capture library is at hand, so the image package sent for
 * analysis is the camera's picture of the customer's face (device stand-in, see README).
 */
public class LocalBioassayActivity extends VideoBaseActivity {

    private static final int REQUEST_CODE_PERMISSION = 1;
    private final CameraViewManager mCameraViewManager = new CameraViewManager();
    private CameraView mCameraView;
    private Button btnStart;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an activity.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LocalBioassayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches picture mode to mCameraView as it stands after super.onCreate; every picture
        // taken, from the button or a retry, reaches imagePackageAnalysis here.
        mCameraViewManager.initPictureMode(mCameraView, new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                imagePackageAnalysis(result.getData());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a permission revoked while away is asked for again before
        // the camera starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraViewManager.onResume();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraViewManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraViewManager.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty grant result, as when the request is cancelled, counts as denied and closes
            // the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCameraViewManager.onResume();
            } else {
                ToastUtil.showShort(this, "请前往打开相机权限");
                finish();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.local_activity_bioassay;
    }

    @Override
    protected void initView() {
        initTitle();
        showLeftImageViewOfTitle();
        setClickEvent2LeftImageView(null);
        showContentOfTitle("活体检测");
        mCameraView = findViewById(R.id.cameraView);
        btnStart = findViewById(R.id.btn_start);
    }

    @Override
    protected void initListener() {
        btnStart.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                mCameraViewManager.takePicture();
            }
        });
    }

    private void imagePackageAnalysis(byte[] imagePackage) {
        // Each call configures the helper and attaches a new listener, then sends the package; the
        // loading dialog opened in onStart is closed in every outcome below.
        LocalBioassayImagePackageAnalysisHelper.config(this).addListener(new ILocalBioassayImagePackageAnalysisListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                // The listener handed over re-sends the same image bytes without a new picture.
                showBackToLocalStartPageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        imagePackageAnalysis(imagePackage);
                    }
                });
            }

            @Override
            public void onTrue(String imageBase64, String imageUrl) {
                closeLoadingDialog();
                // The face photo is kept for the video's face comparison.
                File facePhoto = BiFileManager.getInstance().getPicFileByName("bioassayFacePhoto.jpg");
                // The local path is recorded only when the decoded image was written to the file;
                // the URL below is stored either way before recording starts.
                if (facePhoto != null && FileManager.getInstance().byte2PicFile(Base64.decode(imageBase64, Base64.NO_WRAP), facePhoto.getAbsolutePath()) != null) {
                    LocalConfiguration.getInstance().setBioassayImagePath(facePhoto.getAbsolutePath());
                }
                LocalConfiguration.getInstance().setBioassayImageOssPath(imageUrl);
                LocalRecordVideoActivity.startActivity(LocalBioassayActivity.this);
            }

            @Override
            public void onFake(String imageBase64, String imageUrl, String reason) {
                closeLoadingDialog();
                // Here the listener takes a new picture instead, since the previous image was
                // judged fake; its bytes come back through onPictureTaken.
                showBackToLocalStartPageOrRetryConfirmDialog(reason, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        mCameraViewManager.takePicture();
                    }
                });
            }

            @Override
            public void onLoginTimeout() {
                // The loading dialog is closed first so only the timeout alert remains.
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).imagePackageAnalysis(imagePackage);
    }
}

/*
 * Base camera screen that takes a photo with CameraView or lets the user pick one from the
 * gallery, and stores the result at the path given in the launching Intent's photoPath extra. For
 * a capture, the flow is: the CameraListener builds a bitmap, the clipPicture hook runs, a
 * background thread saves it, CameraHandler brings control back to the main thread, and the review
 * state with confirm and cancel is shown. For a gallery pick, the flow is: ACTION_PICK, then a
 * MediaStore path lookup, then SiTuClipImageActivity, which writes its output to that same path.
 * Two visibility states swap the live camera controls for the review controls. The preview resumes
 * only once CAMERA permission is granted, and this is checked on each onResume.
 */
package com.melvitix.aldemex.st.base.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.base.util.CameraViewManager;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.FileManager;
import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.common.util.ToastUtil;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class SiTuCameraActivity extends SiTuBaseActivity {
    /**
     * FLASH_OPTIONS and FLASH_ICONS are parallel arrays indexed by mCurrentFlash. They must keep
     * the same length and order.
     */
    private static final Flash[] FLASH_OPTIONS = {
            Flash.AUTO,
            Flash.OFF,
            Flash.ON
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.st_ic_flash_auto,
            R.drawable.st_ic_flash_off,
            R.drawable.st_ic_flash_on
    };

    private static final String ERROR_MSG_REQUEST_CODE_TAKE_PHOTO = "拍照失败，请重试...";
    private CameraHandler mCameraHandler;
    /**
     * This is the destination for both the saved capture and the clipped gallery image. When it is
     * empty, a capture is rejected with a toast.
     */
    String photoPath;
    private final CameraViewManager mCameraViewManager = new CameraViewManager();

    /**
     * Starts at 0, which is AUTO, until the first flash tap.
     */
    private int mCurrentFlash;
    protected CameraView mCameraView;
    protected ImageView ivSwitchCamera, ivBack, ivPhoto, ivCamera, ivFlash, ivConfirm, ivCancel;
    protected ImageView ivChoosePhoto;
    protected TextView tvCameraTip;
    protected View constraintBox;

    /**
     * Request codes that route the callbacks in onRequestPermissionsResult and onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    private static final int PHOTO_CHOOSE = 17;
    private static final int PHOTO_CLIP = 18;

    /**
     * onCreate 方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoPath must be read before any capture or pick uses it. switch2PhotoPrepareState
        // needs the views to be bound already, or mCameraView is null.
        initData();
        mCameraHandler = new CameraHandler(this);
        switch2PhotoPrepareState();
        initCameraViewManager();
    }

    /**
     * onResume 方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checking on each resume catches a permission that was revoked while the app was in the
        // background. When granted, this also restarts the preview.
        checkEffectivePermission();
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
        // Drops a pending SHOW_CHOOSE_PHOTO message so the photo view is not shown after destroy.
        mCameraHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
        mCameraView = findViewById(R.id.cameraView);
        ivSwitchCamera = findViewById(R.id.iv_switchCamera);
        constraintBox = findViewById(R.id.constraintBox);
        tvCameraTip = findViewById(R.id.tv_cameraTip);
        ivBack = findViewById(R.id.iv_back);
        ivPhoto = findViewById(R.id.iv_photo);
        ivCamera = findViewById(R.id.iv_camera);
        ivFlash = findViewById(R.id.iv_flash);
        ivChoosePhoto = findViewById(R.id.iv_choose_photo);
        ivConfirm = findViewById(R.id.iv_confirm);
        ivCancel = findViewById(R.id.iv_cancel);

        // Picks the icon for the current flash index, then tints it with the common selector, the
        // same as the other buttons.
        ivFlash.setImageResource(FLASH_ICONS[mCurrentFlash]);
        ivFlash.setImageDrawable(tintDrawable(ivFlash.getDrawable(),
                getResources().getColorStateList(R.color.st_common_selector)));
        ivConfirm.setImageDrawable(tintDrawable(ivConfirm.getDrawable(),
                getResources().getColorStateList(R.color.st_common_selector)));
        ivCancel.setImageDrawable(tintDrawable(ivCancel.getDrawable(),
                getResources().getColorStateList(R.color.st_common_selector)));
        ivSwitchCamera.setImageDrawable(tintDrawable(ivSwitchCamera.getDrawable(),
                getResources().getColorStateList(R.color.st_common_selector)));
        ivPhoto.setImageDrawable(tintDrawable(ivPhoto.getDrawable(),
                getResources().getColorStateList(R.color.st_common_selector)));
        ivCamera.setImageDrawable(tintDrawable(ivCamera.getDrawable(),
                getResources().getColorStateList(R.color.st_common_selector)));
        ivBack.setImageDrawable(tintDrawable(ivBack.getDrawable(),
                getResources().getColorStateList(R.color.st_common_selector)));
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(mOnNonDoubleClickListener);
        ivSwitchCamera.setOnClickListener(mOnNonDoubleClickListener);
        ivPhoto.setOnClickListener(mOnNonDoubleClickListener);
        ivCamera.setOnClickListener(mOnNonDoubleClickListener);
        ivFlash.setOnClickListener(mOnNonDoubleClickListener);
        ivConfirm.setOnClickListener(mOnNonDoubleClickListener);
        ivCancel.setOnClickListener(mOnNonDoubleClickListener);
    }

    private void initData() {
        photoPath = getIntent().getStringExtra("photoPath");
    }

    private void initCameraViewManager() {
        mCameraViewManager.initPictureMode(mCameraView, new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // Converts the capture to a bitmap at its full captured size. The result arrives
                // in the callback.
                result.toBitmap(result.getSize().getWidth(), result.getSize().getHeight(), bitmap -> {
                    // Both a bitmap and a target path are required. Otherwise the user sees the
                    // retry toast and nothing is saved.
                    if (bitmap != null && !TextUtils.isEmpty(photoPath)) {
                        dealWithPhotoFile(clipPicture(bitmap));
                    } else {
                        ToastUtil.showShort(SiTuCameraActivity.this, ERROR_MSG_REQUEST_CODE_TAKE_PHOTO);
                    }
                });
            }
        });
    }

    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_camera:
                    mCameraViewManager.takePicture();
                    break;
                case R.id.iv_photo:
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PHOTO_CHOOSE);
                    break;
                case R.id.iv_flash:
                    if (mCameraView != null) {
                        // Cycles 0 AUTO, 1 OFF, 2 ON, then (2+1)%3 = 0 AUTO again, keeping the
                        // icon and the camera flash mode in step.
                        mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                        ivFlash.setImageResource(FLASH_ICONS[mCurrentFlash]);
                        ivFlash.setImageDrawable(tintDrawable(ivFlash.getDrawable(),
                                getResources().getColorStateList(R.color.st_common_selector)));
                        mCameraViewManager.setFlash(FLASH_OPTIONS[mCurrentFlash]);
                    }
                    break;
                case R.id.iv_confirm:
                    // Returns photoPath under RESULT_CANCELED. The PHOTO_CLIP branch returns the
                    // same code and extra, so both routes look alike to the caller.
                    setResult(RESULT_CANCELED, new Intent().putExtra("photoPath", photoPath));
                    finish();
                    break;
                case R.id.iv_cancel:
                    // Goes back to the live controls and restarts the preview that showChoosePhoto
                    // paused.
                    switch2PhotoPrepareState();
                    mCameraViewManager.onResume();
                    break;
                case R.id.iv_switchCamera:
                    mCameraViewManager.toggleFacing();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The visibility sets here and in switch2PhotoTakenState are exact complements, so only one
     * group of controls shows at a time.
     */
    protected void switch2PhotoPrepareState() {
        mCameraView.setVisibility(View.VISIBLE);
        ivSwitchCamera.setVisibility(View.VISIBLE);
        tvCameraTip.setVisibility(View.VISIBLE);
        constraintBox.setVisibility(View.VISIBLE);
        ivCamera.setVisibility(View.VISIBLE);
        ivPhoto.setVisibility(View.VISIBLE);
        ivFlash.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);

        ivChoosePhoto.setVisibility(View.GONE);
        ivConfirm.setVisibility(View.GONE);
        ivCancel.setVisibility(View.GONE);
    }

    private void switch2PhotoTakenState() {
        mCameraView.setVisibility(View.GONE);
        ivSwitchCamera.setVisibility(View.GONE);
        tvCameraTip.setVisibility(View.GONE);
        constraintBox.setVisibility(View.GONE);
        ivCamera.setVisibility(View.GONE);
        ivPhoto.setVisibility(View.GONE);
        ivFlash.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);

        ivChoosePhoto.setVisibility(View.VISIBLE);
        ivConfirm.setVisibility(View.VISIBLE);
        ivCancel.setVisibility(View.VISIBLE);
    }

    /**
     * The save runs on the ThreadPoolUtil executor. On success a message goes to mCameraHandler,
     * which was built on the main thread in onCreate, so the view changes in showChoosePhoto run
     * there and not on the pool thread.
     */
    protected void dealWithPhotoFile(Bitmap bitmap) {
        ThreadPoolUtil.getInstance().execute(()->{
            if(FileManager.getInstance().saveBitmap2File(bitmap, photoPath)) {
                mCameraHandler.obtainMessage(CameraHandler.SHOW_CHOOSE_PHOTO).sendToTarget();
            } else {
                showToastInSubThread(ERROR_MSG_REQUEST_CODE_TAKE_PHOTO);
            }
        });
    }

    /**
     * Hook for subclasses to crop the captured bitmap before saving. By default it returns the
     * bitmap unchanged.
     */
    protected Bitmap clipPicture(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * 显示拍好的照片
     */
    private void showChoosePhoto() {
        // Pauses the preview while reviewing, and reloads the image from photoPath so the view
        // shows the file just written.
        switch2PhotoTakenState();
        mCameraViewManager.onPause();

        Bitmap bitmap = ImageUtil.imagePath2Bitmap(photoPath);
        if (bitmap != null) {
            ivChoosePhoto.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CHOOSE:
                if(RESULT_OK == resultCode) {
                    // This local shadows the field: the picked image's path is the clip input, and
                    // the field photoPath stays the clip output.
                    String photoPath = saveUri2PicFile(data.getData());
                    startClipImageActivity(photoPath);
                }
                break;
            case PHOTO_CLIP:
                if(RESULT_OK == resultCode) {
                    setResult(RESULT_CANCELED, new Intent().putExtra("photoPath", photoPath));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取所选图片的文件路径
     */
    private String saveUri2PicFile(Uri uri) {
        // Reads the DATA column from the first row of the query result. A null cursor or any
        // exception gives null, which startClipImageActivity turns into an error toast.
        String[] pro = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri, pro, null, null, null)) {
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(pro[0]);
                return cursor.getString(columnIndex);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 跳转到剪切页面
     */
    private void startClipImageActivity(String picPath) {
        if(picPath != null) {
            // Opens the cropper at a 10:16 aspect ratio and writes its result to photoPath. A
            // RESULT_OK return arrives as PHOTO_CLIP.
            SiTuClipImageActivity.prepare().aspectX(10).aspectY(16)
                    .inputPath(picPath).outputPath(photoPath)
                    .startForResult(this, PHOTO_CLIP);
        } else {
            showToastInSubThread("照片处理失败");
        }
    }

    /**
     * 1、检查是否开启了相关权限
     * 2、是的话，恢复相机预览
     * 3、否的话，去申请
     */
    private void checkEffectivePermission() {
        List<String> deniedPermissionList = new ArrayList<>();

        // Collects only the permissions not yet granted, so the request dialog asks just for
        // those.
        for (String permission : permissions) {
            int ret = ContextCompat.checkSelfPermission(this, permission);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permission);
            }
        }

        if (!deniedPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, deniedPermissionList.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        } else {
            mCameraViewManager.onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Only the first result is checked. With a single entry in permissions, that entry is
            // the camera one. A denial closes the screen after a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCameraViewManager.onResume();
            } else {
                ToastUtil.showShort(this, "请前往打开相机权限");
                finish();
            }
        }
    }

    /**
     * The WeakReference lets a queued message outlive the activity without holding it. Once the
     * activity has been collected, the message is dropped.
     */
    private static final class CameraHandler extends Handler {
        private static final int SHOW_CHOOSE_PHOTO = 1;
        private final WeakReference<SiTuCameraActivity> reference;

        private CameraHandler(SiTuCameraActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SiTuCameraActivity activity = reference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case SHOW_CHOOSE_PHOTO:
                    activity.showChoosePhoto();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.st_activity_camera;
    }

    /**
     * Instance field initializers run at construction, so this list is set before the first
     * onResume reads it.
     */
    private final String[] permissions = new String[] {
            Manifest.permission.CAMERA,
    };
}

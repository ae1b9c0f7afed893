/*
 * Collects photos of the signed contract pages and uploads them. initView creates one row per sign
 * file name configured in LocalConfiguration. Tapping a row opens SignFileCameraActivity with a
 * target file path. onActivityResult stores the returned path in that row, using photoPosition
 * saved before the camera opened. uploadSignFile requires every row to have a photo, sends a
 * name-to-path map through LocalSignFileUploadHelper, and calls submitOrder on success.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.BiFileManager;
import com.melvitix.aldemex.st.base.activity.SiTuCameraActivity;
import com.melvitix.aldemex.st.video.base.activity.VideoBaseActivity;
import com.melvitix.aldemex.st.video.local.adapter.LocalSignFileListAdapter;
import com.melvitix.aldemex.st.video.local.data.LocalConfiguration;
import com.melvitix.aldemex.st.video.local.entity.LocalSignFileImageInfo;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.ImageUtil;
import com.galravo.sdk.common.util.ToastUtil;
import com.galravo.sdk.local.business.helper.LocalSignFileUploadHelper;
import com.galravo.sdk.local.business.listener.ILocalSignFileUploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自助场景：合同签字页拍照上传，然后提交并同步订单
 */
public class LocalSignFileUploadActivity extends VideoBaseActivity {

    /**
     * Identifies the camera result in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 9;
    private final List<LocalSignFileImageInfo> signFileImageList = new ArrayList<>();
    private LocalSignFileListAdapter mAdapter;
    /**
     * Row index of the photo being taken. It bridges startActivityForResult and onActivityResult,
     * so only one capture can be pending at a time.
     */
    private int photoPosition;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LocalSignFileUploadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.local_activity_sign_file_upload;
    }

    @Override
    protected void initView() {
        initTitle();
        showLeftImageViewOfTitle();
        setClickEvent2LeftImageView(null);
        showContentOfTitle("合同签字页");
        List<String> names = LocalConfiguration.getInstance().getSignFileNameList();
        // With no configured names the list is empty, and uploading then sends an empty map
        // without prompting for photos.
        if (names != null) {
            for (String name : names) {
                signFileImageList.add(new LocalSignFileImageInfo().setFileName(name));
            }
        }
        mAdapter = new LocalSignFileListAdapter(this, signFileImageList);
        RecyclerView recyclerView = findViewById(R.id.rv_signFile);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new LocalSignFileListAdapter.ISignFileRecyclerViewOnClickListener() {
            @Override
            public void onTakePhotoAtPosition(int position) {
                // The file name depends only on the row index, so retaking a page reuses that
                // row's file. If getPicFileByName returns null, the tap does nothing.
                File picFile = BiFileManager.getInstance().getPicFileByName("signFile" + position + ".jpg");
                if (picFile != null) {
                    photoPosition = position;
                    startActivityForResult(new Intent(LocalSignFileUploadActivity.this, SignFileCameraActivity.class)
                            .putExtra("photoPath", picFile.getAbsolutePath()), REQUEST_CODE_TAKE_PHOTO);
                }
            }

            @Override
            public void onReviewPhotoAtPosition(int position) {
                ImageView imageView = new ImageView(LocalSignFileUploadActivity.this);
                imageView.setImageBitmap(ImageUtil.imagePath2Bitmap(signFileImageList.get(position).getFilePath()));
                new AlertDialog.Builder(LocalSignFileUploadActivity.this).setView(imageView)
                        .setPositiveButton(R.string.confirm, null).show();
            }
        });
        findViewById(R.id.btn_upload).setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                uploadSignFile();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row is updated only for this request code and when the camera returned a non-empty
        // photoPath. Otherwise the row keeps its previous photo, if any.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && data != null && !TextUtils.isEmpty(data.getStringExtra("photoPath"))) {
            mAdapter.update(photoPosition, data.getStringExtra("photoPath"));
        }
    }

    private void uploadSignFile() {
        // LinkedHashMap keeps the order of the rows, so entries are sent in the configured order.
        Map<String, String> signFiles = new LinkedHashMap<>();
        for (LocalSignFileImageInfo info : signFileImageList) {
            // Stops at the first row without a photo and names it in a toast; nothing is uploaded
            // until every row has a photo.
            if (TextUtils.isEmpty(info.getFilePath())) {
                ToastUtil.showShort(this, "请拍摄" + info.getFileName());
                return;
            }
            signFiles.put(info.getFileName(), info.getFilePath());
        }
        LocalSignFileUploadHelper.config(this).addListener(new ILocalSignFileUploadListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                showBackToLocalStartPageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // Retry rebuilds the map from the current rows, so photos retaken
                        // meanwhile are included.
                        uploadSignFile();
                    }
                });
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();
                // Order submission runs only after all pages are uploaded.
                submitOrder();
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).uploadSignFile(signFiles);
    }

    /**
     * Takes the photo of a signed page into the "photoPath" extra.
     */
    public static class SignFileCameraActivity extends SiTuCameraActivity {
        @Override
        protected void initView() {
            // Runs the base camera setup first, then only changes the on-screen tip.
            super.initView();
            tvCameraTip.setText("请将合同签字页放入框内");
        }
    }
}

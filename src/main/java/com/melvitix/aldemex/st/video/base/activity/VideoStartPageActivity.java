/*
 * Base start page for the video flow: it locks portrait, asks for any missing location permissions
 * and prepares a logo watermark file before handing control to a subclass. copyLogoWatermarkImage
 * shows a loading dialog, copies the chosen drawable to a picture file on a pool thread, stores
 * its path in logoPhotoPath and waits briefly for mAddress to be filled. The worker then posts to
 * FileCopyHandler, which closes the dialog and calls createStOrderId on the thread that built the
 * handler in onCreate. A denied location permission ends the page.
 */
package com.melvitix.aldemex.st.video.base.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.BiFileManager;
import com.melvitix.aldemex.util.StatusBarUtil;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.FileManager;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.common.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK 视频模块公共启动页
 */
public abstract class VideoStartPageActivity extends VideoBaseActivity {

    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Same value as REQUEST_CODE_PERMISSION, so the request made in checkEffectivePermission is
     * the one matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 1;

    /**
     * Created in onCreate; copyLogoWatermarkImage posts to it, so that method must run only after
     * onCreate.
     */
    private FileCopyHandler mFileCopyHandler;

    protected double mLatitude;
    protected double mLongitude;
    /**
     * Nothing in this class assigns it; the watermark worker polls it and stops waiting once it is
     * non-empty.
     */
    protected String mAddress;

    protected String logoPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setTransparent(this);
        super.onCreate(savedInstanceState);

        mFileCopyHandler = new FileCopyHandler(this);
    }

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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Builds a two-button dialog: the back button simply finishes this page, while the retry
     * button runs the caller's listener, which decides what to redo.
     */
    protected void showBackToPrePageOrRetryConfirmDialog(String msg, OnNonDoubleClickListener retryClickListener) {
        showConfirmDialog(
                getString(R.string.tip),
                msg,
                getString(R.string.backToPrePage),
                getString(R.string.retryAgain), new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                }, retryClickListener);
    }

    protected void copyLogoWatermarkImage(int logoStyle) {
        showLoadingDialog(getString(R.string.msg_loading));

        ThreadPoolUtil.getInstance().execute(() -> {
            File watermarkImageFile = BiFileManager.getInstance().getPicFileByName("logoWatermark.png");
            int logoImageId;
            // Styles 2 and 3 pick their own drawable; 1 and any other value fall back to the
            // first, e.g. logoStyle 7 yields video_ic_logo_watermark_1.
            switch (logoStyle) {
                case 2:
                    logoImageId = R.drawable.video_ic_logo_watermark_2;
                    break;
                case 3:
                    logoImageId = R.drawable.video_ic_logo_watermark_3;
                    break;
                case 1:
                default:
                    logoImageId = R.drawable.video_ic_logo_watermark_1;
                    break;
            }
            FileManager.getInstance().copyRes2File(this, watermarkImageFile, logoImageId);
            // Written on the pool thread before the handler message is sent, so createStOrderId
            // can read the path.
            logoPhotoPath = watermarkImageFile.getAbsolutePath();

            // wait up to about five seconds for the address to be located
            int time = 0;
            // Sleeps one second per try and gives up after the fifth, e.g. if no address ever
            // arrives the worker waits about five seconds before continuing.
            while (TextUtils.isEmpty(mAddress)) {
                try {
                    Thread.sleep(1000);
                    time++;
                    if (time >= 5) {
                        break;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            mFileCopyHandler.obtainMessage().sendToTarget();
        });
    }

    private static class FileCopyHandler extends Handler {
        /**
         * The weak reference lets a finished activity be collected while a message is still
         * queued; the handler then drops the message.
         */
        private final WeakReference<VideoStartPageActivity> reference;

        private FileCopyHandler(VideoStartPageActivity pActivity) {
            reference = new WeakReference<>(pActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoStartPageActivity pActivity = reference.get();
            if (pActivity == null) {
                return;
            }
            pActivity.closeLoadingDialog();
            pActivity.createStOrderId();
        }
    }

    protected abstract void createStOrderId();

    private boolean isProviderAvailable() {
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // True when the network or the GPS provider is currently enabled, since getProviders(true)
        // lists only enabled providers.
        return providers.contains(LocationManager.NETWORK_PROVIDER) || providers.contains(LocationManager.GPS_PROVIDER);
    }

    protected void checkEffectivePermission() {
        List<String> requiredPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are requested, so an empty list means nothing is
            // asked and no result callback follows.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requiredPermissionList.add(permission);
            }
        }
        if (!requiredPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, requiredPermissionList.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Only the first result is checked, which belongs to whichever permission came first
            // in the request list, e.g. coarse location when fine was already granted; an empty
            // result array leaves the page open.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShort(this, "请前往打开定位权限");
                finish();
            }
        }
    }
}

/*
 * Provides the shared logic for the video-flow screens: confirm dialogs that offer going back or
 * retrying, and a two-step order flow. submitOrder() drives LocalOrderSubmitHelper, and its
 * success callback calls syncOrder(). syncOrder() drives LocalOrderSyncHelper, and its success
 * opens LocalFinishActivity. Each step shows the loading dialog in onStart and closes it in each
 * of the other callbacks. A failure in either step offers a retry that reruns only that step, so a
 * failed sync never resubmits the order.
 */
package com.melvitix.aldemex.st.video.base.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.base.activity.SiTuBaseActivity;
import com.melvitix.aldemex.st.video.local.activity.LocalFinishActivity;
import com.melvitix.aldemex.st.video.local.activity.LocalStartPageActivity;
import com.melvitix.aldemex.st.video.local.data.LocalConfiguration;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.local.business.helper.LocalOrderSubmitHelper;
import com.galravo.sdk.local.business.helper.LocalOrderSyncHelper;
import com.galravo.sdk.local.business.listener.ILocalOrderSubmitListener;
import com.galravo.sdk.local.business.listener.ILocalOrderSyncListener;

/**
 * Subclasses inherit the dialog helpers and the order flow. backToRemoteStartPage() is the hook
 * meant to be overridden, since its version here does nothing.
 */
public abstract class VideoBaseActivity extends SiTuBaseActivity {
    /**
     * The left button calls backToLocalStartPage() and the right button runs the caller's retry.
     */
    protected void showBackToLocalStartPageOrRetryConfirmDialog(String msg, OnNonDoubleClickListener onRetryClickListener) {
        showConfirmDialog(getString(R.string.tip), msg, getString(R.string.backToVideoMain), getString(R.string.retryAgain),
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        backToLocalStartPage();
                    }
                },
                onRetryClickListener
        );
    }

    /**
     * In this overload both buttons are chosen by the caller. The left button is labelled with the
     * confirm string instead of the back-to-start string and runs onCfmClickListener.
     */
    protected void showBackToLocalStartPageOrRetryConfirmDialog(String msg, OnNonDoubleClickListener onCfmClickListener, OnNonDoubleClickListener onRetryClickListener) {
        showConfirmDialog(getString(R.string.tip), msg, getString(R.string.confirm), getString(R.string.retryAgain),
                onCfmClickListener,
                onRetryClickListener
        );
    }

    /**
     * Same button layout as the local variant, but the left button calls backToRemoteStartPage().
     * That method is empty here, so the button does no navigation unless a subclass overrides it.
     */
    protected void showBackToRemoteStartPageOrRetryConfirmDialog(String msg, OnNonDoubleClickListener onRetryClickListener) {
        showConfirmDialog(getString(R.string.tip), msg, getString(R.string.backToVideoMain), getString(R.string.retryAgain),
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        backToRemoteStartPage();
                    }
                },
                onRetryClickListener
        );
    }

    /**
     * Passes an empty left label and a null left listener, so only the retry action comes from the
     * caller.
     */
    protected void showBackToLocalStartPageOrRetryConfirmDialog2(String msg, OnNonDoubleClickListener onRetryClickListener) {
        showConfirmDialog(getString(R.string.tip), msg, "", getString(R.string.retryAgain),
                null,
                onRetryClickListener
        );
    }

    /**
     * "返回视频首页": back to the local start page, closing the screens above it.
     */
    protected void backToLocalStartPage() {
        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an existing
        // LocalStartPageActivity in the task instead of stacking a second copy on top.
        startActivity(new Intent(this, LocalStartPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Also closes this screen, so it is not left in the back stack when the start page was not
        // already there below it.
        finish();
    }

    /**
     * Empty: no remote start page is among these screens.
     */
    protected void backToRemoteStartPage() {
    }

    /**
     * First step of the order flow. The retry offered on failure calls this method again, so the
     * whole config/addListener/submitOrder chain runs anew.
     */
    protected void submitOrder() {
        LocalOrderSubmitHelper.config(this)
                .addListener(new ILocalOrderSubmitListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        // The helper's error text becomes the dialog message. The back option
                        // leaves for the local start page and the retry resubmits.
                        showBackToLocalStartPageOrRetryConfirmDialog(errorMsg, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                submitOrder();
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();
                        // Sync starts only after submit has succeeded, never in parallel with it.
                        syncOrder();
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        // A login timeout closes the spinner and shows the login-timeout dialog
                        // instead of a retry.
                        showLoginTimeoutDialog();
                    }
                })
                .submitOrder();
    }

    private void syncOrder() {
        // 有活体照片或证件照片时传入 "0.6"，否则传 null
        String compressScale = null;
        // Either path being non-empty is enough. For example, a set getBioassayImageOssPath() with
        // an empty getIdPhotoOssPath() still yields "0.6", while both empty leaves null.
        if (!TextUtils.isEmpty(LocalConfiguration.getInstance().getBioassayImageOssPath()) || !TextUtils.isEmpty(LocalConfiguration.getInstance().getIdPhotoOssPath())) {
            compressScale = "0.6";
        }
        LocalOrderSyncHelper.config(this)
                .addListener(new ILocalOrderSyncListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        showBackToLocalStartPageOrRetryConfirmDialog(errorMsg, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                // The retry reruns only the sync and recomputes compressScale from
                                // the current LocalConfiguration.
                                syncOrder();
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();
                        // The outer activity must be named explicitly, because inside the
                        // anonymous listener "this" is the listener.
                        LocalFinishActivity.startActivity(VideoBaseActivity.this);
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                })
                .syncOrder(compressScale, "2", "1");
    }
}

/*
 * Gives screens a fixed start-up order and shared UI helpers: onCreate sets the layout, then calls
 * initView and initListener. The title helpers act on views that initTitle finds, and each checks
 * for null, so they do nothing before initTitle or on a layout without those ids. Dialog helpers
 * wrap the SiTu dialogs so a button press closes the dialog before the caller's listener runs, and
 * one loading dialog is created lazily and reused.
 */
package com.melvitix.aldemex.st.base.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.base.view.SiTuAlertConfirmDialog;
import com.melvitix.aldemex.st.base.view.SiTuConfirmDialog;
import com.melvitix.aldemex.st.base.view.SiTuLoadingDialog;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.ToastUtil;

/**
 * Base of the witnessing screens: sets the layout of getLayoutResId, then runs initView and
 * initListener. The title bar (layout st_layout_title, included by the screens that have one) is
 * bound by initTitle, and the dialogs are the SiTu confirm, alert and loading dialogs.
 */
public abstract class SiTuBaseActivity extends AppCompatActivity {

    private ImageView ivTitleLeft, ivTitleRight;
    private TextView tvTitleContent, tvTitleRight;
    private SiTuLoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView so subclasses can find their views there, and
        // initListener runs after initView so the views it wires up already exist.
        setContentView(getLayoutResId());
        initView();
        initListener();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * Must run, from initView or later, before any title helper below has an effect; ids missing
     * from the layout leave the fields null.
     */
    protected void initTitle() {
        ivTitleLeft = findViewById(R.id.iv_title_left);
        ivTitleRight = findViewById(R.id.iv_title_right);
        tvTitleContent = findViewById(R.id.tv_title_content);
        tvTitleRight = findViewById(R.id.tv_title_right);
    }

    protected void showLeftImageViewOfTitle() {
        setVisible(ivTitleLeft, true);
    }

    protected void hideLeftImageViewOfTitle() {
        setVisible(ivTitleLeft, false);
    }

    protected void hideRightImageViewOfTitle() {
        setVisible(ivTitleRight, false);
    }

    protected void showContentOfTitle(String content) {
        if (tvTitleContent != null) {
            tvTitleContent.setText(content);
        }
    }

    /**
     * A null listener makes the left image close the screen.
     */
    protected void setClickEvent2LeftImageView(OnNonDoubleClickListener listener) {
        if (ivTitleLeft != null) {
            ivTitleLeft.setOnClickListener(listener != null ? listener : new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void showRightTextViewOfTitle(String text, OnNonDoubleClickListener listener) {
        if (tvTitleRight != null) {
            setVisible(tvTitleRight, true);
            tvTitleRight.setText(text);
            // A null listener clears any earlier click handler on the right text.
            tvTitleRight.setOnClickListener(listener);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each button closes the dialog, then runs its listener (if any).
     */
    protected void showConfirmDialog(String title, String msg, String leftText, String rightText,
                                     OnNonDoubleClickListener leftListener, OnNonDoubleClickListener rightListener) {
        SiTuConfirmDialog dialog = new SiTuConfirmDialog(this);
        // Dismissing before the listener runs means this dialog is gone whatever the listener
        // does, even if it finishes the screen.
        dialog.setTitle(title).setContent(msg).setLeftButtonContent(leftText).setRightButtonContent(rightText)
                .setCancelListener(v -> {
                    dialog.dismiss();
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }
                })
                .setConfirmListener(v -> {
                    dialog.dismiss();
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                })
                .show();
    }

    protected void showAlertDialog(String msg, OnNonDoubleClickListener listener) {
        SiTuAlertConfirmDialog dialog = new SiTuAlertConfirmDialog(this);
        // Title and button text come from R.string.tip and R.string.confirm; a null listener makes
        // the button only close the dialog.
        dialog.setTitle(getString(R.string.tip)).setContent(msg).setConfirmButtonContent(getString(R.string.confirm))
                .setConfirmListener(v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                })
                .show();
    }

    protected void showLoadingDialog(String msg) {
        // Created on first use and kept, so repeated calls reuse the same dialog instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = new SiTuLoadingDialog(this);
        }
        mLoadingDialog.open(msg);
    }

    protected void closeLoadingDialog() {
        // Calling this before any showLoadingDialog does nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.close();
        }
    }

    /**
     * The SDK answers a missing or expired token as a login timeout; the screen is closed.
     */
    protected void showLoginTimeoutDialog() {
        showAlertDialog(getString(R.string.st_login_timeout), new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        });
    }

    protected void showToastInSubThread(String msg) {
        // Posts the toast to the UI thread so this can be called from a background thread.
        runOnUiThread(() -> ToastUtil.showShort(this, msg));
    }

    protected Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource; a null drawable returns null.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}

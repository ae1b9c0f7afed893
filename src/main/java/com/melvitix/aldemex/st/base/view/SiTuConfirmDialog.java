package com.melvitix.aldemex.st.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.aldemex.R;

/**
 * Two-button dialog whose left and right buttons map to the cancel and confirm views. Back and
 * outside touches do not close it, so each button's listener must call dismiss() when it should
 * close.
 */
public class SiTuConfirmDialog {

    private Dialog      loadingDialog;
    private final View  mView;
    private final TextView tvTitle;
    private final TextView tvContent;
    private final Button btnCancel;
    private final Button btnConfirm;


    public SiTuConfirmDialog(Context context) {
        //inflater is used to inflate the dialog layout
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_common_1, null);
        tvTitle = mView.findViewById(R.id.tv_title_common_dialog);
        tvContent = mView.findViewById(R.id.tv_content_common_dialog);
        btnCancel = mView.findViewById(R.id.btn_negative_common_dialog);
        btnConfirm = mView.findViewById(R.id.btn_positive_common_dialog);
        createDialog(context);
    }

    private void createDialog(Context context) {
        //create dialog and set content view of dialog
        loadingDialog = new Dialog(context, R.style.SiTuLoadingDialogStyle);
        loadingDialog.setCancelable(false); //not closed when clicking back button
        loadingDialog.setCanceledOnTouchOutside(false); //not closed when clicking outside

        loadingDialog.setContentView(mView, //set content view of dialog
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        Window window = loadingDialog.getWindow();
        // With no window the sizing and animation steps are skipped.
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        // Unlike the single-button dialog, width wraps the content instead of filling the screen.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        // The edited params apply only once they are written back.
        window.setAttributes(params);
        window.setWindowAnimations(R.style.SiTuPopWindowAnimStyle);
    }

    // Set the title of the dialog
    public SiTuConfirmDialog setTitle(CharSequence title) {
        if (tvTitle != null) tvTitle.setText(title);
        return this;
    }

    // Set content of the dialog
    public SiTuConfirmDialog setContent(CharSequence content) {
        if (tvContent != null) tvContent.setText(content);
        return this;
    }

    // set content of left button
    public SiTuConfirmDialog setLeftButtonContent(CharSequence cancelContent) {
        if (btnCancel != null) btnCancel.setText(cancelContent);
        return this;
    }

    // set content of right button
    public SiTuConfirmDialog setRightButtonContent(CharSequence confirmContent) {
        if (btnConfirm != null) btnConfirm.setText(confirmContent);
        return this;
    }

    // set listening event of cancel button
    public SiTuConfirmDialog setCancelListener(View.OnClickListener onCancelListener) {
        // Passing null leaves the earlier listener in place; it does not clear it.
        if (onCancelListener != null) btnCancel.setOnClickListener(onCancelListener);
        return this;
    }

    // set listening event of confirm button
    public SiTuConfirmDialog setConfirmListener(View.OnClickListener onConfirmListener) {
        if (onConfirmListener != null) btnConfirm.setOnClickListener(onConfirmListener);
        return this;
    }

    // show the dialog
    public void show() {
        // A second show() while visible is a no-op, and dismiss() is a no-op when hidden.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // hide the dialog
    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

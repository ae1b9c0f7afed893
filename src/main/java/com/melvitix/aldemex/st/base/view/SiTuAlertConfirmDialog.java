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
 * Confirm dialog with one button, a title and a content line. Back and outside touches do not
 * close it, so the confirm listener has to call dismiss() itself.
 */
public class SiTuAlertConfirmDialog {

    private Dialog      loadingDialog;
    private final View  mView;
    private final TextView  tvTitle;
    private final TextView  tvContent;
    private final Button btnConfirm;


    public SiTuAlertConfirmDialog(Context context) {
        //inflater is used to inflate the dialog layout
        mView = LayoutInflater.from(context).inflate(R.layout.st_dialog_alert_confirm, null);
        tvTitle = mView.findViewById(R.id.tv_title);
        tvContent = mView.findViewById(R.id.tv_content);
        btnConfirm = mView.findViewById(R.id.btn_confirm);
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

        Window window = loadingDialog.getWindow(); //Set style of dialog
        // Without a window the dialog still works but keeps its default size and no animation.
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        // The edited params take effect only once they are set back on the window.
        window.setAttributes(params);
        window.setWindowAnimations(R.style.SiTuPopWindowAnimStyle);
    }

    // Set the title of the dialog
    public SiTuAlertConfirmDialog setTitle(CharSequence title) {
        if (tvTitle != null) tvTitle.setText(title);
        return this;
    }

    // Set content of the dialog
    public SiTuAlertConfirmDialog setContent(CharSequence Content) {
        if (tvContent != null) tvContent.setText(Content);
        return this;
    }

    // set content of the confirm button
    public SiTuAlertConfirmDialog setConfirmButtonContent(CharSequence buttonConfirmContent) {
        if (btnConfirm != null) btnConfirm.setText(buttonConfirmContent);
        return this;
    }

    // set listening event of the confirm button
    public SiTuAlertConfirmDialog setConfirmListener(View.OnClickListener onConfirmListener) {
        // A null listener keeps whatever listener the button already had.
        if (onConfirmListener != null) btnConfirm.setOnClickListener(onConfirmListener);
        return this;
    }

    // show the dialog
    public void show() {
        // Calling show() again while the dialog is visible does nothing.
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

package com.melvitix.aldemex.st.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.aldemex.R;

/**
 * Blocking loading dialog that back and outside touches cannot close. Only close() hides it.
 */
public class SiTuLoadingDialog {

    private Dialog      loadingDialog;
    private final View  mView;
    private final TextView tvLoading;

    public SiTuLoadingDialog(Context context) {
        //inflater is used to inflate the dialog layout
        mView = LayoutInflater.from(context).inflate(R.layout.st_dialog_loading, null);
        tvLoading = mView.findViewById(R.id.tv_loading);
        createDialog(context);
    }

    // Initialize the content and window style for loading dialog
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

        //Set style of dialog
        Window window = loadingDialog.getWindow();
        // With no window the size and animation stay at their defaults.
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.SiTuPopWindowAnimStyle);
    }

    // when opening the loading dialog
    public void open(CharSequence content) {
        // Calling open() while already showing only updates the message.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Null or empty content falls back to the built-in default text.
        tvLoading.setText(TextUtils.isEmpty(content) ? "加载中..." : content);
    }

    // when closing the loading dialog
    public void close() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

/*
 * A dialog shows a title, a message and an image, with a close area that runs an optional callback
 * and then dismisses. The constructor only stores the values. onCreate sizes the window, disables
 * closing on an outside touch, binds the views and fills them.
 */
package com.melvitix.aldemex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.util.OKCallBackLister;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 通用dialog框logo
 */
@NBSInstrumented
public class SelfDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_message;
    private RelativeLayout rlt_close;
    private ImageView img_pic;
    private String title;
    private String message;
    private Context context;
    /**
     * 0 selects the default success icon in initView.
     */
    private int img_id;



    public SelfDialog(@NonNull Context context,String title,String message,int img_id) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.img_id = img_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_dialog_layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog takes 85% of the screen width; for example, 1080 px gives 918 px after
        // truncation.
        params.width = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.85);
        window.setAttributes(params);
        // Outside touches do not close the dialog, so the close area stays the one path in this
        // class that calls mOKCallBackLister.
        setCanceledOnTouchOutside(false);
        initView();
        initLister();
    }

    private void initLister() {
        rlt_close.setOnClickListener(this);
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        rlt_close = findViewById(R.id.rlt_close);
        img_pic = findViewById(R.id.img_pic);
        tv_title.setText(title);
        tv_message.setText(message);
        // A non-zero img_id is used as a drawable resource id.
        if (img_id != 0) {
            img_pic.setBackground(context.getResources().getDrawable(img_id));
        } else {
            img_pic.setBackground(context.getResources().getDrawable(R.mipmap.login_icon_success));
        }
    }

    /**
     * May stay null; onClick checks for that before calling it.
     */
    OKCallBackLister mOKCallBackLister;

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The callback runs before dismiss, while the dialog is still showing.
        if (mOKCallBackLister != null) mOKCallBackLister.OKCallBack();
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * It can be set before or after show, because it is read only when the close area is clicked.
     */
    public void setOKCallBackLister(OKCallBackLister OKCallBackLister) {
        this.mOKCallBackLister = OKCallBackLister;
    }
}

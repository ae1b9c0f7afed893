/*
 * Protocol consent dialog whose refuse and agree buttons call listeners set by the caller, and
 * whose two links open agreement pages in WebviewActivity. onCreate inflates the view, wires the
 * four click handlers, sets the content, and then sizes the window to three quarters of the screen
 * width and centres it. Listeners are read at click time, so they can be set before or after show.
 */
package com.melvitix.aldemex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.WebviewActivity;
import com.melvitix.aldemex.url.AddressUrl;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 协议弹窗
 */
public class ProtocolDialog extends Dialog {

    private Context context;
    private OnLeftClickListener mLeftListener;
    private OnRightClickListener mRightListener;

    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(context);
        ScrollView view = (ScrollView) inflater.inflate(R.layout.dialog_protocol, null);
        view.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Without a left listener the click does nothing and the dialog stays open; with
                // one, the listener runs before dismiss.
                if (null != mLeftListener) {
                    mLeftListener.onClick();
                    dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Same rule as refuse: agree only closes the dialog when a right listener is set.
                if (null != mRightListener) {
                    mRightListener.onClick();
                    dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        view.findViewById(R.id.service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Both links pass the page address as the url extra, built from
                // AddressUrl.BASE_URL_H5 plus a page file name; the dialog stays open behind the
                // page.
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", AddressUrl.BASE_URL_H5 + "ServiceAgreement.html");
                context.startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        view.findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", AddressUrl.BASE_URL_H5 + "UserPrivacy.html");
                context.startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        setContentView(view);

        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            WindowManager manager = dialogWindow.getWindowManager();
            // The transparent background lets the layout's own shape show instead of the dialog
            // frame.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            Display display = manager.getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Point size = new Point();
            display.getSize(size);
            // Divides before multiplying, so a 1080 px wide screen gives 270 * 3 = 810 and a 1082
            // px one also gives 810.
            lp.width = (size.x / 4) * 3;

            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
        }
    }

    public void setOnRightClickListener(OnRightClickListener rightListener) {
        this.mRightListener = rightListener;
    }

    public interface OnRightClickListener {
        void onClick();
    }

    public void setOnLeftClickListener(OnLeftClickListener leftListener) {
        this.mLeftListener = leftListener;
    }

    public interface OnLeftClickListener {
        void onClick();
    }
}

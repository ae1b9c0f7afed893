/*
 * Builds a fixed-width dialog from a three-part layout (a top title, a middle content area, and a
 * bottom with left and right buttons), and lets callers fill, replace or hide each part. The
 * constructor sets the layout and looks up the views, so every setter can be called right after
 * construction. Most setters return the dialog for chaining. Both buttons start with a listener
 * that dismisses the dialog, and setting a new listener replaces it. show and dismiss print any
 * exception from the platform call and do not pass it on.
 */
package com.evrilia.aldemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.util.DimenUtils;

public class CommonDialogs extends Dialog {

    private LinearLayout mLLRoot;
    private RelativeLayout mRLTop;
    private LinearLayout mLLMiddle;
    private RelativeLayout mRLBottom;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvLeft;
    private TextView mTvRight;
    private View line;

    /**
     * Default click handler for both buttons. A listener given to setOnLeftListener or
     * setOnRightListener replaces it, so that listener must call dismiss itself if the dialog
     * should close.
     */
    private View.OnClickListener mDefaultDismiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Order matters: the content view must be set before initViews looks the children up, or the
     * lookups find nothing. The width is fixed at 250 dip, converted to pixels by
     * DimenUtils.dip2px, while the height is left as the style and layout give it.
     */
    public CommonDialogs(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtils.dip2px(250);
        window.setAttributes(params);
        initViews();
    }

    /**
     * Resolves both string ids with the given context before handing off to the String
     * constructor.
     */
    public CommonDialogs(Context context, int title, int content) {
        this(context, context.getString(title), context.getString(content));
    }

    /**
     * An empty or null title hides the whole top section, and an empty content hides the middle.
     * For example, new CommonDialogs(ctx, "", "Saved") shows only the message and the buttons.
     */
    public CommonDialogs(Context context, String title, String content) {
        this(context);
        if (TextUtils.isEmpty(title)) {
            mRLTop.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            mLLMiddle.setVisibility(View.GONE);
        } else {
            mTvContent.setText(content);
        }
    }

    public void setTopView(View view) {
        setView(mRLTop, view);
    }

    public void setTopView(int layoutId) {
        setView(mRLTop, layoutId);
    }

    public void setMiddleView(View view) {
        setView(mLLMiddle, view);
    }

    public void setMiddleView(int layoutId) {
        setView(mLLMiddle, layoutId);
    }

    public void setBottomView(View view) {
        setView(mRLBottom, view);
    }

    public void setBottomView(int layoutId) {
        setView(mRLBottom, layoutId);
    }

    /**
     * Clearing first means the section holds only the new view. Any views the original layout had
     * inside it are detached.
     */
    private void setView(ViewGroup root, View view) {
        root.removeAllViews();
        root.addView(view);
    }

    /**
     * Inflating with root as the parent attaches the new layout's views directly to the section.
     */
    private void setView(ViewGroup root, int layoutId) {
        root.removeAllViews();
        getLayoutInflater().inflate(layoutId, root);
    }

    public void hideTop() {
        mRLTop.setVisibility(View.GONE);
    }

    public void hideMiddle() {
        mLLMiddle.setVisibility(View.GONE);
    }

    public void hideBottom() {
        mRLBottom.setVisibility(View.GONE);
    }

    /**
     * Leaves the right button as the only action: it takes the single-button background, and the
     * vertical divider between the buttons is hidden.
     */
    public void hideLeftTxt(){
        mTvRight.setBackgroundResource(R.drawable.dialog_common_only_bg);
        line.setVisibility(View.GONE);
        mTvLeft.setVisibility(View.GONE);
    }

    /**
     * Mirror of hideLeftTxt, leaving the left button alone with the single-button background.
     */
    public void hideRightTxt(){
        mTvLeft.setBackgroundResource(R.drawable.dialog_common_only_bg);
        line.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
    }

    public CommonDialogs setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }


    public CommonDialogs setContent(String content) {
        mTvContent.setText(content);
        return this;
    }
    /**
     * String ids here are resolved through the application context from DRCApplication, not
     * through the dialog's own context.
     */
    public CommonDialogs setContent(@StringRes int stringId) {
        mTvContent.setText(DRCApplication.getContext().getText(stringId));
        return this;
    }


    public CommonDialogs setLeftText(String leftText) {
        mTvLeft.setText(leftText);
        return this;
    }


    public CommonDialogs setLeftText(@StringRes int stringId) {
        mTvLeft.setText(DRCApplication.getContext().getText(stringId));
        return this;
    }

    public CommonDialogs setRightText(String rightText) {
        mTvRight.setText(rightText);
        return this;
    }

    public CommonDialogs setRightText(@StringRes int stringId) {
        mTvRight.setText(DRCApplication.getContext().getText(stringId));
        return this;
    }

    public CommonDialogs setOnLeftListener(View.OnClickListener lisenter) {
        mTvLeft.setOnClickListener(lisenter);
        return this;
    }

    public CommonDialogs setOnRightListener(View.OnClickListener lisenter) {
        mTvRight.setOnClickListener(lisenter);
        return this;
    }

    /**
     * Color strings go through Color.parseColor, so they take forms like "#FF0000" or "#80FF0000".
     * A string it cannot parse throws IllegalArgumentException.
     */
    public CommonDialogs setTitleTextColor(String color) {
        mTvTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    public CommonDialogs setContentTextColor(String color) {
        mTvContent.setTextColor(Color.parseColor(color));
        return this;
    }

    public CommonDialogs setLeftTextColor(String color) {
        mTvLeft.setTextColor(Color.parseColor(color));
        return this;
    }

    public CommonDialogs setRightTextColor(String color) {
        mTvRight.setTextColor(Color.parseColor(color));
        return this;
    }

    public TextView getmTvContent() {
        return mTvContent;
    }

    private void initViews() {
        mLLRoot = (LinearLayout) findViewById(R.id.common_dialog_root);
        mRLTop = (RelativeLayout) findViewById(R.id.common_dialog_top);
        mLLMiddle = (LinearLayout) findViewById(R.id.common_dialog_middle);
        mRLBottom = (RelativeLayout) findViewById(R.id.common_dialog_bottom);
        mTvTitle = (TextView) findViewById(R.id.common_dialog_title);
        mTvContent = (TextView) findViewById(R.id.common_dialog_content);
        mTvLeft = (TextView) findViewById(R.id.common_dialog_left);
        mTvRight = (TextView) findViewById(R.id.common_dialog_right);
        line=findViewById(R.id.common_dialog_vertical_line);
        // Both buttons get the dismiss listener here, so a freshly built dialog closes from either
        // button without further setup.
        mTvLeft.setOnClickListener(mDefaultDismiss);
        mTvRight.setOnClickListener(mDefaultDismiss);
    }

    /**
     * Exceptions from showing are printed and dropped, so the caller gets no signal that the
     * dialog did not appear.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As in show, a failure to dismiss is only printed, and the call returns normally.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

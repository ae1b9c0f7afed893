/*
 * Builds a three-part dialog from a fixed layout: a top title area, a middle content area, and a
 * bottom bar with left and right buttons. Callers fill, replace or hide each part through chained
 * setters. The constructor inflates the layout, fixes the window width and looks up the section
 * and text views once. Every other method works on those cached views. Both buttons close the
 * dialog until a caller sets its own listener, and show and dismiss swallow errors from the
 * window.
 */
package com.melvitix.aldemex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.AldemexApplication;
import com.melvitix.aldemex.util.ViewUtils;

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

    public CommonDialogs(Context context) {
        super(context, R.style.CommonDialog);
        // The layout must be set before initViews, because its findViewById lookups search this
        // content view.
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is changed: 250 dp, converted to pixels by ViewUtils.dip2px for this
        // context.
        lp.width = ViewUtils.dip2px(context, 250);
        dialogWindow.setAttributes(lp);
        initViews();
    }

    public CommonDialogs(Context context, int title, int content){
        // Resolves both string resources with the caller's context and delegates, so an empty
        // resolved string hides its section as below.
        this(context, context.getString(title), context.getString(content));
    }

    public CommonDialogs(Context context, String title, String content) {
        this(context);
        // TextUtils.isEmpty is true for both null and "", so either one hides the whole title
        // section instead of showing an empty title.
        if (TextUtils.isEmpty(title))
            mRLTop.setVisibility(View.GONE);
        else
            mTvTitle.setText(title);

        if (TextUtils.isEmpty(content))
            mLLMiddle.setVisibility(View.GONE);
        else
            mTvContent.setText(content);
    }

    public void setTopView(View view){
        setView(mRLTop, view);
    }

    public void setTopView(int res){
        setView(mRLTop, res);
    }

    public void setMiddleView(View view){
        setView(mLLMiddle, view);
    }

    public void setMiddleView(int res){
        setView(mLLMiddle, res);
    }

    public void setBottomView(View view){
        setView(mRLBottom, view);
    }

    public void setBottomView(int res){
        setView(mRLBottom, res);
    }

    /**
     * Removes every child of the section first, so any preset view held inside it leaves the
     * layout and only the given view remains.
     */
    private void setView(ViewGroup vp, View view){
        vp.removeAllViews();
        vp.addView(view);
    }

    private void setView(ViewGroup vp, int res){
        vp.removeAllViews();
        // Inflating with vp as the root attaches the inflated hierarchy straight to the cleared
        // section.
        getLayoutInflater().inflate(res, vp);
    }

    public void hideTop(){
        mRLTop.setVisibility(View.GONE);
    }

    public void hideMiddle(){
        mLLMiddle.setVisibility(View.GONE);
    }

    public void hideBottom(){
        mRLBottom.setVisibility(View.GONE);
    }

    public void hideLeftTxt(){
        // With only the right button left, it takes the single-button background and the vertical
        // line view is hidden with the left button.
        mTvRight.setBackgroundResource(R.drawable.dialog_common_only_bg);
        line.setVisibility(View.GONE);
        mTvLeft.setVisibility(View.GONE);
    }

    public void hideRightTxt(){
        // Mirror of hideLeftTxt: the left button becomes the only one and takes the single-button
        // background.
        mTvLeft.setBackgroundResource(R.drawable.dialog_common_only_bg);
        line.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
    }

    public CommonDialogs setTitle(String title){
        mTvTitle.setText(title);
        return this;
    }

    public CommonDialogs setContent(String content){
        mTvContent.setText(content);
        return this;
    }

    public CommonDialogs setContent(int content){
        // Resolves the text through the application object rather than the dialog's own context.
        mTvContent.setText(AldemexApplication.getApplication().getText(content));
        return this;
    }

    public CommonDialogs setLeftText(String content){
        mTvLeft.setText(content);
        return this;
    }

    public CommonDialogs setLeftText(int content){
        mTvLeft.setText(AldemexApplication.getApplication().getApplicationContext().getText(content));
        return this;
    }

    public CommonDialogs setRightText(String content){
        mTvRight.setText(content);
        return this;
    }

    public CommonDialogs setRightText(int res){
        mTvRight.setText(AldemexApplication.getApplication().getApplicationContext().getText(res));
        return this;
    }

    /**
     * Replaces the default dismiss listener, so a custom listener must call dismiss itself if the
     * dialog should close on a tap.
     */
    public CommonDialogs setOnLeftListener(View.OnClickListener listener){
        mTvLeft.setOnClickListener(listener);
        return this;
    }

    public CommonDialogs setOnRightListener(View.OnClickListener listener){
        mTvRight.setOnClickListener(listener);
        return this;
    }

    public CommonDialogs setTitleTextColor(String color){
        // Color.parseColor accepts forms like "#RRGGBB", "#AARRGGBB" or names such as "red", and
        // throws IllegalArgumentException for anything else.
        mTvTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    public CommonDialogs setContentTextColor(String color){
        mTvContent.setTextColor(Color.parseColor(color));
        return this;
    }

    public CommonDialogs setLeftTextColor(String color){
        mTvLeft.setTextColor(Color.parseColor(color));
        return this;
    }

    public CommonDialogs setRightTextColor(String color){
        mTvRight.setTextColor(Color.parseColor(color));
        return this;
    }

    public TextView getmTvContent() {
        return mTvContent;
    }

    /**
     * Field initializers run right after the Dialog super constructor returns, before the rest of
     * CommonDialogs(Context), so this listener already exists when initViews attaches it.
     */
    private View.OnClickListener mDefaultDismiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * The setters and hide methods rely on these cached views being non-null, so this runs from
     * the constructor right after setContentView.
     */
    private void initViews(){
        mLLRoot = (LinearLayout) findViewById(R.id.common_dialog_root);
        mRLTop = (RelativeLayout) findViewById(R.id.common_dialog_top);
        mLLMiddle = (LinearLayout) findViewById(R.id.common_dialog_middle);
        mRLBottom = (RelativeLayout) findViewById(R.id.common_dialog_bottom);

        mTvTitle = (TextView) findViewById(R.id.common_dialog_title);
        mTvContent = (TextView) findViewById(R.id.common_dialog_content);
        mTvLeft = (TextView) findViewById(R.id.common_dialog_left);
        mTvRight = (TextView) findViewById(R.id.common_dialog_right);

        line = findViewById(R.id.common_dialog_vertical_line);

        // Both buttons close the dialog by default; setOnLeftListener and setOnRightListener
        // overwrite this.
        mTvLeft.setOnClickListener(mDefaultDismiss);
        mTvRight.setOnClickListener(mDefaultDismiss);
    }

    @Override
    public void show() {
        // Exceptions from Dialog.show, such as the window manager refusing a window whose activity
        // is gone, are printed and dropped so the caller keeps running.
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Same guard as show, so dismissing a dialog whose window is already gone does not
            // throw.
            super.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

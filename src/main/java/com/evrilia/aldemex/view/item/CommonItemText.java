/*
 * A read-only label/value row that inflates common_item_text, with a TextView on the right in
 * place of an input field. It applies XML attributes for the dividers, an optional right
 * alignment, the label, the value hint and the icons. Text setters ignore empty input, and getters
 * expose the inner views for any other change. initViews must fill the fields before the
 * constructor calls any setter.
 */
package com.evrilia.aldemex.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrilia.aldemex.R;

public class CommonItemText extends LinearLayout {
    private LinearLayout item;
    private LinearLayout itemTxt;
    private View lineTop;
    private View lineBottom;
    private TextView textView;
    /**
     * The value text on the right, returned by getRightText, while getTextView returns the left
     * label; the two are easy to confuse.
     */
    private TextView tvContent;
    private ImageView rightImg;
    private ImageView leftImg;
    private LinearLayout extra;

    public CommonItemText(Context context) {
        this(context, null);
    }

    public CommonItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // Attributes are taken by index into R.styleable.CommonItemText, so the indices must match
        // that generated array's order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonItemText);

        boolean topShow = array.getBoolean(0, false);
        boolean bottomShow = array.getBoolean(1, false);
        // Index 6 is a boolean that defaults to false, which leaves the value text with the
        // layout's own gravity.
        boolean gravity = array.getBoolean(6, false);

        CharSequence left_txt = array.getText(2);
        CharSequence right_et_hint = array.getText(4);

        Drawable leftImg = array.getDrawable(3);
        Drawable rightImg = array.getDrawable(5);

        array.recycle();

        setLineTopShow(topShow);
        setLineBottomShow(bottomShow);
        setRightGravity(gravity);

        setLeftTxt(left_txt);

        setHintTxt(right_et_hint);

        setLeftImg(leftImg);
        setRightImg(rightImg);
    }

    public void setRightGravity(boolean gravity) {
        // Only true changes anything, so once the text is right-aligned, setRightGravity(false)
        // does not restore the previous gravity.
        if (gravity) {
            getRightText().setGravity(Gravity.RIGHT);
        }
    }

    public void setRightImg(Drawable drawable) {
        // Null hides the icon, and a later non-null drawable shows it again.
        if (drawable == null) {
            // GONE frees the icon's space in the row instead of leaving a blank gap.
            rightImg.setVisibility(GONE);
        } else {
            // The drawable is set as a background and stretches to the ImageView's size.
            rightImg.setBackgroundDrawable(drawable);
            rightImg.setVisibility(VISIBLE);
        }
    }

    public void setRightImg(int draId) {
        // getDrawable throws Resources.NotFoundException for an id with no resource.
        Drawable drawable = getResources().getDrawable(draId);
        setRightImg(drawable);
    }

    public void setLeftImg(Drawable drawable) {
        if (drawable == null) {
            leftImg.setVisibility(GONE);
        } else {
            leftImg.setBackgroundDrawable(drawable);
            leftImg.setVisibility(VISIBLE);
        }
    }

    public void setLeftImg(int draId) {
        Drawable drawable = getResources().getDrawable(draId);
        setLeftImg(drawable);
    }

    public void setHintTxt(CharSequence right_hint) {
        // An empty or null hint leaves the existing hint unchanged.
        if (!TextUtils.isEmpty(right_hint)) {
            getRightText().setHint(right_hint);
        }
    }

    public void setTextString(CharSequence c) {
        // Null or "" is ignored, so the shown value can only be cleared through
        // getRightText().setText.
        if (!TextUtils.isEmpty(c)) {
            getRightText().setText(c);
        }
    }

    public void setLeftTxt(CharSequence left_txt) {
        if (!TextUtils.isEmpty(left_txt)) {
            getTextView().setText(left_txt);
        }
    }

    public void setLineBottomShow(boolean b) {
        if (b) {
            getLineBottom().setVisibility(VISIBLE);
        } else {
            getLineBottom().setVisibility(GONE);
        }
    }

    public void setLineTopShow(boolean b) {
        if (b) {
            getLineTop().setVisibility(VISIBLE);
        } else {
            getLineTop().setVisibility(GONE);
        }
    }

    public String getTextString() {
        // Returns the value on the right, not the left label.
        return getRightText().getText().toString();
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public TextView getRightText() {
        return tvContent;
    }

    public LinearLayout getItem() {
        return item;
    }

    public LinearLayout getContentTxt() {
        return itemTxt;
    }

    public View getLineTop() {
        return lineTop;
    }

    public View getLineBottom() {
        return lineBottom;
    }

    public TextView getTextView() {
        return textView;
    }

    public LinearLayout getExtra() {
        return extra;
    }

    public void addExtra(View view) {
        if (view != null) {
            // A non-null view replaces whatever extra view is already there, and null changes
            // nothing.
            getExtra().removeAllViews();
            getExtra().addView(view);
        }
    }

    private void initViews(Context context) {
        inflate(context, R.layout.common_item_text, this);
        item = (LinearLayout) findViewById(R.id.common_item);
        // The value container uses the common_item_et id, the same id the editable row uses for
        // its input container.
        itemTxt = (LinearLayout) findViewById(R.id.common_item_et);
        extra = (LinearLayout) findViewById(R.id.extra);
        lineTop = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);
        textView = (TextView) findViewById(R.id.left_txt);
        tvContent = (TextView) findViewById(R.id.right_txt);
        leftImg = (ImageView) findViewById(R.id.left_icon);
        rightImg = (ImageView) findViewById(R.id.right_icon);
    }

}

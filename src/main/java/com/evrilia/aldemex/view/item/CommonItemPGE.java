/*
 * A form row that inflates common_item_pge and applies XML attributes for the dividers, left label
 * and icons. It then adds a programmatic password EditText through initPGE. initPGE must be called
 * before getEditString or getEncrypt, since both read pwdEdit, which is null until then.
 * getEncrypt joins the portal's timestamp and the typed password and returns them as one Base64
 * string.
 */
package com.evrilia.aldemex.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrilia.aldemex.R;

import java.nio.charset.StandardCharsets;

/**
 * Same row as CommonItem but built from the common_item_pge layout, which has no EditText: the
 * password field is put in by initPGE.
 */
public class CommonItemPGE extends LinearLayout {
    private LinearLayout item;
    private LinearLayout itemET;
    private View lineTop;
    private View lineBottom;
    private TextView textView;
    private ImageView rightImg;
    private ImageView leftImg;
    private LinearLayout extra;

    public CommonItemPGE(Context context) {
        this(context, null);
    }

    public CommonItemPGE(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // Values are read by position in R.styleable.CommonItemPGE, so each index has to line up
        // with that generated array.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonItemPGE);
        boolean topShow = array.getBoolean(0, false);
        boolean bottomShow = array.getBoolean(1, false);
        CharSequence left_txt = array.getText(2);
        CharSequence right_et_hint = array.getText(4);
        Drawable leftImg = array.getDrawable(3);
        // The left and right drawables are read into locals that shadow the ImageView fields of
        // the same names; the setters below use the fields.
        Drawable rightImg = array.getDrawable(5);
        array.recycle();
        setLineTopShow(topShow);
        setLineBottomShow(bottomShow);
        setLeftTxt(left_txt);

        setHintTxt(right_et_hint);

        setLeftImg(leftImg);
        setRightImg(rightImg);
    }

    public void setRightImg(Drawable drawable) {
        // A null drawable hides the icon, and a non-null drawable set later shows it again.
        if (drawable == null) {
            // GONE removes the icon from layout, so the label and field shift to fill its space.
            rightImg.setVisibility(GONE);
        } else {
            // As a background, the drawable stretches to the ImageView's size.
            rightImg.setBackgroundDrawable(drawable);
            rightImg.setVisibility(VISIBLE);
        }
    }

    public void setRightImg(int draId) {
        // An unknown resource id throws Resources.NotFoundException.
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

    public void setHintTxt(CharSequence right_et_hint) {
        if (!TextUtils.isEmpty(right_et_hint)) {
        }
    }

    public void setLeftTxt(CharSequence left_txt) {
        // Null or empty leaves the current label text as it is.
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

    public LinearLayout getItem() {
        return item;
    }

    public LinearLayout getItemET() {
        return itemET;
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
            getExtra().removeAllViews();
            getExtra().addView(view);
        }
    }

    private void initViews(Context context) {
        inflate(context, R.layout.common_item_pge, this);
        // Each cast must match the view type declared for that id in common_item_pge, or it throws
        // ClassCastException.
        item = (LinearLayout) findViewById(R.id.common_item);
        itemET = (LinearLayout) findViewById(R.id.common_item_et);
        extra = (LinearLayout) findViewById(R.id.extra);
        lineTop = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);
        textView = (TextView) findViewById(R.id.left_txt);
        leftImg = (ImageView) findViewById(R.id.left_icon);
        rightImg = (ImageView) findViewById(R.id.right_icon);
    }

    /**
     * Null until initPGE runs; each initPGE call creates a new field and replaces the previous
     * one.
     */
    private EditText pwdEdit;

    /**
     * Puts the password field into the row: letters and digits (isDef, the login password) or six
     * digits (the trade password).
     */
    public void initPGE(boolean isDef) {
        pwdEdit = new EditText(getContext());
        // Removing the default EditText background lets the field blend into the row's own
        // background.
        pwdEdit.setBackground(null);
        // The single-argument setTextSize takes sp units, so this is 15sp.
        pwdEdit.setTextSize(15);
        pwdEdit.setHint(isDef ? R.string.register_pw_empty : R.string.openacc_trade_code_empty);
        pwdEdit.setInputType(isDef ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps input at 16 characters for the login password and 6 for the trade password; the
        // filter sets no minimum length.
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isDef ? 16 : 6)});
        // Clears itemET first, so calling initPGE again swaps in the new field instead of stacking
        // a second one and dropping earlier typed text.
        itemET.removeAllViews();
        // LayoutParams resolves to LinearLayout.LayoutParams, inherited from the superclass, and
        // gives a full-width field.
        itemET.addView(pwdEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getEditString() {
        // Reads whichever field the latest initPGE call created.
        return pwdEdit.getText().toString();
    }

    /**
     * The typed password as the portal takes it, sealed with the timestamp that the portal issued:
     * Base64 of the UTF-8 bytes of timeStamp + ":" + password (what csii_enCodePwd in
     * assets/index.html gives).
     */
    public String getEncrypt(String timeStamp) {
        // Example: timeStamp "123" and password "ab" give "123:ab", whose UTF-8 bytes encode to
        // "MTIzOmFi"; NO_WRAP keeps the result free of line breaks.
        return Base64.encodeToString((timeStamp + ":" + getEditString()).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

}

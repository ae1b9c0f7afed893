/*
 * A labelled input row that inflates common_item into itself, keeps references to its child views,
 * and then applies XML attributes: divider visibility, label text, input hint, maximum input
 * length, and left and right icons. The same setters can be called again from code. The getters
 * hand out the inner views so callers can change anything the setters do not cover. initViews must
 * run before any setter, because every setter dereferences the fields it fills.
 */
package com.evrilia.aldemex.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrilia.aldemex.R;

public class CommonItem extends LinearLayout {
    private LinearLayout item;
    private LinearLayout itemET;
    private View lineTop;
    private View lineBottom;
    private TextView textView;
    private EditText editText;
    private ImageView rightImg;
    private ImageView leftImg;
    /**
     * Container that addExtra empties before each add, so views placed through addExtra never pile
     * up.
     */
    private LinearLayout extra;

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Has to come before the attribute handling below, since each setter call reads a field
        // that is still null until the layout is inflated.
        initViews(context);
        // Attributes are read by raw index into R.styleable.CommonItem, so each index must match
        // the position of the intended attribute in that generated array.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonItem);
        boolean topShow = array.getBoolean(0, false);
        boolean bottomShow = array.getBoolean(1, false);
        CharSequence left_txt = array.getText(2);
        CharSequence right_et_hint = array.getText(4);
        Drawable leftImg = array.getDrawable(3);
        Drawable rightImg = array.getDrawable(5);
        // With no max length attribute the filter gets Integer.MAX_VALUE, which leaves input
        // length effectively unlimited.
        int max_lenght = array.getInt(6, Integer.MAX_VALUE);
        array.recycle();
        setLineTopShow(topShow);
        setLineBottomShow(bottomShow);
        setLeftTxt(left_txt);

        setHintTxt(right_et_hint);
        setMaxLenght(max_lenght);

        setLeftImg(leftImg);
        setRightImg(rightImg);
    }

    public void setRightImg(Drawable drawable) {
        // A null drawable hides the icon, and a later non-null drawable makes it visible again.
        if (drawable == null) {
            rightImg.setVisibility(GONE);
        } else {
            // Applied as the background, so the drawable is stretched to the ImageView's bounds
            // rather than scaled as image content.
            rightImg.setBackgroundDrawable(drawable);
            rightImg.setVisibility(VISIBLE);
        }
    }

    public void setRightImg(int draId) {
        // A resource id that does not exist makes getDrawable throw Resources.NotFoundException.
        Drawable drawable = getResources().getDrawable(draId);
        setRightImg(drawable);
    }

    public void setLeftImg(Drawable drawable) {
        // Same visibility rule as the right icon: null collapses the view with GONE, so it takes
        // no space in the row.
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

    public void setMaxLenght(int max_lenght) {
        // Replaces the whole filter array, so any other InputFilter set on the field earlier is
        // dropped.
        getEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(max_lenght),
        });
    }

    public void setHintTxt(CharSequence right_et_hint) {
        // Null or empty input is ignored, so an existing hint stays in place.
        if (!TextUtils.isEmpty(right_et_hint)) {
            getEditText().setHint(right_et_hint);
        }
    }

    public void setEditText(CharSequence edit_txt) {
        // Passing null or "" leaves the current text untouched, so clearing the field has to go
        // through getEditText().setText directly.
        if (!TextUtils.isEmpty(edit_txt)) {
            getEditText().setText(edit_txt);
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

    public String getEditString() {
        // Returns "" for an empty field, never null.
        return getEditText().getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public LinearLayout getItem() {
        return item;
    }

    public LinearLayout getContentET() {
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
            // Only a non-null view clears the container, so addExtra(null) keeps the current extra
            // view.
            getExtra().removeAllViews();
            getExtra().addView(view);
        }
    }

    private void initViews(Context context) {
        // Passing this as root attaches the inflated layout as a child of this row, which is what
        // lets the findViewById calls below find the ids.
        inflate(context, R.layout.common_item, this);
        // Each cast assumes the view with that id in common_item has that type; a different type
        // throws ClassCastException, and a missing id leaves the field null.
        item = (LinearLayout) findViewById(R.id.common_item);
        itemET = (LinearLayout) findViewById(R.id.common_item_et);
        extra = (LinearLayout) findViewById(R.id.extra);
        lineTop = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);
        textView = (TextView) findViewById(R.id.left_txt);
        editText = (EditText) findViewById(R.id.right_et);
        leftImg = (ImageView) findViewById(R.id.left_icon);
        rightImg = (ImageView) findViewById(R.id.right_icon);
    }

}

/*
 * A menu-style row that inflates item_text and fills an icon, a title, a second title and an
 * optional row background from XML attributes. The setters pass values straight to the inner
 * views, and the getters expose those views for further changes.
 */
package com.evrilia.aldemex.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrilia.aldemex.R;

public class ItemText extends LinearLayout {

    private LinearLayout item;
    private ImageView icon;
    private TextView title;
    private TextView secondTitle;

    public ItemText(Context context) {
        this(context,null);
    }

    public ItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemText);
        Drawable iconDrawable = array.getDrawable(0);
        Drawable bgDrawable = array.getDrawable(3);
        // getString returns plain text, dropping any styling spans that getText would keep.
        CharSequence title = array.getString(1);
        CharSequence secondTitle = array.getString(2);
        array.recycle();
        setRightIcon(iconDrawable);
        setItemBg(bgDrawable);
        setTitle(title);
        setSecondTitle(secondTitle);
    }

    public void setSecondTitle(CharSequence secondTitle) {
        // Unlike the CommonItem rows, null is passed through, and TextView shows null as empty
        // text, so this clears the second title.
        getSecondTitle().setText(secondTitle);
    }

    public void setTitle(CharSequence title) {
        getTitle().setText(title);
    }

    public void setItemBg(Drawable bgDrawable) {
        // A null background is skipped, so the row keeps its current background.
        if(bgDrawable != null){
            getItem().setBackgroundDrawable(bgDrawable);
        }
    }

    public void setRightIcon(Drawable iconDrawable){
        // A null drawable removes the icon's background while the ImageView stays visible, leaving
        // empty space.
        getIcon().setBackgroundDrawable(iconDrawable);
    }

    public LinearLayout getItem() {
        return item;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getSecondTitle() {
        return secondTitle;
    }

    private void initViews(Context context) {
        // Attaches the item_text layout under this row so the ids below can be found.
        inflate(context, R.layout.item_text, this);
        item = (LinearLayout) findViewById(R.id.item);
        icon = (ImageView) findViewById(R.id.item_icon);
        title = (TextView) findViewById(R.id.item_title);
        secondTitle = (TextView) findViewById(R.id.item_second_title);
    }
}

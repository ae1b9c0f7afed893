/*
 * A photo slot with two images: the main item image and a preview overlay, set up from XML
 * attributes for both backgrounds, whether the preview shows, and whether it accepts clicks. Click
 * listeners are wrapped so each receives the clicked ImageView. The context is stored before the
 * views are inflated because initViews inflates with that field.
 */
package com.evrilia.aldemex.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrilia.aldemex.R;

public class ItemTakePhoto extends RelativeLayout {
    private Context context;
    private ImageView ivItem;
    private ImageView ivPreview;

    public ItemTakePhoto(Context context) {
        this(context, null);
    }

    public ItemTakePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initViews, which inflates with this field; otherwise inflate
        // would receive null.
        this.context = context;
        initViews();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemTakePhoto);
        Drawable item = array.getDrawable(0);
        Drawable preview = array.getDrawable(1);
        // Defaults to false, so the preview stays GONE unless the attribute turns it on.
        boolean preVisibility = array.getBoolean(2, false);
        boolean clickable = array.getBoolean(3, false);
        array.recycle();
        setItemBg(item);
        setPreviewBg(preview);
        setPreVisibility(preVisibility);
        setPreviewClickable(clickable);
    }

    public void setPreviewClickable(boolean b){
        // Registering a click listener later through setOnIvPreviewlickListener makes the view
        // clickable again, overriding a false set here.
        ivPreview.setClickable(b);
    }

    public void setItemBg(Drawable drawable){
        // Null is ignored, so a background already set cannot be cleared through this method.
        if(drawable != null){
            // setBackground exists from API 16; older releases only have setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= 16) {
                ivItem.setBackground(drawable);
            }else {
                ivItem.setBackgroundDrawable(drawable);
            }
        }
    }

    public void setItemBg(int resId){
        // Throws Resources.NotFoundException if resId names no drawable.
        Drawable drawable = getResources().getDrawable(resId);
        setItemBg(drawable);
    }

    public void setPreviewBg(Drawable drawable){
        if(drawable != null){
            if(Build.VERSION.SDK_INT >= 16) {
                ivPreview.setBackground(drawable);
            }else {
                ivPreview.setBackgroundDrawable(drawable);
            }
        }
    }

    public void setPreviewBg(int resId){
        Drawable drawable = getResources().getDrawable(resId);
        setPreviewBg(drawable);
    }

    public void setPreVisibility(boolean b){
        if(b){
            ivPreview.setVisibility(VISIBLE);
        }else {
            ivPreview.setVisibility(GONE);
        }
    }

    public void setOnIvItemClickListener(final OnIvItemClickListener listener){
        // Each call replaces the previous listener; a null listener is stored too and then throws
        // NullPointerException on the first click.
        ivItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIvItemClickListener(v);
            }
        });
    }

    public void setOnIvPreviewlickListener(final OnIvPreviewlickListener listener){
        ivPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIvPreviewlickListener(v);
            }
        });
    }

    public ImageView getIvItem() {
        return ivItem;
    }

    public ImageView getIvPreview() {
        return ivPreview;
    }

    private void initViews() {
        // Inflating with this as root makes the layout a child of this view, so the two ids below
        // resolve.
        inflate(context, R.layout.item_take_photo, this);
        ivItem = (ImageView) findViewById(R.id.item_photo_front);
        ivPreview = (ImageView) findViewById(R.id.item_photo_pre);
    }

    public interface OnIvItemClickListener{
        void onIvItemClickListener(View view);
    }

    public interface OnIvPreviewlickListener{
        void onIvPreviewlickListener(View view);
    }
}

/*
 * Banner page holder: createView makes one stretched ImageView, and UpdateUI loads the page's URL
 * into it through Glide.
 */
package com.melvitix.aldemex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.melvitix.aldemex.R;

/**
 * A home-page banner page: the image at the banner's URL.
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // createView must run first, since imageView is set there; the default image shows while
        // loading and on failure.
        Glide.with(context).load(data).placeholder(R.mipmap.banner_default).error(R.mipmap.banner_default).into(imageView);
    }
}

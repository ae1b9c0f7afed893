/*
 * Keeps the given Context; instances come only from the static config factory, since the
 * constructor is private.
 */
package com.melvitix.aldemex.st.video.base.location;

import android.content.Context;

public class BaiduLocationHelper {

    private Context mContext;

    private BaiduLocationHelper(Context context) {
        mContext = context;
    }

    public static BaiduLocationHelper config(Context context) {
        return new BaiduLocationHelper(context);
    }
}

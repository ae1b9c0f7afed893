package com.galravo.sdk.common.business.impl;

import android.content.Context;

import com.galravo.sdk.local.R;

public class BaseServiceImpl {

    /**
     * The vendor server's base URL, the setting vendor_url (res/values/config.xml). It ends in a
     * slash, so request paths are appended without one.
     */
    protected final String vendorUrl;

    protected Context mContext;

    public BaseServiceImpl(Context context) {
        this.mContext = context;
        this.vendorUrl = context.getString(R.string.vendor_url);
    }
}

package com.galravo.sdk.common.business.impl;

import android.content.Context;

public class BaseServiceImpl {

    /**
     * Each base URL ends in a slash, so request paths are appended without one.
     */
    protected static final String URL_GDG = "http://192.168.3.77:8080/";
    protected static final String URL_LLX = "http://192.168.3.114:8080/";
    protected static final String URL_ZDK = "http://192.168.3.49:8080/";

    protected Context mContext;

    public BaseServiceImpl(Context context) {
        this.mContext = context;
    }
}

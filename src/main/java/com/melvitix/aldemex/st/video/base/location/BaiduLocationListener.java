/*
 * Callback receiving a position's latitude, longitude and address text.
 */
package com.melvitix.aldemex.st.video.base.location;

public abstract class BaiduLocationListener{

    public abstract void onReceiveLocation(double latitude, double longitude, String address);
}

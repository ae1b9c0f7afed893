/*
 * Path and advert theme entry; the Parcel constructor restores neither field.
 */
package com.melvitix.aldemex.bean;

import android.os.Parcel;

public class LifeServiceBean extends BaseBean {

    public String Path;
    public String AdvertTheme;


    protected LifeServiceBean(Parcel in) {
        super(in);
    }
}

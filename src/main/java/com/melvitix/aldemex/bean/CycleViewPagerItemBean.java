/*
 * Parcelable item for a cycling pager, holding text fields, an int content value, an id and a
 * type. writeToParcel and the Parcel constructor move these fields in one fixed order.
 */
package com.melvitix.aldemex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CycleViewPagerItemBean implements Parcelable {
    public String title;
    public String author;
    public String pubyear;
    public String issue;
    public int content;
    public String id;
    public String type;

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one.
     */
    public CycleViewPagerItemBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, title through type, with content read as an
     * int. Reordering either side shifts every later field.
     */
    protected CycleViewPagerItemBean(Parcel in) {
        title = in.readString();
        author = in.readString();
        pubyear = in.readString();
        issue = in.readString();
        content = in.readInt();
        id = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(pubyear);
        dest.writeString(issue);
        dest.writeInt(content);
        dest.writeString(id);
        dest.writeString(type);
    }

    public static final Creator<CycleViewPagerItemBean> CREATOR = new Creator<CycleViewPagerItemBean>() {
        @Override
        public CycleViewPagerItemBean createFromParcel(Parcel in) {
            return new CycleViewPagerItemBean(in);
        }

        @Override
        public CycleViewPagerItemBean[] newArray(int size) {
            return new CycleViewPagerItemBean[size];
        }
    };
}

/*
 * Parcelable list of order records, each with a name, URL and timestamp. The outer bean writes its
 * list with writeList and restores it with readList, using RecordBean's class loader. Each record
 * writes and reads its three strings in the same fixed order.
 */
package com.melvitix.aldemex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoBean implements Parcelable {
    /**
     * A field named List can coexist with the type java.util.List because Java keeps type and
     * variable names apart. Inside this class, List<RecordBean> still means the type.
     */
    private List<RecordBean> List;

    public List<RecordBean> getList() {
        return List;
    }

    public void setList(List<RecordBean> List) {
        this.List = List;
    }

    public static class RecordBean implements Parcelable {

        private String name;
        private String url;
        private String timestamp;

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeString(this.timestamp);
        }

        public RecordBean() {
        }

        /**
         * Reads name, url and timestamp in the order writeToParcel writes them.
         */
        protected RecordBean(Parcel in) {
            this.name = in.readString();
            this.url = in.readString();
            this.timestamp = in.readString();
        }

        public static final Parcelable.Creator<RecordBean> CREATOR = new Parcelable.Creator<RecordBean>() {
            @Override
            public RecordBean createFromParcel(Parcel source) {
                return new RecordBean(source);
            }

            @Override
            public RecordBean[] newArray(int size) {
                return new RecordBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes the size, then each record through writeValue. For a Parcelable,
        // writeValue records the class name and calls RecordBean.writeToParcel.
        dest.writeList(this.List);
    }

    public OrderInfoBean() {
    }

    protected OrderInfoBean(Parcel in) {
        // Starts from a fresh ArrayList for readList to fill, so List is non-null after
        // unparceling. The class loader lets readList find RecordBean.CREATOR.
        this.List = new ArrayList<RecordBean>();
        in.readList(this.List, RecordBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderInfoBean> CREATOR = new Parcelable.Creator<OrderInfoBean>() {
        @Override
        public OrderInfoBean createFromParcel(Parcel source) {
            return new OrderInfoBean(source);
        }

        @Override
        public OrderInfoBean[] newArray(int size) {
            return new OrderInfoBean[size];
        }
    };
}

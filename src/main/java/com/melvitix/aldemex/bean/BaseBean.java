/*
 * Parcelable root that carries no field data through a parcel and offers the same name-based
 * reflective getter as Base, so subclasses can be read by property name.
 */
package com.melvitix.aldemex.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

public class BaseBean implements Parcelable {
    private static final long serialVersionUID = 1L;

    /**
     * Reads nothing, so subclasses that pass their parcel here, such as ExceptionInfo and
     * JsonError, get no field values back from it.
     */
    protected BaseBean(Parcel in) {
    }

    public static final Creator<BaseBean> CREATOR = new Creator<BaseBean>() {
        @Override
        public BaseBean createFromParcel(Parcel in) {
            return new BaseBean(in);
        }

        @Override
        public BaseBean[] newArray(int size) {
            return new BaseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * 获得属性值
     *
     * @param param 属性名字
     * @return 属性值
     */
    @SuppressLint("DefaultLocale")
    public Object get(Object param) {
        if (param == null) {
            return null;
        }

        // 利用反射调用属性对应的get方法
        String newParam = param.toString().substring(0, 1).toUpperCase()
                + param.toString().substring(1);
        // The name must be non-empty: substring(0, 1) runs before this try, so an empty name
        // throws instead of returning null. Only the first character is upper-cased, so
        // "_exceptionMessage" becomes get_exceptionMessage.
        try {
            return this.getClass().getMethod("get" + newParam).invoke(this);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Wraps a list of ExceptionInfo errors. It is built only from a Parcel, which BaseBean ignores, so
 * the list starts null.
 */
package com.melvitix.aldemex.bean;

import android.os.Parcel;

import java.util.List;

public class JsonError extends BaseBean {

    private List<ExceptionInfo> jsonError;

    protected JsonError(Parcel in) {
        super(in);
    }

    public List<ExceptionInfo> getJsonError() {
        return jsonError;
    }

    public void setJsonError(List<ExceptionInfo> jsonError) {
        this.jsonError = jsonError;
    }
}

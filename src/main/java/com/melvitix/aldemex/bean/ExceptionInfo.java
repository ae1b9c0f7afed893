/*
 * Error detail bean with a message, its code, type and URL, and the name of the field it concerns;
 * JsonError holds a list of these.
 */
package com.melvitix.aldemex.bean;

import android.os.Parcel;

public class ExceptionInfo extends BaseBean {

    private String _exceptionMessageUrl;
    private String _exceptionMessageCode;
    private String _exceptionFieldName;
    private String _exceptionMessage;
    private String _exceptionMessageType;

    /**
     * This is the only constructor, and BaseBean reads nothing from the Parcel, so every instance
     * starts with all fields null until the setters run.
     */
    protected ExceptionInfo(Parcel in) {
        super(in);
    }

    /**
     * Underscore-prefixed getters match BaseBean.get, which turns "_exceptionMessageUrl" into
     * get_exceptionMessageUrl.
     */
    public String get_exceptionMessageUrl() {
        return this._exceptionMessageUrl;
    }

    public void set_exceptionMessageUrl(String value) {
        this._exceptionMessageUrl = value;
    }

    public String get_exceptionMessageCode() {
        return this._exceptionMessageCode;
    }

    public void set_exceptionMessageCode(String value) {
        this._exceptionMessageCode = value;
    }

    public String get_exceptionFieldName() {
        return this._exceptionFieldName;
    }

    public void set_exceptionFieldName(String value) {
        this._exceptionFieldName = value;
    }

    public String get_exceptionMessage() {
        return this._exceptionMessage;
    }

    public void set_exceptionMessage(String value) {
        this._exceptionMessage = value;
    }

    public String get_exceptionMessageType() {
        return this._exceptionMessageType;
    }

    public void set_exceptionMessageType(String value) {
        this._exceptionMessageType = value;
    }
}

/*
 * Carries the details of one error as five String fields: a message, its type and code, the name
 * of the field it concerns, and a URL. Every accessor is a direct get or set with no validation,
 * so any field reads null until its setter is called.
 */
package com.evrilia.aldemex.bean.error;

import com.evrilia.aldemex.util.parseutils.Base;

public class ExceptionInfo extends Base {
    /**
     * The leading underscore in each field name carries into the accessor names, so callers use
     * get_exceptionMessage rather than getExceptionMessage.
     */
    private String _exceptionMessageUrl;
    private String _exceptionFieldName;
    private String _exceptionMessage;
    private String _exceptionMessageType;
    private String _exceptionMessageCode;

    public String get_exceptionMessageCode() {
        return _exceptionMessageCode;
    }

    public void set_exceptionMessageCode(String _exceptionMessageCode) {
        this._exceptionMessageCode = _exceptionMessageCode;
    }

    public String get_exceptionFieldName() {
        return _exceptionFieldName;
    }

    public void set_exceptionFieldName(String _exceptionFieldName) {
        this._exceptionFieldName = _exceptionFieldName;
    }


    public String get_exceptionMessage() {
        return _exceptionMessage;
    }

    public void set_exceptionMessage(String _exceptionMessage) {
        this._exceptionMessage = _exceptionMessage;
    }

    public String get_exceptionMessageType() {
        return _exceptionMessageType;
    }

    public void set_exceptionMessageType(String _exceptionMessageType) {
        this._exceptionMessageType = _exceptionMessageType;
    }

    public String get_exceptionMessageUrl() {
        return _exceptionMessageUrl;
    }

    public void set_exceptionMessageUrl(String _exceptionMessageUrl) {
        this._exceptionMessageUrl = _exceptionMessageUrl;
    }
}

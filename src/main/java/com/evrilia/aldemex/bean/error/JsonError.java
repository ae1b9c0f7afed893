/*
 * Wraps a list of ExceptionInfo entries. The setter keeps the caller's own list, not a copy.
 */
package com.evrilia.aldemex.bean.error;

import com.evrilia.aldemex.util.parseutils.Base;

import java.util.List;

public class JsonError extends Base {

    private List<ExceptionInfo> jsonError ;

    public List<ExceptionInfo> getJsonError() {
        return jsonError;
    }

    public void setJsonError(List<ExceptionInfo> jsonError) {
        this.jsonError = jsonError;
    }
}

/*
 * Carries a name and number pair, set through the constructor or setters; declaring the
 * two-argument constructor removes the default one, so both values must be supplied.
 */
package com.evrilia.aldemex.bean.ocr;

import com.evrilia.aldemex.util.parseutils.Base;

public class IdCard extends Base {
    public IdCard(String idName, String idNo) {
        IdName = idName;
        IdNo = idNo;
    }

    private String IdName;
    private String IdNo;

    public String getIdName() {
        return IdName;
    }

    public void setIdName(String idName) {
        IdName = idName;
    }

    public String getIdNo() {
        return IdNo;
    }

    public void setIdNo(String idNo) {
        IdNo = idNo;
    }
}

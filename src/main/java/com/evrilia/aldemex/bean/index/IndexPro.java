/*
 * Describes one product entry as sixteen String fields covering its code and name, type, risk
 * level, currency, minimum amounts, rates, dividend mode and display order. Each field has a plain
 * getter and setter with no parsing or checks. Values therefore arrive and leave as text, and any
 * field not yet set reads null.
 */
package com.evrilia.aldemex.bean.index;

import com.evrilia.aldemex.util.parseutils.Base;

public class IndexPro extends Base{

    /**
     * Amount fields such as this one and PerMinInvest are Strings. Compared as text they misorder:
     * String.compareTo ranks "500" above "1000". Arithmetic on them needs a parse, which fails on
     * blank or non-numeric input.
     */
    private String AgreeLowestAmt;
    private String Currency;
    private String DivMode;
    /**
     * MainPushOrder is also text, so numeric ordering needs parsing first, since "10" precedes "2"
     * as a String.
     */
    private String MainPushOrder;
    private String PerMinInvest;
    private String PrdAd;
    private String PrdAttrib;
    private String PrdCode;
    private String PrdDesc;
    private String PrdName;
    private String PrdRiskLevName;
    /**
     * PrdType and PrdTypeName are separate fields, and setting one does not update the other. A
     * caller changing the type must set both.
     */
    private String PrdType;
    private String PrdTypeName;
    /**
     * RateDesc is stored apart from UnitRate, and nothing here keeps the two in step. Updating one
     * leaves the other as it was.
     */
    private String RateDesc;
    private String TaCode;
    private String UnitRate;

    public String getPrdTypeName() {
        return PrdTypeName;
    }

    public void setPrdTypeName(String prdTypeName) {
        PrdTypeName = prdTypeName;
    }

    public String getMainPushOrder() {
        return MainPushOrder;
    }

    public void setMainPushOrder(String mainPushOrder) {
        MainPushOrder = mainPushOrder;
    }

    public String getPrdCode() {
        return PrdCode;
    }

    public void setPrdCode(String prdCode) {
        PrdCode = prdCode;
    }

    public String getPrdDesc() {
        return PrdDesc;
    }

    public void setPrdDesc(String prdDesc) {
        PrdDesc = prdDesc;
    }

    public String getAgreeLowestAmt() {
        return AgreeLowestAmt;
    }

    public void setAgreeLowestAmt(String agreeLowestAmt) {
        AgreeLowestAmt = agreeLowestAmt;
    }

    public String getDivMode() {
        return DivMode;
    }

    public void setDivMode(String divMode) {
        DivMode = divMode;
    }

    public String getUnitRate() {
        return UnitRate;
    }

    public void setUnitRate(String unitRate) {
        UnitRate = unitRate;
    }

    public String getPrdType() {
        return PrdType;
    }

    public void setPrdType(String prdType) {
        PrdType = prdType;
    }

    public String getPrdAttrib() {
        return PrdAttrib;
    }

    public void setPrdAttrib(String prdAttrib) {
        PrdAttrib = prdAttrib;
    }

    public String getPrdName() {
        return PrdName;
    }

    public void setPrdName(String prdName) {
        PrdName = prdName;
    }

    public String getRateDesc() {
        return RateDesc;
    }

    public void setRateDesc(String rateDesc) {
        RateDesc = rateDesc;
    }

    public String getTaCode() {
        return TaCode;
    }

    public void setTaCode(String taCode) {
        TaCode = taCode;
    }

    public String getPrdAd() {
        return PrdAd;
    }

    public void setPrdAd(String prdAd) {
        PrdAd = prdAd;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getPrdRiskLevName() {
        return PrdRiskLevName;
    }

    public void setPrdRiskLevName(String prdRiskLevName) {
        PrdRiskLevName = prdRiskLevName;
    }

    public String getPerMinInvest() {
        return PerMinInvest;
    }

    public void setPerMinInvest(String perMinInvest) {
        PerMinInvest = perMinInvest;
    }
}

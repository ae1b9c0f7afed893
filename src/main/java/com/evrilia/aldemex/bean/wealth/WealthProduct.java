/*
 * Describes one wealth product as sixteen string fields: type and type name, attribute, name, rate
 * text, codes, currency, amount limits, dividend mode, conversion rate, description, advert text,
 * display order and risk level name. WealthProductList groups these objects in nested lists. All
 * values stay as text, so amounts and rates must be parsed before any arithmetic, and any field
 * never set reads as null.
 */
package com.evrilia.aldemex.bean.wealth;

import com.evrilia.aldemex.util.parseutils.Base;

public class WealthProduct extends Base {
	private String PrdType;// 产品类型
	private String PrdAttrib;// 产品属性
	private String PrdName;// 产品名称
	private String RateDesc;// 利率描述
	private String TaCode;
	private String PrdAd;// 产品广告
	private String PrdCode;
	private String Currency;
	private String AgreeLowestAmt;
	private String DivMode;
	private String PerMinInvest;// 每份最小投资额
	/**
	 * PerMinInvest and UnitRate are text as well; a value such as "1.05" has to be converted to a
	 * number before it can take part in an amount calculation.
	 */
	private String UnitRate;// 折算率
	private String PrdDesc;// 产品描述
	/**
	 * Because MainPushOrder is a String, sorting on it directly is lexical: "10" comes before "9"
	 * unless each value is parsed to a number first.
	 */
	private String MainPushOrder;// 排序
	private String PrdTypeName;// 产品类型描述
	private String PrdRiskLevName;// 风险类型描述

	/**
	 * The accessors follow a different order from the fields, so find each by name; every getter
	 * returns its field unchanged and every setter overwrites it.
	 */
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

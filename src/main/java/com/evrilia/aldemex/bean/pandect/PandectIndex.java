/*
 * Holds a summary of one account as strings: open status, asset and balance figures, incomes,
 * points, red packet count, account numbers, card bank name and logo URL. Every value, including
 * the numeric-looking ones, is a String, so any arithmetic or comparison needs parsing first. The
 * fields have no defaults, so any field never set reads as null.
 */
package com.evrilia.aldemex.bean.pandect;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * ClassName: PandectIndex
 * </p>
 *
 *			{"IsOpenAcct":"0","AssetSummary":"0.00","AcNo":"","AcctNo":"",
 *			"AcctAvailBal":"0.00","PointBal":"","RedPacketNum":"0"}
 **/
public class PandectIndex extends Base {

	/**
	 * BankLogoUrl, CardBankName, YesterdayIncome and TotalIncome do not appear in the sample JSON
	 * above; the other seven field names match its keys exactly, including case.
	 */
	private String BankLogoUrl;
	private String CardBankName;
	private String YesterdayIncome;
	private String TotalIncome;
	/**
	 * In the sample, IsOpenAcct is "0" and amounts such as "0.00" arrive as formatted text, while
	 * AcNo, AcctNo and PointBal appear as empty strings rather than being absent.
	 */
	private String IsOpenAcct;
	private String AssetSummary;
	private String AcNo;
	private String AcctNo;
	private String RedPacketNum;
	private String PointBal;
	private String AcctAvailBal;
	public String getBankLogoUrl() {
		return BankLogoUrl;
	}
	public void setBankLogoUrl(String bankLogoUrl) {
		BankLogoUrl = bankLogoUrl;
	}
	public String getCardBankName() {
		return CardBankName;
	}
	public void setCardBankName(String cardBankName) {
		CardBankName = cardBankName;
	}
	public String getYesterdayIncome() {
		return YesterdayIncome;
	}
	public void setYesterdayIncome(String yesterdayIncome) {
		YesterdayIncome = yesterdayIncome;
	}
	public String getTotalIncome() {
		return TotalIncome;
	}
	public void setTotalIncome(String totalIncome) {
		TotalIncome = totalIncome;
	}
	public String getIsOpenAcct() {
		return IsOpenAcct;
	}
	public void setIsOpenAcct(String isOpenAcct) {
		IsOpenAcct = isOpenAcct;
	}
	public String getAssetSummary() {
		return AssetSummary;
	}
	public void setAssetSummary(String assetSummary) {
		AssetSummary = assetSummary;
	}
	public String getAcNo() {
		return AcNo;
	}
	public void setAcNo(String acNo) {
		AcNo = acNo;
	}
	public String getAcctNo() {
		return AcctNo;
	}
	public void setAcctNo(String acctNo) {
		AcctNo = acctNo;
	}
	public String getRedPacketNum() {
		return RedPacketNum;
	}
	public void setRedPacketNum(String redPacketNum) {
		RedPacketNum = redPacketNum;
	}
	public String getPointBal() {
		return PointBal;
	}
	public void setPointBal(String pointBal) {
		PointBal = pointBal;
	}
	public String getAcctAvailBal() {
		return AcctAvailBal;
	}
	public void setAcctAvailBal(String acctAvailBal) {
		AcctAvailBal = acctAvailBal;
	}

}

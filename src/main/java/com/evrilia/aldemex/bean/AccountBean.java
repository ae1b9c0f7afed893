/*
 * Holds one transaction-statement record as plain public String fields, each also reachable
 * through a getter/setter pair that reads or writes that field directly and nothing else, so
 * `bean.TransAmt` and `bean.getTransAmt()` are interchangeable. Values are kept exactly as
 * supplied, with no validation or conversion.
 */
package com.evrilia.aldemex.bean;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * @Title 交易流水bean
 */

public class AccountBean extends Base {
    /**
     * Every field is a String, including amount and dates, so a caller must parse TransAmt before
     * doing arithmetic and compare codes with equals rather than as numbers.
     */
    public String TransMonth;        //交易月份
    public String MerName;        //账单描述
    public String TransAmt;        //交易金额
    public String TransType;       //交易类型
    public String TransSeq;        //交易流水
    public String TransTime;        //交易日期
    /**
     * The codes are strings such as "01" and "05", so compare them with equals; "1" would not
     * match "01".
     */
    public String Status;       //审核状态  01 已提交等待审核（初始状态）     02 审核不通过     03 发放水电表返现     04 生成缴费通知单（仅水电费返现单据使用）     05已出账
    public String VoucherNum;       //凭单号
    public String OrderNo;       //订单号
    /**
     * Only "01" and "02" are documented here; any other value is stored unchanged.
     */
    public String BusinessType;       //业务类型 01物业费 02水电费

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getVoucherNum() {
        return VoucherNum;
    }

    public void setVoucherNum(String voucherNum) {
        VoucherNum = voucherNum;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        BusinessType = businessType;
    }

    @Override
    public String toString() {
        return "AccountBean{" +
                "TransMonth='" + TransMonth + '\'' +
                ", MerName='" + MerName + '\'' +
                ", TransAmt='" + TransAmt + '\'' +
                ", TransType='" + TransType + '\'' +
                ", TransSeq='" + TransSeq + '\'' +
                ", TransTime='" + TransTime + '\'' +
                '}';
    }

    public String getTransMonth() {
        return TransMonth;
    }

    public void setTransMonth(String transMonth) {
        TransMonth = transMonth;
    }

    public String getMerName() {
        return MerName;
    }

    public void setMerName(String merName) {
        MerName = merName;
    }

    public String getTransAmt() {
        return TransAmt;
    }

    public void setTransAmt(String transAmt) {
        TransAmt = transAmt;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public String getTransSeq() {
        return TransSeq;
    }

    public void setTransSeq(String transSeq) {
        TransSeq = transSeq;
    }

    public String getTransTime() {
        return TransTime;
    }

    public void setTransTime(String transTime) {
        TransTime = transTime;
    }
}

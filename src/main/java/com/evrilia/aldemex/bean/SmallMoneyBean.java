/*
 * Holds one row of a small-payment transaction list as twenty-one public String fields, each
 * paired with a getter and setter that only reads or writes it. The fields have no inline
 * documentation, and nothing here checks or converts their values, so amounts, times and status
 * codes keep whatever form they were given in. SmallMoneyDetailBean holds the per-record detail
 * view and shares some field names, such as PayeeAcctNo, Status and TransTypeFlag.
 */
package com.evrilia.aldemex.bean;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * @Title 小额打款流水bean  本类为流水列表所需字段
 */

public class SmallMoneyBean extends Base {
    public String SerialsSeq;
    public String CreateTime;
    public String AccountId;
    /**
     * A type flag kept alongside TransType; SmallMoneyDetailBean documents codes such as M00 and
     * M01 for its field of the same name.
     */
    public String TransTypeFlag;
    public String PayeeAcctNo;
    public String TransType;
    public String UpdateTime;
    public String OpenBankId;
    public String ArrivedTime;
    public String BankJnlNo;
    public String PayerAcctNo;
    public String TrsCry;
    public String TrsJnlNo;
    /**
     * The amount is text, so any formatting or summing requires parsing first. The detail bean
     * names its equivalent field Amount rather than TrsAmount.
     */
    public String TrsAmount;
    public String UserSeq;
    public String TransMonth;
    /**
     * StatusMsg is a separate string from Status, and neither is derived from the other in this
     * class.
     */
    public String StatusMsg;
    /**
     * TransMonth and TransTime are independent strings, so setting one does not update the other.
     */
    public String TransTime;
    public String OrderId;
    public String Remark;
    /**
     * Status is declared last but is accessed like every other field, directly or through
     * getStatus/setStatus.
     */
    public String Status;

    public String getTransTypeFlag() {
        return TransTypeFlag;
    }

    public void setTransTypeFlag(String transTypeFlag) {
        TransTypeFlag = transTypeFlag;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPayeeAcctNo() {
        return PayeeAcctNo;
    }

    public void setPayeeAcctNo(String payeeAcctNo) {
        PayeeAcctNo = payeeAcctNo;
    }

    public String getStatusMsg() {
        return StatusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        StatusMsg = statusMsg;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getArrivedTime() {
        return ArrivedTime;
    }

    public void setArrivedTime(String arrivedTime) {
        ArrivedTime = arrivedTime;
    }

    public String getUserSeq() {
        return UserSeq;
    }

    public void setUserSeq(String userSeq) {
        UserSeq = userSeq;
    }

    public String getTrsCry() {
        return TrsCry;
    }

    public void setTrsCry(String trsCry) {
        TrsCry = trsCry;
    }

    public String getPayerAcctNo() {
        return PayerAcctNo;
    }

    public void setPayerAcctNo(String payerAcctNo) {
        PayerAcctNo = payerAcctNo;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getOpenBankId() {
        return OpenBankId;
    }

    public void setOpenBankId(String openBankId) {
        OpenBankId = openBankId;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public String getTrsAmount() {
        return TrsAmount;
    }

    public void setTrsAmount(String trsAmount) {
        TrsAmount = trsAmount;
    }

    public String getBankJnlNo() {
        return BankJnlNo;
    }

    public void setBankJnlNo(String bankJnlNo) {
        BankJnlNo = bankJnlNo;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSerialsSeq() {
        return SerialsSeq;
    }

    public void setSerialsSeq(String serialsSeq) {
        SerialsSeq = serialsSeq;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getTrsJnlNo() {
        return TrsJnlNo;
    }

    public void setTrsJnlNo(String trsJnlNo) {
        TrsJnlNo = trsJnlNo;
    }

    public String getTransMonth() {
        return TransMonth;
    }

    public void setTransMonth(String transMonth) {
        TransMonth = transMonth;
    }

    public String getTransTime() {
        return TransTime;
    }

    public void setTransTime(String transTime) {
        TransTime = transTime;
    }
}

/*
 * Holds the detail of a single small-payment transfer as public fields with getters and setters
 * that only read and write them. All of the fields are Strings except _EnData, a boolean, and the
 * two underscore-prefixed fields produce accessor names such as get_ChannelId and is_EnData.
 */
package com.evrilia.aldemex.bean;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * @Title 小额打款流水的流水详情bean  本类为流水详情列表所需字段
 */

public class SmallMoneyDetailBean extends Base {
    public String PayeeAcctNo; //收款人账号
    public String CardBankId; //收款人开户行ID
    /**
     * Only the last four digits of the paying card are held here, separate from the full
     * PayerAcctNo.
     */
    public String LastFAcctNo; //付款卡后四位
    public String ArrivedTime; //到账时间
    /**
     * The status codes "00" to "03" are strings, so compare them with equals; unlisted values are
     * stored without a check.
     */
    public String Status; //打款状态 00:待打款 01:打款中 02:打款成功 ,03:打款失败
    public String PayerAcctNo;//付款 公司账号
    public String CreateTime;
    /**
     * Unlike SmallMoneyBean, which names its amount TrsAmount, this class uses Amount. It is still
     * a String, so parse it before doing arithmetic.
     */
    public String Amount;
    public String CardBankName;//开户行名称
    public String _ChannelId;//渠道代码
    /**
     * As a primitive boolean this field defaults to false when it is never set, so an unset record
     * looks the same as one marked unencrypted.
     */
    public boolean _EnData;//boolean数据为true=加密了
    /**
     * The documented flag values are M00 and M01; any other value is kept as given.
     */
    public String TransTypeFlag; //小额打款类型：M00-自主打款码2元 M01-物业账户3元
    public String TransType;
    public String LoginType; // 当前token对应的人员角色 MBankUser 商户管理

    public String OrderId; //当前数据订单ID

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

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

    public String getCardBankId() {
        return CardBankId;
    }

    public void setCardBankId(String cardBankId) {
        CardBankId = cardBankId;
    }

    public String getLastFAcctNo() {
        return LastFAcctNo;
    }

    public void setLastFAcctNo(String lastFAcctNo) {
        LastFAcctNo = lastFAcctNo;
    }

    public String getArrivedTime() {
        return ArrivedTime;
    }

    public void setArrivedTime(String arrivedTime) {
        ArrivedTime = arrivedTime;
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

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCardBankName() {
        return CardBankName;
    }

    public void setCardBankName(String cardBankName) {
        CardBankName = cardBankName;
    }

    public String get_ChannelId() {
        return _ChannelId;
    }

    public void set_ChannelId(String _ChannelId) {
        this._ChannelId = _ChannelId;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    /**
     * Because the field is boolean, the getter follows the is- prefix and becomes is_EnData rather
     * than get_EnData.
     */
    public boolean is_EnData() {
        return _EnData;
    }

    public void set_EnData(boolean _EnData) {
        this._EnData = _EnData;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }
}

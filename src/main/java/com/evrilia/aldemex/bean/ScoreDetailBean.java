/*
 * Holds a single points transaction for a detail view as public String fields with getters and
 * setters that only read and write them. It matches ScoreBean field for field except that it has
 * no TransMonth.
 */
package com.evrilia.aldemex.bean;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * @Title 积分详情bean
 */

public class ScoreDetailBean extends Base {
    public String UserId;         //用户编号
    public String TrsTime;         //交易时间
    public String TrsFlag;         //收入/消费类型
    public String PointJnlNo;       //交易流水号
    /**
     * Described here as the transaction status, where ScoreBean labels the same-named field as an
     * audit status; both are stored as opaque strings.
     */
    public String Status;       //交易状态
    public String TrsCode;         //交易类型
    /**
     * The points amount stays as text; parse it before doing any arithmetic.
     */
    public String TrsScore;         //交易分
    /**
     * OrderId, ChannelId and ChannelJnl together identify the transaction on the processing and
     * channel sides and are kept as supplied.
     */
    public String OrderId;         //云处理流水
    public String ChannelId;         //渠道代码
    public String ChannelJnl;         //渠道流水

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTrsTime() {
        return TrsTime;
    }

    public void setTrsTime(String trsTime) {
        TrsTime = trsTime;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getTrsFlag() {
        return TrsFlag;
    }

    public void setTrsFlag(String trsFlag) {
        TrsFlag = trsFlag;
    }

    public String getPointJnlNo() {
        return PointJnlNo;
    }

    public void setPointJnlNo(String pointJnlNo) {
        PointJnlNo = pointJnlNo;
    }

    public String getTrsCode() {
        return TrsCode;
    }

    public void setTrsCode(String trsCode) {
        TrsCode = trsCode;
    }

    public String getTrsScore() {
        return TrsScore;
    }

    public void setTrsScore(String trsScore) {
        TrsScore = trsScore;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public String getChannelJnl() {
        return ChannelJnl;
    }

    public void setChannelJnl(String channelJnl) {
        ChannelJnl = channelJnl;
    }
}

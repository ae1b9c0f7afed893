/*
 * Holds one points-ledger record for a list view as public String fields with getters and setters
 * that only read and write them. It carries the same fields as ScoreDetailBean plus TransMonth,
 * which is used to group entries by month.
 */
package com.evrilia.aldemex.bean;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * @Title 我的积分bean
 */

public class ScoreBean extends Base {
    /**
     * This month field is the one member that ScoreDetailBean lacks.
     */
    public String TransMonth;         //交易月份
    public String UserId;         //用户编号
    public String TrsTime;         //交易时间
    /**
     * The income/spend distinction is stored as a raw code; the sign of TrsScore is not adjusted
     * here, so a caller must combine it with this flag.
     */
    public String TrsFlag;         //收入/消费类型
    public String PointJnlNo;       //交易流水号
    /**
     * No status codes are defined in this class, so values are stored and returned exactly as
     * supplied.
     */
    public String Status;       //审核状态
    public String TrsCode;         //交易类型
    /**
     * The point amount is a String, so it must be parsed before it can be summed or compared
     * numerically; text such as "10" sorts before "9".
     */
    public String TrsScore;         //交易分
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

    public String getTransMonth() {
        return TransMonth;
    }

    public void setTransMonth(String transMonth) {
        TransMonth = transMonth;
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

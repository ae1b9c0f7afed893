/*
 * Holds the six String values needed for a recharge request: a token name, two account numbers,
 * session and channel ids, and a bank name. Each is accessed through a plain getter and setter
 * with no checks. Its fields match DepoistPre one for one, but the classes are separate types, so
 * one cannot be passed where the other is expected.
 */
package com.evrilia.aldemex.bean.moeny;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * 充值 所需的 bean
 */
public class RechargePre extends Base {

    private String _rTokenName;
    private String AcNo;
    private String AcctNo;
    private String _SessionId;
    private String _ChannelId;
    private String CardBankName;    // 银行名称

    public String getAcNo() {
        return AcNo;
    }

    public void setAcNo(String acNo) {
        AcNo = acNo;
    }

    public String get_rTokenName() {
        return _rTokenName;
    }

    public void set_rTokenName(String _rTokenName) {
        this._rTokenName = _rTokenName;
    }

    public String getAcctNo() {
        return AcctNo;
    }

    public void setAcctNo(String acctNo) {
        AcctNo = acctNo;
    }

    public String get_SessionId() {
        return _SessionId;
    }

    public void set_SessionId(String _SessionId) {
        this._SessionId = _SessionId;
    }

    public String get_ChannelId() {
        return _ChannelId;
    }

    public void set_ChannelId(String _ChannelId) {
        this._ChannelId = _ChannelId;
    }

    public String getCardBankName() {
        return CardBankName;
    }

    public void setCardBankName(String cardBankName) {
        CardBankName = cardBankName;
    }

}

/*
 * Holds six String values used before a deposit: a token name, two account numbers, session and
 * channel ids, and the card's bank name. Its fields and accessors match RechargePre, but the
 * classes are separate, so a field added to one must be added to the other by hand.
 */
package com.evrilia.aldemex.bean.moeny;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * 充值的Bean
 */
public class DepoistPre extends Base {

    private String _rTokenName;
    /**
     * AcNo and AcctNo are distinct fields with separate accessors, and nothing here copies one
     * into the other.
     */
    private String AcNo;
    private String AcctNo;
    private String _SessionId;
    private String _ChannelId;
    private String CardBankName;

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

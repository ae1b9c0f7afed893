/*
 * Groups string fields about a bank account and card: account number, bank and card-bank
 * identifiers, card bank name, a BankInner value, and session and channel identifiers. Each field
 * is read and written only through its own getter and setter, with no validation or derived
 * values, so an unset field reads as null.
 */
package com.evrilia.aldemex.bean.openacc;

import com.evrilia.aldemex.util.parseutils.Base;

public class BankNameQry extends Base {
    private String BankId;
    private String CardBankId;
    private String AcctNo;
    /**
     * The underscore prefix carries into the accessor names, get_SessionId and set_SessionId, and
     * likewise for _ChannelId.
     */
    private String _SessionId;
    private String _ChannelId;
    private String CardBankName;
    private String BankInner;
    public String getBankId() {
        return BankId;
    }
    public void setBankId(String bankId) {
        BankId = bankId;
    }
    public String getCardBankId() {
        return CardBankId;
    }
    public void setCardBankId(String cardBankId) {
        CardBankId = cardBankId;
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

    public String getBankInner() {
        return BankInner;
    }

    public void setBankInner(String bankInner) {
        BankInner = bankInner;
    }
    
    
}

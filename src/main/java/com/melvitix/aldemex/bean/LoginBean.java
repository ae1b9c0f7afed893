/*
 * Login fields kept as plain strings, covering login mode and id, PinEnc, ticket, CifNo, channel,
 * session and rejection code.
 */
package com.melvitix.aldemex.bean;

public class LoginBean {
    public String LoginMode;
    public String LoginId;
    public String PinEnc;
    public String IsRead;
    public String Ticket;
    public String CifNo;
    public String _ChannelId;
    public String _Session;
    public String _dynamicViewReferer;
    public String LoginType;
    public String _RejCode;
    public String _EnData;
}

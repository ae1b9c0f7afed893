/*
 * Holds a user's profile and session data as plain String fields. It shares every String field of
 * SideData but not its menu list, and adds a device binding, a PIN, a token and a second
 * first-login field. Each accessor is a direct get or set, so unset fields read null.
 */
package com.evrilia.aldemex.bean.menu;

import com.evrilia.aldemex.util.parseutils.Base;

public class UserInfo extends Base {

    private String HeadPic;
    private String GenestureFlag;

    public String getFirstLogin() {
        return FirstLogin;
    }

    public void setFirstLogin(String firstLogin) {
        FirstLogin = firstLogin;
    }

    /**
     * FirstLogin and loginFirst are two independent fields with their own accessors. Setting one
     * leaves the other unchanged, so code must read the same one it wrote.
     */
    private String FirstLogin;
    /**
     * BoundDevice is text like the rest, so any test of whether a device is bound compares the
     * String value.
     */
    private String BoundDevice;
    private String Pin;
    private String loginFirst;
    private String SecretNotice;
    private String UploadIdentityFlag;
    private String _ChannelId;
    private String IsSignTd;
    /**
     * Token is changed only through setToken; nothing else in this class touches it.
     */
    private String Token;


    public String getBoundDevice() {
        return BoundDevice;
    }

    public void setBoundDevice(String boundDevice) {
        BoundDevice = boundDevice;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }

    public String getLoginFirst() {
        return loginFirst;
    }

    public void setLoginFirst(String loginFirst) {
        this.loginFirst = loginFirst;
    }

    public String getIsSignTd() {
        return IsSignTd;
    }

    public void setIsSignTd(String isSignTd) {
        IsSignTd = isSignTd;
    }

    public String getGenestureFlag() {
        return GenestureFlag;
    }

    public void setGenestureFlag(String genestureFlag) {
        GenestureFlag = genestureFlag;
    }

    /**
     * This field and LoginId, LoginType, IsOpenAcct and CifName are declared among the accessors.
     * The field list is therefore spread through the class rather than grouped at the top.
     */
    private String _dynamicViewReferer;
    public String get_dynamicViewReferer() {
        return _dynamicViewReferer;
    }

    public void set_dynamicViewReferer(String _dynamicViewReferer) {
        this._dynamicViewReferer = _dynamicViewReferer;
    }

    private String LoginId;

    public String getLoginId() {
        return LoginId;
    }

    public void setLoginId(String loginId) {
        LoginId = loginId;
    }

    private String LoginType;

    private String IsOpenAcct;
    private String CifName;

    public String getSecretNotice() {
        return SecretNotice;
    }

    public void setSecretNotice(String secretNotice) {
        SecretNotice = secretNotice;
    }

    public String getUploadIdentityFlag() {
        return UploadIdentityFlag;
    }

    public void setUploadIdentityFlag(String uploadIdentityFlag) {
        UploadIdentityFlag = uploadIdentityFlag;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String get_ChannelId() {
        return _ChannelId;
    }

    public void set_ChannelId(String _ChannelId) {
        this._ChannelId = _ChannelId;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String getIsOpenAcct() {
        return IsOpenAcct;
    }

    public void setIsOpenAcct(String isOpenAcct) {
        IsOpenAcct = isOpenAcct;
    }

    public String getCifName() {
        return CifName;
    }

    public void setCifName(String cifName) {
        CifName = cifName;
    }

    public String getPin() {
        return Pin;
    }

    public void setPin(String pin) {
        Pin = pin;
    }
}

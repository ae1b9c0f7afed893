/*
 * Holds the data behind a side menu: user-related flags, names and ids as Strings, plus a list of
 * SideMenuData entries. All accessors store or return values directly. Unset fields read null, and
 * the list returned is the very list passed to setAppLeftMenu, not a copy.
 */
package com.evrilia.aldemex.bean.menu;

import com.evrilia.aldemex.util.parseutils.Base;

import java.util.List;

public class SideData extends Base {

    private String HeadPic;
    private String GenestureFlag;
    
    /**
     * firstLogin starts lowercase unlike its neighbours, yet its accessors are still getFirstLogin
     * and setFirstLogin.
     */
    private String firstLogin;
    private String SecretNotice;
    private String UploadIdentityFlag;
    private String _ChannelId;
    /**
     * AppLeftMenu stays null until set, so code iterating it should check first. An empty list is
     * kept exactly as given.
     */
    private List<SideMenuData> AppLeftMenu;
    /**
     * IsSignTd is a String rather than a boolean, like GenestureFlag and UploadIdentityFlag, so
     * tests on it must compare text values.
     */
    private String IsSignTd;

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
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
     * This field and LoginId, LoginType, IsOpenAcct and CifName below are declared among the
     * accessors rather than at the top. The full field set therefore spans the whole class.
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

    public String getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

   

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

    public String get_ChannelId() {
        return _ChannelId;
    }

    public void set_ChannelId(String _ChannelId) {
        this._ChannelId = _ChannelId;
    }

    public List<SideMenuData> getAppLeftMenu() {
        return AppLeftMenu;
    }

    public void setAppLeftMenu(List<SideMenuData> appLeftMenu) {
        AppLeftMenu = appLeftMenu;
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
}

/*
 * Carries a personal-information query: top-level fields for channel, session, an encryption flag,
 * transaction code, login type and contact details, plus a list of per-user records held in the
 * nested PersonalListBean. Both classes only store and return values, with no validation or
 * defaults beyond Java's, so Strings and the list start as null, booleans as false and ints as 0.
 * The outer bean owns the list only by reference, so the caller that builds the list decides what
 * it contains.
 */
package com.melvitix.aldemex.bean;

import java.util.List;

/**
 * 个人信息查询 实体类
 */

public class PersonalInfoBean {

    private String _ChannelId;
    private String _Session;
    /**
     * A primitive boolean that reads false when never set; its getter uses the is_ prefix rather
     * than get_.
     */
    private boolean _EnData;
    private String MobilePhone;
    private String IdenNum;
    private String TransCode;
    private String LoginType;
    private String Addr;
    private String UserName;
    private String Email;
    /**
     * Stays null until setPersonalList is called, because nothing here creates an empty list, so
     * readers must handle null.
     */
    private List<PersonalListBean> PersonalList;

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getTransCode() {
        return TransCode;
    }

    public void setTransCode(String transCode) {
        TransCode = transCode;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String get_ChannelId() {
        return _ChannelId;
    }

    /**
     * The parameter shares the field's name, so the this. qualifier is what makes the value reach
     * the field; without it the parameter would just be assigned to itself. The same holds for the
     * other this.-qualified setters.
     */
    public void set_ChannelId(String _ChannelId) {
        this._ChannelId = _ChannelId;
    }

    public boolean is_EnData() {
        return _EnData;
    }

    public void set_EnData(boolean _EnData) {
        this._EnData = _EnData;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getIdenNum() {
        return IdenNum;
    }

    public void setIdenNum(String idenNum) {
        IdenNum = idenNum;
    }

    public String get_Session() {
        return _Session;
    }

    public void set_Session(String _Session) {
        this._Session = _Session;
    }

    public List<PersonalListBean> getPersonalList() {
        return PersonalList;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getPersonalList.
     */
    public void setPersonalList(List<PersonalListBean> PersonalList) {
        this.PersonalList = PersonalList;
    }

    /**
     * Static nested, so an entry can be created without a PersonalInfoBean instance; it is the
     * element type of PersonalList.
     */
    public static class PersonalListBean {

        private String UserSeq;
        /**
         * The accessors keep this exact spelling (getEmaiL/setEmaiL), and callers must match it.
         */
        private String EmaiL;
        private String UserName;
        private String HeadIconUrl;
        private String Gender;
        /**
         * EmployeeCertific and OwnerSalesCommon are ints, so they read 0 when never set, while the
         * String fields read null.
         */
        private int EmployeeCertific;
        private String NickName;
        private String MobilePhone;
        private String Street;
        private String ProvInce;
        private String City;
        private String Addr;
        private String IdenNum;
        private String IdenTypeCd;
        private String Remark;
        private String BindCardNo;
        private String UserPlace;
        private int OwnerSalesCommon;

        /**
         * The accessor names follow the field's spelling exactly (getProvInce/setProvInce).
         */
        public String getProvInce() {
            return ProvInce;
        }

        public void setProvInce(String provInce) {
            ProvInce = provInce;
        }

        public String getEmaiL() {
            return EmaiL;
        }

        public void setEmaiL(String emaiL) {
            EmaiL = emaiL;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getHeadIconUrl() {
            return HeadIconUrl;
        }

        public void setHeadIconUrl(String headIconUrl) {
            HeadIconUrl = headIconUrl;
        }

        public String getUserSeq() {
            return UserSeq;
        }

        public void setUserSeq(String userSeq) {
            UserSeq = userSeq;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        public String getUserPlace() {
            return UserPlace;
        }

        public void setUserPlace(String userPlace) {
            UserPlace = userPlace;
        }

        public String getGender() {
            return Gender;
        }

        public void setGender(String gender) {
            Gender = gender;
        }

        public int getEmployeeCertific() {
            return EmployeeCertific;
        }

        public void setEmployeeCertific(int employeeCertific) {
            EmployeeCertific = employeeCertific;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getMobilePhone() {
            return MobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            MobilePhone = mobilePhone;
        }

        public String getAddr() {
            return Addr;
        }

        public void setAddr(String addr) {
            Addr = addr;
        }

        public String getIdenNum() {
            return IdenNum;
        }

        public void setIdenNum(String idenNum) {
            IdenNum = idenNum;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getStreet() {
            return Street;
        }

        public void setStreet(String street) {
            Street = street;
        }

        public String getIdenTypeCd() {
            return IdenTypeCd;
        }

        public void setIdenTypeCd(String idenTypeCd) {
            IdenTypeCd = idenTypeCd;
        }

        public String getBindCardNo() {
            return BindCardNo;
        }

        public void setBindCardNo(String bindCardNo) {
            BindCardNo = bindCardNo;
        }

        public int getOwnerSalesCommon() {
            return OwnerSalesCommon;
        }

        public void setOwnerSalesCommon(int OwnerSalesCommon) {
            this.OwnerSalesCommon = OwnerSalesCommon;
        }
    }


}

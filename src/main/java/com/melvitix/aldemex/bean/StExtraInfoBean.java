/*
 * Holds the address and contact details that go with a shop order, together with the order's
 * parking and financing figures. Every field is a String, including amounts, counts and years, so
 * any parsing or range check is left to the caller. Setters store values as given, and unset
 * fields read as null.
 */
package com.melvitix.aldemex.bean;

/**
 * 商铺实体类 地址信息和联系人信息
 */

public class StExtraInfoBean {
    private String name;//姓名
    private String idNum;//证件号
    private String phone;//手机号
    private String address;//常用居住地址
    private String exigencyName;//联系人_紧急联系人姓名
    private String exigencyPhone;//联系人_ 紧急联系人手机号
    private String orderId;//订单ID
    private String cityInfo;//城市信息
    private String parkingSpaceName;//车位名字
    /**
     * Any string is accepted here; nothing checks it against the documented values or clears
     * fields that belong to the other kind of record.
     */
    private String source;//来源(A:地址信息 B联系人信息)
    /**
     * Kept as text like the count, price and year fields below, so a value such as "12.5" or an
     * empty string is stored as is and must be parsed by whoever uses it.
     */
    private String creditAmount;//融资金额
    private String parkingSpaceNum;//车位个数
    private String parkingSpacePrices;//购置金额(元)
    private String creditYear;//融资年限
    private String uniqSeq;//订单流水

    public String getUniqSeq() {
        return uniqSeq;
    }

    public void setUniqSeq(String uniqSeq) {
        this.uniqSeq = uniqSeq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExigencyName() {
        return exigencyName;
    }

    public void setExigencyName(String exigencyName) {
        this.exigencyName = exigencyName;
    }

    public String getExigencyPhone() {
        return exigencyPhone;
    }

    public void setExigencyPhone(String exigencyPhone) {
        this.exigencyPhone = exigencyPhone;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(String cityInfo) {
        this.cityInfo = cityInfo;
    }

    public String getParkingSpaceName() {
        return parkingSpaceName;
    }

    public void setParkingSpaceName(String parkingSpaceName) {
        this.parkingSpaceName = parkingSpaceName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getParkingSpaceNum() {
        return parkingSpaceNum;
    }

    public void setParkingSpaceNum(String parkingSpaceNum) {
        this.parkingSpaceNum = parkingSpaceNum;
    }

    public String getParkingSpacePrices() {
        return parkingSpacePrices;
    }

    public void setParkingSpacePrices(String parkingSpacePrices) {
        this.parkingSpacePrices = parkingSpacePrices;
    }

    public String getCreditYear() {
        return creditYear;
    }

    public void setCreditYear(String creditYear) {
        this.creditYear = creditYear;
    }
}

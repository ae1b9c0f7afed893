/*
 * Stand-in for the Baidu OCR SDK (not served by any registry; its recognition runs in Baidu's cloud).
 * Only the members the app calls. Reading an ID card from a photo is what no served package can do
 * here: recognizeIDCard reports that the card could not be read, and the app takes its error path.
 */
package com.baidu.ocr.sdk.model;

/** The fields read from an ID card. */
public class IDCardResult {
    private String name;
    private String gender;
    private String ethnic;
    private String birthday;
    private String idNumber;
    private String address;
    private String issueAuthority;
    private String signDate;
    private String expiryDate;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getEthnic() {
        return ethnic;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}

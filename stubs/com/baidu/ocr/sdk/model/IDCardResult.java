/*
 * Stand-in for the Baidu OCR SDK (not served by any registry; its recognition runs in Baidu's cloud).
 * Only the members the app calls.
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

    /** The fields of a card read by OCR.recognizeIDCard (missing ones stay null). */
    public IDCardResult(org.json.JSONObject card) {
        name = card.optString("name", null);
        gender = card.optString("gender", null);
        ethnic = card.optString("ethnic", null);
        birthday = card.optString("birthday", null);
        idNumber = card.optString("idNumber", null);
        address = card.optString("address", null);
        issueAuthority = card.optString("issueAuthority", null);
        signDate = card.optString("signDate", null);
        expiryDate = card.optString("expiryDate", null);
    }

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

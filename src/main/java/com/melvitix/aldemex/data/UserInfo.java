/*
 * Keeps the current user's session state in one lazily created instance returned by getUserInfo,
 * alongside static strings such as cookies, version values and stOrderId that are shared across
 * the whole process. Static methods write login settings to shared preferences through the
 * application context. setAutoLogin turns the can_auto_login flag on and stores the login token
 * and account name, each passed through Base64Util.encryptB64. setPinEnc stores its value as
 * given, and cancelAutoLogin only turns the flag off.
 */
package com.melvitix.aldemex.data;

import com.melvitix.core.util.Base64Util;
import com.melvitix.core.util.SharedPreUtil;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.bean.LoginBean;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;

public class UserInfo {
	public LoginBean loginInfo;
	public boolean isBindCard;
	/**
	 * Static, so all callers share this value, separately from the singleton's instance fields; it
	 * starts as an empty string, not null.
	 */
	public static String cookie="";
	public static String androidcookie="";
	public static String h5cookie="";
	public static String oldVersion="";
	public static String newVersion="";
	public static String newVersionName="";
	public static String h5NewVersion="";
	private String mobile;
	private String idNo;
	private String userName;
	private String headUrl;//头像地址
	private String phone;//手机号
	private String AcctNo;
	private String LoanJnlNo;
	private String loanId;
	private String batchId;
	private String projectId;
	private String loanStepOneData;
	private String interviewOrderId;
	public static String stOrderId="";
	private boolean isLogin;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean login) {
		isLogin = login;
	}

    /**
     * Returns the same instance on every call; the JVM initializes the holder class on first use,
     * so the instance is created lazily and only once, even with concurrent callers.
     */
    public static UserInfo getUserInfo() {
        return UserInfoClass.userInfo;
    }
    
    private static class UserInfoClass {
        private static UserInfo userInfo = new UserInfo();
    }

	public static String getStOrderId() {
		return stOrderId;
	}

	public static void setStOrderId(String stOrderId) {
		UserInfo.stOrderId = stOrderId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAcctNo() {
		return AcctNo;
	}

	public void setAcctNo(String acctNo) {
		AcctNo = acctNo;
	}

	public String getLoanJnlNo() {
		return LoanJnlNo;
	}

	public void setLoanJnlNo(String loanJnlNo) {
		LoanJnlNo = loanJnlNo;
	}

	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getLoanStepOneData() {
		return loanStepOneData;
	}

	public void setLoanStepOneData(String loanStepOneData) {
		this.loanStepOneData = loanStepOneData;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getInterviewOrderId() {
		return interviewOrderId;
	}

	public void setInterviewOrderId(String interviewOrderId) {
		this.interviewOrderId = interviewOrderId;
	}

	/**
	 * Created in setAutoLogin the first time it is needed; it is public and static, so other code
	 * can also read or replace it.
	 */
	public static SharedPreUtil sharedPreUtil;

	/**
	 * 账号自动登录调这里
	 */
	public static void setAutoLogin(String loginToken, String autoLoginName) {
		// The flag and account name go through the static SharedPreferenceUtil, while the token
		// goes through the SharedPreUtil instance, so reading them back must use the matching
		// helper.
		SharedPreferenceUtil.put(
				DRCApplication.getApplication().getApplicationContext(),
				"can_auto_login",true);
		if (sharedPreUtil==null){
			sharedPreUtil = new SharedPreUtil(DRCApplication.getApplication().getApplicationContext());
		}
		sharedPreUtil.setString("loginToken", Base64Util.encryptB64(loginToken)); //登陆凭证
		SharedPreferenceUtil.put(DRCApplication.getApplication().getApplicationContext(),
				"auto_login_name", Base64Util.encryptB64(autoLoginName));  //登陆账号
	}

	/**
	 * Stored exactly as passed, with no Base64Util step, unlike the token and name in
	 * setAutoLogin.
	 */
	public static void setPinEnc(String pinEnc) {
		SharedPreferenceUtil.put(
				DRCApplication.getApplication().getApplicationContext(),
				"pinEnc", pinEnc);
	}


	/**
	 * 退出登录调这里
	 */
	public static void cancelAutoLogin() {

		// Only writes false to the flag; the token and name written by setAutoLogin stay stored.
		SharedPreferenceUtil.put(
				DRCApplication.getApplication().getApplicationContext(),
				"can_auto_login", false);
	}
}

package com.melvitix.framework.entity;

/**
 * The server's answer to the version check (ClientVersionQry): whether a new client is out
 * ("1"), its hint, package URL and name, whether it is forced ("1"), and whether the installed
 * package was found tampered ("1").
 */
public class UpDateInfo {
	private String isUpdate = "";
	private String updateHint = "";
	private String updateUrl = "";
	private String updateVersionName = "";
	private String updateMode = "";
	private String interpolatedFlag = "";

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getUpdateHint() {
		return updateHint;
	}

	public void setUpdateHint(String updateHint) {
		this.updateHint = updateHint;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getUpdateVersionName() {
		return updateVersionName;
	}

	public void setUpdateVersionName(String updateVersionName) {
		this.updateVersionName = updateVersionName;
	}

	public String getUpdateMode() {
		return updateMode;
	}

	public void setUpdateMode(String updateMode) {
		this.updateMode = updateMode;
	}

	public String getInterpolatedFlag() {
		return interpolatedFlag;
	}

	public void setInterpolatedFlag(String interpolatedFlag) {
		this.interpolatedFlag = interpolatedFlag;
	}
}

/*
 * Validates user input by presence and exact length. On failure it shows a centered toast naming
 * the problem and returns false, and it returns true when the input is valid. The SMS code must
 * have 6 characters, the phone number 11 and the image token 4. The password check only requires a
 * non-empty value and shows the caller's own message.
 */
package com.evrilia.aldemex.util;

import android.text.TextUtils;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;

/**
 * 
 * 校验工具类
 */
public class VerifyUtils {

	/**
	 * 校验验证码
	 */
	public static boolean checkSMSCode(BaseActivity baseAct, String authCode) {
		if (TextUtils.isEmpty(authCode)) {
			ToastUtils.showCenterToast(baseAct, R.string.sms_code_empty);
		} else if (authCode.length() != 6) {
			ToastUtils.showCenterToast(baseAct, R.string.sms_code_illegal);
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * 校验手机号码
	 */
	public static boolean checkPhoneNum(BaseActivity baseAct, String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtils.showCenterToast(baseAct, R.string.phone_num_empty);
		} else if (phoneNum.length() != 11) {
			ToastUtils.showCenterToast(baseAct, R.string.phone_num_illegal);
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * 校验验证码
	 */
	public static boolean checkTokenImg(BaseActivity baseAct, String certimg) {
		if (TextUtils.isEmpty(certimg)) {
			ToastUtils.showCenterToast(baseAct, R.string.tokenimg_empty);
		} else if (certimg.length() != 4) {
			ToastUtils.showCenterToast(baseAct, R.string.tokenimg_illegal);
		} else {
			return true;
		}
		
		return false;
	}

	/**
	 * 校验密码
	 */
	public static boolean checkPW(BaseActivity baseAct, String authCode, int strId) {
		// Only emptiness is checked here, and the toast text comes from the strId passed in.
		if (TextUtils.isEmpty(authCode)) {
			ToastUtils.showCenterToast(baseAct, strId);
		}else{
			return true;
		}
		return false;
	}

}

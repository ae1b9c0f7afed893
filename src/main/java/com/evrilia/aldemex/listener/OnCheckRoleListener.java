/*
 * Callback pair for a role check outcome, each carrying a message string.
 */
package com.evrilia.aldemex.listener;

public interface OnCheckRoleListener {
	
	//接入用户/失败
	public void onChechRoleFailedListener(String ToastInfo);
	
	//接入用户/成功
	public void onChechRoleSucceedListener(String ToastInfo);

}

/*
 * Callback pair reporting failure or success, each with a message string.
 */
package com.evrilia.aldemex.listener;

public interface OnActionListener {
	
	//失败回调接口
	public void onActionFailedListener(String ToastInfo);
	
	//成功回调接口
	public void onActionSucceedListener(String ToastInfo);

}

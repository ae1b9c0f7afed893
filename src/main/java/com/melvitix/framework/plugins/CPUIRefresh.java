/*
 * Lets the web page drive the native title bar. Each method goes through the UI interface attached
 * to the entity's WebView, calls the matching back-button or title operation, and replies to the
 * callback with an empty string. When the WebView has no UI interface the call does nothing and no
 * reply is sent.
 */
package com.melvitix.framework.plugins;

import android.app.Activity;

import com.melvitix.core.interf.UIInterface;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.web.CSIIPlugin;

public class CPUIRefresh extends CSIIPlugin {
	private static final String TAG = "CPUIRefresh";

	//########################################################################################################/
	/**
	 * 隐藏后退按钮
	 *
	 * @param entity
	 */
	public void HideBackButton(PluginEntity entity) {
		if(isUIInterface(entity.getActivity())) {
			UIInterface activity = (UIInterface) entity.getActivity();
		}

		if(entity.getWebView().getUiInterface() != null){
			entity.getWebView().getUiInterface().HideBackButton();
			if(entity.getCallback() != null)
				entity.getCallback().callback("");
		}
	}
	//########################################################################################################/
	/**
	 *  显示后退按钮
	 *
	 * @param entity
	 */
	public void ShowBackButton(PluginEntity entity) {
		if(isUIInterface(entity.getActivity())) {
			UIInterface activity = (UIInterface) entity.getActivity();
		}

		if(entity.getWebView().getUiInterface() != null){
			entity.getWebView().getUiInterface().ShowBackButton();
			if(entity.getCallback() != null)
				entity.getCallback().callback("");
		}
	}
	//########################################################################################################/
	/**
	 *  设置title
	 *
	 * @param entity
	 */
	public void SetTitle(PluginEntity entity) {
		if(isUIInterface(entity.getActivity())) {
			UIInterface activity = (UIInterface) entity.getActivity();
		}

		if(entity.getWebView().getUiInterface() != null){
			// The params object converted with toString is used directly as the title text, so the
			// page passes the title itself rather than a keyed object.
			entity.getWebView().getUiInterface().SetTitle(entity.getParams().toString());
			if(entity.getCallback() != null)
				entity.getCallback().callback("");
		}
	}
	//########################################################################################################/

	private static boolean isUIInterface(Activity activity){
		// Returns true when the activity's class implements or extends UIInterface; for a non-null
		// activity this matches an instanceof test.
		if(UIInterface.class.isAssignableFrom(activity.getClass())){
		  return true;
		}else{
		  return false;
		}
	}

}

/*
 * Bundles what one plugin call needs: its parameters, the callback that answers the web side, the
 * CSIIWebView that made the call, and the hosting Activity along with its ActivityInterface view.
 * Setting the web view cascades into setting the activity, and setting the activity fills
 * actInterface when the activity implements that interface.
 */
package com.melvitix.framework.entity;

import android.app.Activity;

import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.util.WebLog;
import com.melvitix.framework.web.CSIIWebView;

public class PluginEntity {
	private Object params = "";
	private WVJBResponseCallback callback = null;
	private CSIIWebView webView = null;
	private Activity activity = null;
	private ActivityInterface actInterface = null;
	
	
	/**
	 * An empty string is returned in place of null, so callers can use the params without a null
	 * check.
	 */
	public Object getParams() {
		if(null == params){
			return "";
		}
		return params;
	}
	public void setParams(Object params) {
		this.params = params;
	}
	public WVJBResponseCallback getCallback() {
		return callback;
	}
	public void setCallback(WVJBResponseCallback callback) {
		this.callback = callback;
	}
	public CSIIWebView getWebView() {
		return webView;
	}
	public void setWebView(CSIIWebView webView) {
		this.webView = webView;
		if(null != webView){
			// The view's activity is copied only when it is non-null, because setActivity calls
			// getClass() on its argument.
			if(webView.getActivity() != null){
				setActivity(webView.getActivity());
			}
		}
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
		// A null activity would throw here, so callers must pass a real one; when the activity
		// does not implement ActivityInterface, actInterface keeps its previous value and only a
		// debug line is logged.
		if(ActivityInterface.class.isAssignableFrom(activity.getClass())){
			setActInterface((ActivityInterface)activity);
		}	else {
			WebLog.d("PluginEntity","ActivityInterface接口转换失败，activity未实现ActivityInterface接口！");	
		}
	}
	public ActivityInterface getActInterface() {
		return actInterface;
	}
	public void setActInterface(ActivityInterface actInterface) {
		this.actInterface = actInterface;
	}	
}

/*
 * Shows or hides a mask dialog owned by the hosting activity on behalf of the web page. Each
 * method confirms via PluginParamsVerify that the entity's activity implements ActivityInterface.
 * It then posts the dialog call to the UI thread and answers the callback with an empty string.
 */
package com.melvitix.framework.plugins;

import android.app.Activity;

import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.util.PluginParamsVerify;
import com.melvitix.framework.util.WebLog;
import com.melvitix.framework.web.CSIIPlugin;

public class CPMask extends CSIIPlugin {

	private static final String TAG = "WebBridge-CPMask";

	// ################################################################################################################/
	/**
	 * 显示遮罩层
	 * 
	 * @param entity
	 */
	public void ShowMask(final PluginEntity entity) {
		WebLog.d(TAG, "ShowMask");
		Activity activity = entity.getActivity();
		if(PluginParamsVerify.isActivityInterface(TAG, activity)){
			final ActivityInterface activityInterface = (ActivityInterface) activity;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					activityInterface.showMaskDialog();
				}
			});
			// The empty-string reply is sent right after posting, so when called off the UI thread
			// it can reach the page before the dialog actually changes. If the activity check
			// fails, no reply is sent at all.
			if(entity.getCallback() != null)
				entity.getCallback().callback("");
		}
	}

	// ################################################################################################################/
	/**
	 * 隐藏遮罩层
	 * 
	 * @param entity
	 */
	public void HideMask(final PluginEntity entity) {
		WebLog.d(TAG, "HideMask");
		Activity activity = entity.getActivity();
		if(PluginParamsVerify.isActivityInterface(TAG, activity)){
			final ActivityInterface activityInterface = (ActivityInterface) activity;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					activityInterface.hideMaskDialog();
				}
			});
			if(entity.getCallback() != null)
				entity.getCallback().callback("");
		}
	}

}

package com.melvitix.framework.web;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.melvitix.framework.callback.CallBackIntent;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.permission.PermissionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity under every screen: a loading mask dialog, activities started for a result with a
 * callback, results handed back to the caller, and permission checks before a task.
 */
public class CSIIActivity extends FragmentActivity implements ActivityInterface {

	private static final int FIRST_REQUEST_CODE = 0x4C00;

	private Dialog maskDialog;
	private final Map<Integer, CallBackIntent> resultCallbacks = new HashMap<Integer, CallBackIntent>();
	private int nextRequestCode = FIRST_REQUEST_CODE;
	private PermissionManager permissionManager;

	/** The dialog that showMaskDialog shows. */
	public void setMaskDialog(Dialog dialog) {
		maskDialog = dialog;
	}

	@Override
	public void showMaskDialog() {
		if (maskDialog != null && !isFinishing() && !maskDialog.isShowing()) {
			maskDialog.show();
		}
	}

	@Override
	public void hideMaskDialog() {
		if (maskDialog != null && maskDialog.isShowing()) {
			maskDialog.dismiss();
		}
	}

	/** Hands the intent to the screen that started this one for a result, and closes this one. */
	@Override
	public void setActivityResultCallback(Intent intent) {
		setResult(RESULT_OK, intent);
		finish();
	}

	/** Starts the activity; its result Intent reaches the callback. */
	@Override
	public void startActivityForResult(Intent intent, CallBackIntent callback) {
		int requestCode = nextRequestCode++;
		resultCallbacks.put(requestCode, callback);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CallBackIntent callback = resultCallbacks.remove(requestCode);
		if (callback != null) {
			callback.onResult(data);
		}
	}

	@Override
	public void checkPermission(String[] permissions, PermissionManager.AsynMethodListener task, Object... args) {
		if (permissionManager == null) {
			permissionManager = new PermissionManager(this);
		}
		permissionManager.checkPermission(permissions, task, args);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (permissionManager == null
				|| !permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}

package com.melvitix.framework.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a task once the screen holds the permissions it needs: at once when they are granted, else
 * after the user grants them in the system's request (the activity hands the answer to
 * {@link #onRequestPermissionsResult}); a refusal runs nothing and says so.
 */
public class PermissionManager {

	public interface AsynMethodListener {
		void executeMethod(Object... args);
	}

	private static final int REQUEST_CODE = 0x5301;

	private final Activity activity;
	private AsynMethodListener pendingTask;
	private Object[] pendingArgs;

	public PermissionManager(Activity activity) {
		this.activity = activity;
	}

	public void checkPermission(String[] permissions, AsynMethodListener task, Object... args) {
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			task.executeMethod(args);
			return;
		}
		pendingTask = task;
		pendingArgs = args;
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
	}

	/** Returns whether the answer belonged to a request made here. */
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || pendingTask == null) {
			return false;
		}
		AsynMethodListener task = pendingTask;
		Object[] args = pendingArgs;
		pendingTask = null;
		pendingArgs = null;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, "权限被拒绝，无法继续操作", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		if (grantResults.length > 0) {
			task.executeMethod(args);
		}
		return true;
	}
}

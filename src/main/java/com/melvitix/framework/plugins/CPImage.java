/*
 * Bridges web-page photo requests to the camera helper. Each public method requires both the
 * entity's activity and its ActivityInterface, asks that interface to check the storage
 * permissions in pers, and from the permission listener starts a PhotoUtil call. That call's
 * string result is handed straight to the entity's callback. The six methods pair up over three
 * PhotoUtil entry points (capture, takePictureCamera and takePictureStorage), with the boolean
 * argument true in each Crop variant and false in the other. No method returns a value, and every
 * result travels asynchronously through the callback.
 */
package com.melvitix.framework.plugins;

import android.Manifest.permission;

import com.melvitix.framework.callback.CallBackString;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.permission.PermissionManager;
import com.melvitix.framework.util.PhotoUtil;
import com.melvitix.framework.util.WebLog;
import com.melvitix.framework.web.CSIIPlugin;

public class CPImage extends CSIIPlugin {

	private static final String TAG = "WebBridge-CPImage";

	/**
	 * Storage read and write permissions are requested before every capture, and all six methods
	 * share this one array instance.
	 */
	private String[] pers = { permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * 拍摄照片<br>
	 *
	 * 无参<br>
	 *
	 * 返回：<br>
	 * base64<br>
	 * 
	 * @param entity
	 *            返回Base64编码<br>
	 */
	public void CapturePhoto(final PluginEntity entity) {
		ActivityInterface actInterface = entity.getActInterface();
		// Both the activity and the interface must be non-null. actInterface was read before this
		// check, so it is only dereferenced inside the branch.
		if (entity.getActivity() != null && entity.getActInterface() != null) {
			// The capture starts only from inside this listener, so it waits on the permission
			// flow. The args passed to executeMethod are ignored.
			actInterface.checkPermission(pers, new PermissionManager.AsynMethodListener() {
				@Override
				public void executeMethod(Object... args) {
					PhotoUtil.getInstance().capture(entity, false, new CallBackString() {
						@Override
						public void onResult(String result) {
							// The PhotoUtil result string is forwarded unchanged to the web side;
							// per the doc above, it is a Base64 image for this variant.
							entity.getCallback().callback(result);
						}
					});
				}
			});
		} else {
			// On this path the callback is never invoked, so the web caller gets no result and
			// only a log line is written.
			WebLog.e(TAG, "Activity或ActivityInterface为空，流程终止！");
		}
	}

	/**
	 * 拍摄照片后裁剪<br>
	 *
	 * 无参<br>
	 *
	 * 返回：<br>
	 * base64<br>
	 * 
	 * @param entity
	 *            返回Base64编码<br>
	 */
	public void CapturePhotoCrop(final PluginEntity entity) {
		ActivityInterface actInterface = entity.getActInterface();
		if (entity.getActivity() != null && entity.getActInterface() != null) {
			actInterface.checkPermission(pers, new PermissionManager.AsynMethodListener() {
				@Override
				public void executeMethod(Object... args) {
					// This is the same flow as CapturePhoto except the flag is true, the value
					// every Crop variant passes.
					PhotoUtil.getInstance().capture(entity, true, new CallBackString() {
						@Override
						public void onResult(String result) {
							entity.getCallback().callback(result);
						}
					});
				}
			});
		} else {
			WebLog.e(TAG, "Activity或ActivityInterface为空，流程终止！");
		}
	}

	/**
	 * 拍摄照片(无压缩)<br>
	 *
	 * 无参<br>
	 *
	 * 返回：<br>
	 * base64<br>
	 * 
	 * @param entity
	 *            返回Base64编码<br>
	 */
	public void CapturePhotoCamera(final PluginEntity entity) {
		ActivityInterface actInterface = entity.getActInterface();
		if (entity.getActivity() != null && entity.getActInterface() != null) {
			actInterface.checkPermission(pers, new PermissionManager.AsynMethodListener() {
				@Override
				public void executeMethod(Object... args) {
					// takePictureCamera replaces capture here, and the result string is again
					// relayed as-is.
					PhotoUtil.getInstance().takePictureCamera(entity, false, new CallBackString() {
						@Override
						public void onResult(String result) {
							entity.getCallback().callback(result);
						}
					});
				}
			});
		} else {
			WebLog.e(TAG, "Activity或ActivityInterface为空，流程终止！");
		}
	}

	/**
	 * 拍摄照片后裁剪(无压缩)<br>
	 *
	 * 无参<br>
	 *
	 * 返回：<br>
	 * base64<br>
	 * 
	 * @param entity
	 *            返回Base64编码<br>
	 */
	public void CapturePhotoCropCamera(final PluginEntity entity) {
		ActivityInterface actInterface = entity.getActInterface();
		if (entity.getActivity() != null && entity.getActInterface() != null) {
			actInterface.checkPermission(pers, new PermissionManager.AsynMethodListener() {
				@Override
				public void executeMethod(Object... args) {
					PhotoUtil.getInstance().takePictureCamera(entity, true, new CallBackString() {
						@Override
						public void onResult(String result) {
							entity.getCallback().callback(result);
						}
					});
				}
			});
		} else {
			WebLog.e(TAG, "Activity或ActivityInterface为空，流程终止！");
		}
	}

	/**
	 * 拍摄照片(无压缩、指定存储路径、指定文件名)<br>
	 *
	 * Params:<br>
	 * filePath 存储路径<br>
	 * picName 文件名<br>
	 *
	 * 返回：<br>
	 * picPath<br>
	 * 
	 * @param entity
	 */
	public void CapturePhotoStorage(final PluginEntity entity) {
		ActivityInterface actInterface = entity.getActInterface();
		if (entity.getActivity() != null && entity.getActInterface() != null) {
			actInterface.checkPermission(pers, new PermissionManager.AsynMethodListener() {
				@Override
				public void executeMethod(Object... args) {
					// Per the doc above, filePath and picName travel inside the entity and the
					// result is a picture path. Nothing is extracted from the params here; the
					// whole entity is passed on.
					PhotoUtil.getInstance().takePictureStorage(entity, false, new CallBackString() {
						@Override
						public void onResult(String result) {
							entity.getCallback().callback(result);
						}
					});
				}
			});
		} else {
			WebLog.e(TAG, "Activity或ActivityInterface为空，流程终止！");
		}
	}

	/**
	 * 拍摄照片后裁剪(无压缩、指定存储路径、指定文件名)<br>
	 *
	 * Params:<br>
	 * filePath 存储路径<br>
	 * picName 文件名<br>
	 *
	 * 返回：<br>
	 * picPath<br>
	 * 
	 * @param entity
	 */
	public void CapturePhotoCropStorage(final PluginEntity entity) {
		ActivityInterface actInterface = entity.getActInterface();
		if (entity.getActivity() != null && entity.getActInterface() != null) {
			actInterface.checkPermission(pers, new PermissionManager.AsynMethodListener() {
				@Override
				public void executeMethod(Object... args) {
					// This is the Crop counterpart of CapturePhotoStorage, with the same
					// permission gate and relay and the flag set to true.
					PhotoUtil.getInstance().takePictureStorage(entity, true, new CallBackString() {
						@Override
						public void onResult(String result) {
							entity.getCallback().callback(result);
						}
					});
				}
			});
		} else {
			WebLog.e(TAG, "Activity或ActivityInterface为空，流程终止！");
		}
	}
}

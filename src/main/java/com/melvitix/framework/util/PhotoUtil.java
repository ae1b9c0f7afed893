/*
 * Each of the three public entry points sends one shot through shoot, which starts the camera
 * through the screen's ActivityInterface and, when crop is set, starts the crop app on the same
 * URI. The result callbacks then lead to reply, which either copies the file or encodes it with
 * toBase64. Each shot's state lives only in the final locals that the callbacks capture, so the
 * singleton holds nothing between shots. The entity's activity must implement ActivityInterface.
 */
package com.melvitix.framework.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.melvitix.framework.callback.CallBackIntent;
import com.melvitix.framework.callback.CallBackString;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.ActivityInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photos for the page (CPImage): the camera app takes one into a file of ours, the crop app
 * optionally crops it, and the page gets it as Base64 JPEG (capture: at most 1024 px and
 * compressed; takePictureCamera: as taken) or, for takePictureStorage, copied to the page's
 * {"filePath","picName"} and named by its path. A cancelled shot gives "".
 */
public class PhotoUtil {

	private static final String TAG = "PhotoUtil";
	/**
	 * Bounds the longer side in the compressed path. For example, a 4000x3000 photo gets
	 * inSampleSize 1, then 2 (2000 px), then 4 (1000 px), and stops there because 1000 is at most
	 * 1024.
	 */
	private static final int MAX_SIDE = 1024;
	private static PhotoUtil instance;

	/**
	 * Lazy and synchronized so that only one instance is made. It keeps no per-shot fields, so
	 * concurrent shots share no data.
	 */
	public static synchronized PhotoUtil getInstance() {
		if (instance == null) {
			instance = new PhotoUtil();
		}
		return instance;
	}

	public void capture(PluginEntity entity, boolean crop, CallBackString callBack) {
		shoot(entity, crop, null, true, callBack);
	}

	public void takePictureCamera(PluginEntity entity, boolean crop, CallBackString callBack) {
		shoot(entity, crop, null, false, callBack);
	}

	public void takePictureStorage(PluginEntity entity, boolean crop, CallBackString callBack) {
		File target;
		try {
			// The params are parsed again from their text, so they must form a JSON object holding
			// both keys. A missing key throws JSONException and the page gets "".
			JSONObject params = new JSONObject(entity.getParams().toString());
			target = new File(params.getString("filePath"), params.getString("picName"));
		} catch (JSONException e) {
			WebLog.e(TAG, "takePictureStorage needs {filePath, picName}: " + entity.getParams());
			callBack.onResult("");
			return;
		}
		shoot(entity, crop, target, false, callBack);
	}

	private void shoot(PluginEntity entity, final boolean crop, final File target, final boolean compress,
			final CallBackString callBack) {
		final Activity activity = entity.getActivity();
		final ActivityInterface act = entity.getActInterface();
		// getExternalFilesDir returns null when shared storage is unavailable, so the app's
		// internal files directory is used instead. The millisecond stamp keeps successive shots
		// apart.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		final File photo = new File(dir != null ? dir : activity.getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		// The authority must be that of a FileProvider the app declares with paths covering this
		// directory; otherwise getUriForFile throws IllegalArgumentException.
		final Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// The returned Intent is ignored. With EXTRA_OUTPUT the camera writes into the file, so
		// success is judged by its length. A missing file also has length 0, so a cancelled shot
		// gives "".
		act.startActivityForResult(camera, new CallBackIntent() {
			@Override
			public void onResult(Intent data) {
				if (photo.length() == 0) {
					callBack.onResult("");
				} else if (crop) {
					// The crop app writes back into the same URI. Its result is not checked, so a
					// cancelled crop still replies with the uncropped photo.
					Intent cropIntent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
							.putExtra("crop", "true").putExtra(MediaStore.EXTRA_OUTPUT, uri)
							.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					act.startActivityForResult(cropIntent, new CallBackIntent() {
						@Override
						public void onResult(Intent cropped) {
							reply(photo, target, compress, callBack);
						}
					});
				} else {
					reply(photo, target, compress, callBack);
				}
			}
		});
	}

	private void reply(File photo, File target, boolean compress, CallBackString callBack) {
		try {
			if (target != null) {
				// The file is copied to the page's location and the temporary file removed, so the
				// page receives the target's path.
				FileUtils.copyFile(photo, target);
				photo.delete();
				callBack.onResult(target.getAbsolutePath());
				return;
			}
			callBack.onResult(toBase64(photo, compress));
			photo.delete();
		} catch (IOException e) {
			WebLog.e(TAG, "photo not handed on: " + e);
			callBack.onResult("");
		}
	}

	private static String toBase64(File photo, boolean compress) throws IOException {
		if (!compress) {
			return Base64.encodeToString(FileUtils.readFileToByteArray(photo), Base64.NO_WRAP);
		}
		// This first pass reads only the dimensions and decodes no pixels. If the file cannot be
		// decoded, the sizes stay -1, the loop does not run, and the second decode returns null.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// The sample size only ever doubles, so the decoder always gets a power of two.
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The JPEG is written at quality 80 and kept in memory before encoding.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

}

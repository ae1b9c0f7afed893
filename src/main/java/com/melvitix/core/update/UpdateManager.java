/*
 * Runs one update prompt. checkUpdate reads the server's flags and either passes at once or shows
 * a dialog whose buttons lead to a download or to the callback. download streams the package into
 * a cache file on the network thread. It posts progress and the result to the main thread, and
 * then hands the file to the installer through a FileProvider URI. A forced update that downloads
 * and writes fine calls neither callback.
 */
package com.melvitix.core.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.melvitix.core.util.LogUtil;
import com.melvitix.framework.callback.onAlertClickListener;
import com.melvitix.framework.entity.UpDateInfo;
import com.melvitix.framework.view.CSIIAlertDialog;
import com.melvitix.framework.view.ViewUtil;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The client update step of the version check: when the server reports a new client, asks the
 * user, downloads the package with a progress bar and hands it to the system installer. A forced
 * update that is refused or fails ends in UpdateFailure; otherwise the check passes.
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";

	public interface UpdateCallBack {
		void updatePass();

		void UpdateFailure();
	}

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate(final UpDateInfo info, final UpdateCallBack callBack) {
		// Only "1" means an update; any other value, null included, passes.
		if (!"1".equals(info.getIsUpdate())) {
			callBack.updatePass();
			return;
		}
		// With updateMode "1" the negative button's label changes, and refusing fails the check
		// instead of passing it.
		final boolean forced = "1".equals(info.getUpdateMode());
		// An empty hint is replaced by a default text followed by the version name.
		String hint = info.getUpdateHint().isEmpty() ? "发现新版本" + info.getUpdateVersionName() : info.getUpdateHint();
		CSIIAlertDialog.createAlertDialog(context, "版本更新", hint, "立即更新", forced ? "退出" : "稍后", false,
				new onAlertClickListener() {
					@Override
					public void onPositive() {
						download(info, forced, callBack);
					}

					@Override
					public void onNegative() {
						if (forced) {
							callBack.UpdateFailure();
						} else {
							callBack.updatePass();
						}
					}
				}).show();
	}

	private void download(UpDateInfo info, final boolean forced, final UpdateCallBack callBack) {
		final ProgressBar bar = ViewUtil.getProgressBar(context);
		RelativeLayout content = new RelativeLayout(context);
		content.addView(bar);
		final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false)
				.setView(ViewUtil.getDownLoadView(context, "正在下载新版本...", content, "", null)).show();
		// The external cache is used when available, else the internal one; the fixed name means
		// each download overwrites the last.
		final File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
				"update.apk");
		Network.getInstance(context).requestGetStreamAsyn(info.getUpdateUrl(), TAG, null, new ResultStreamCallback() {
			@Override
			public void onResponse(InputStream in) {
				// Runs on the network library's thread. try-with-resources closes the file even
				// when a read fails, and the failure goes through onError so the dialog closes on
				// the main thread.
				try (OutputStream out = new FileOutputStream(apk)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} catch (IOException e) {
					onError(null, e);
					return;
				}
				// The installer starts only after the whole stream is written and the file is
				// closed.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						install(apk);
						if (!forced) {
							callBack.updatePass();
						}
					}
				});
			}

			@Override
			public void downloadProgress(final float share, boolean isLast) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// share runs from 0 to 1, so 0.42 sets the bar to 42.
						bar.setProgress((int) (share * 100));
					}
				});
			}

			@Override
			public void onError(Request request, final Exception e) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.e(TAG, "download failed: " + e);
						dialog.dismiss();
						callBack.UpdateFailure();
					}
				});
			}
		});
	}

	private void install(File apk) {
		// The authority must match a FileProvider declared as the package name plus
		// ".fileprovider"; the read grant lets the installer open the file.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}

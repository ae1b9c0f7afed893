/*
 * Runnable that posts a form map to Config.customUrl with the partner, bundle and version query
 * appended, then logs the reply.
 */
package cn.lorreren.android.network;

import android.util.Log;

import cn.lorreren.android.common.Config;

import java.util.Map;

final class CustomPostTask implements Runnable {
	private Map params;

	CustomPostTask(Map params) {
		this.params = params;
	}

	public final void run() {
		String res = HttpHelper.postForm(
				HttpHelper.buildUrl(Config.customUrl), params);
		Log.i("TD", "custom response: " + res);
	}
}

/*
 * Sends form-encoded POST requests and returns the reply as text. fetchProfile posts to the
 * profile path under Config.reportUrl. When Config.customUrl is set, it also sends the same map
 * there on a new thread through CustomPostTask. buildUrl adds the partner, bundle and version
 * query to both targets. Each request goes through postForm, which turns failures into strings.
 */
package cn.lorreren.android.network;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.common.Config;
import cn.lorreren.android.util.Logger;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

@NBSInstrumented
public final class HttpHelper {

	/**
	 * Public entry to the package-private postForm for other packages; unlike fetchProfile, it
	 * adds no buildUrl query.
	 */
	public static String postTo(String url, Map data) {
		return postForm(url, data);
	}

	// 按当前环境请求 profile 接口
	public static String fetchProfile(Map data) {
		// In other environments the URL stays empty, toUrl returns null, and postForm ends in its
		// catch with Logger's error response.
		String url = "";
		// both environments use the server named by the app's fingerprint_url setting
		if (Config.environment.equals("product") || Config.environment.equals("sandbox")) {
			url = buildUrl(Config.reportUrl + "android/profile.json");
		}

		String response = null;
		response = postForm(url, data);
		// 当自定义报告地址时，发起自定义请求
		if (Config.customUrl != null) {
			// The thread gets the same map and reads it after this method may already have
			// returned.
			new Thread(new CustomPostTask(data)).start();
		}
		return response;
	}

	/**
	 * 
	 * @param url
	 * @return null if error occurred
	 */
	private static URL toUrl(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			Logger.debug("HttpHelper", "string to url error");
			if (Logger.DEBUG) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the body on 200, a status message on any other code, and Logger's error response on
	 * any throwable. It does not throw.
	 */
	static final String postForm(String url, Map data) {
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			StringBuilder sb = new StringBuilder();
			Set entries = data.entrySet();
			Iterator<Map.Entry> iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				// Entries with null values are dropped; keys go in as they are and values are
				// UTF-8 URL-encoded, e.g. {a: "x y"} gives "a=x+y&".
				if (entry.getValue() != null) {
					sb.append(entry.getKey())
							.append("=")
							.append(URLEncoder.encode(entry.getValue()
									.toString(), "UTF-8")).append("&");
				}
			}
			if (!data.isEmpty()) {
				// Removes the trailing ampersand, so the example above is sent as "a=x+y".
				sb.deleteCharAt(sb.length() - 1);
			}

			URL httpUrl = toUrl(url);

			if (httpUrl.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) NBSInstrumentation
						.openConnectionWithProxy(httpUrl
								.openConnection(Proxy.NO_PROXY));
				conn = https;
			} else {
				conn = (HttpURLConnection) NBSInstrumentation
						.openConnectionWithProxy(httpUrl
								.openConnection(Proxy.NO_PROXY));
			}

			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			out = conn.getOutputStream();

			out.write(sb.toString().getBytes());
			out.flush();

			int responseCode = conn.getResponseCode();

			// Any code other than 200 yields a message string rather than null, so callers cannot
			// tell it from a body by type.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				String msg = "request failed ,response status:" + responseCode;
				Logger.debug("HttpHelper", msg);
				return msg;
			}

			InputStream result = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					result, "UTF-8"));
			StringBuilder buf = new StringBuilder();

			String line;
			// readLine strips line breaks, so a multi-line body comes back joined into one line.
			while ((line = reader.readLine()) != null) {
				buf.append(line);
			}
			result.close();
			out.close();

			return buf.toString();
		} catch (Throwable t) {
			Logger.debug("HttpHelper", "post请求执行失败！");
			if (Logger.DEBUG) {
				t.printStackTrace();
			}

			return Logger.errorResponse(t).toString();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String buildUrl(String url) {
		// Appends the query unencoded after a "?", e.g. "u" with partner P, bundle B and version V
		// gives "u?partner=P&bundle=B&version=V".
		return url + "?partner=" + FMAgent.partner + "&bundle="
				+ FMAgent.bundle + "&version=" + FMAgent.getVersion();
	}
}

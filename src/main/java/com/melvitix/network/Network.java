/*
 * Builds OkHttp requests from a URL, a tag and parameters, runs them on the shared client of
 * OkHttpClientManager, and hands the outcome to a callback. Every request passes through
 * builder(url, tag), which copies the current headers under their lock, and through one of the
 * withFixed methods, which merge the fixed parameters with the caller's. String and image replies
 * are read in full on OkHttp's thread and only then posted through mainHandler. Stream replies are
 * wrapped by progressStream; the async variants close the response once onResponse returns, while
 * the sync variants leave the returned stream to the caller. The TLS, cookie and cancel methods
 * only delegate to OkHttpClientManager.
 */
package com.melvitix.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.melvitix.network.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultBitmapCallback;
import com.melvitix.network.okhttp.callback.ResultCallback;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.melvitix.network.okhttp.core.OkHttpClientManager;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client. Every request carries the common headers and the fixed request
 * parameters (query parameters of a GET, form fields of a form POST, keys of a JSON POST) and the
 * session cookies kept by {@link OkHttpClientManager}. String and image replies reach their
 * callback on the main thread; stream replies on the thread that reads them.
 */
public class Network {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType OCTET = MediaType.parse("application/octet-stream");

	private static Network instance;

	/**
	 * Bound to the main looper; enqueueString, requestPostBitmapAsyn and deliverError post their
	 * callbacks through it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Insertion-ordered, so headers go out in the order they were set; every access locks on the
	 * map itself.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Insertion-ordered and locked on itself; withFixed copies it first, so fixed parameters lead
	 * the query string or form.
	 */
	private final Map<String, String> fixedParams = new LinkedHashMap<String, String>();

	private Network() {
	}

	public static synchronized Network getInstance(Context context) {
		if (instance == null) {
			instance = new Network();
		}
		return instance;
	}

	/** Replaces the headers sent with every request. */
	public void setHeaders(Map<String, String> headers) {
		// Clear and refill happen under one lock, so a request built on another thread sees either
		// the old set or the new one, never a mix; a null map leaves no headers.
		synchronized (this.headers) {
			this.headers.clear();
			if (headers != null) {
				this.headers.putAll(headers);
			}
		}
	}

	/** Replaces the parameters added to every request. */
	public void setFixedRequestParams(Map<String, String> params) {
		synchronized (fixedParams) {
			fixedParams.clear();
			if (params != null) {
				fixedParams.putAll(params);
			}
		}
	}

	public void AuthenticationOneway(InputStream... certificates) {
		OkHttpClientManager.getInstance().setCertificates(certificates);
	}

	public void AuthenticationBothway(InputStream keyStore, InputStream[] certificates, String password,
			String privateKey) {
		OkHttpClientManager.getInstance().setCertificates(keyStore, certificates, password, privateKey);
	}

	public void closeHostnameVerifier() {
		OkHttpClientManager.getInstance().closeHostnameVerifier();
	}

	public void cancelRequest(Object tag) {
		OkHttpClientManager.getInstance().cancelTag(tag);
	}

	public void clearCookies() {
		OkHttpClientManager.getInstance().clearCookies();
	}

	/** The session cookies as one Cookie header value, e.g. "JSESSIONID=abc". */
	public String getCookie() {
		return OkHttpClientManager.getInstance().getCookie();
	}

	// ------------------------------------------------------------------ requests

	public void requestGetAsyn(String url, Object tag, Map<String, String> params, ResultCallback<String> callback) {
		HttpUrl httpUrl = HttpUrl.parse(url);
		// HttpUrl.parse returns null for text it cannot read as an http or https URL; the error is
		// then posted to the main thread and nothing is sent.
		if (httpUrl == null) {
			deliverError(null, new IllegalArgumentException("bad url: " + url), callback);
			return;
		}
		HttpUrl.Builder b = httpUrl.newBuilder();
		// The caller's entries override fixed ones of the same key while keeping the fixed key's
		// position: fixed {v=1} with params {q=x, v=2} gives ?v=2&q=x. addQueryParameter
		// percent-encodes names and values.
		for (Map.Entry<String, String> e : withFixed(params).entrySet()) {
			b.addQueryParameter(e.getKey(), e.getValue());
		}
		// The two-argument builder is used because the URL has already been checked above.
		enqueueString(builder(b.build().toString(), tag).get(), callback);
	}

	/** POST of form parameters. */
	public void requestPostAsyn(String url, Object tag, Map<String, String> params, ResultCallback<String> callback) {
		// A null builder means the URL error has already been posted, so nothing is enqueued.
		okhttp3.Request.Builder b = builder(url, tag, callback);
		if (b != null) {
			enqueueString(b.post(form(params)), callback);
		}
	}

	/** POST of a JSON string; the fixed parameters join its keys. */
	public void requestPostAsyn(String url, Object tag, String content, ResultCallback<String> callback) {
		okhttp3.Request.Builder b = builder(url, tag, callback);
		if (b != null) {
			// If content is not a JSON object, withFixed returns it unchanged and it is sent
			// without the fixed parameters.
			enqueueString(b.post(RequestBody.create(JSON, withFixed(content))), callback);
		}
	}

	/** POST of form parameters whose reply is an image. */
	public void requestPostBitmapAsyn(String url, Object tag, Map<String, String> params, final ResultBitmapCallback callback) {
		okhttp3.Request.Builder b = builder(url, tag, callback);
		if (b == null) {
			return;
		}
		// Built once so that both error paths report the same request.
		final okhttp3.Request request = b.post(form(params)).build();
		OkHttpClientManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliverError(request, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// checked throws for a non-2xx status; bytes() loads the whole image into
					// memory.
					byte[] bytes = checked(response).bytes();
					final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					// decodeByteArray returns null for data it cannot decode; throwing here sends
					// that case to onError like a network failure.
					if (bitmap == null) {
						throw new IOException("reply is no image");
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(bitmap);
						}
					});
				} catch (IOException e) {
					deliverError(request, e, callback);
				} finally {
					// Runs after either outcome, releasing the connection; the bitmap is already
					// decoded by then.
					response.close();
				}
			}
		});
	}

	/** Multipart POST of the parameters and the files, each file under its map key. */
	public void requestUploadFile(String url, Object tag, Map<String, String> params, Map<String, File> files,
			ResultCallback<String> callback) {
		okhttp3.Request.Builder b = builder(url, tag, callback);
		if (b == null) {
			return;
		}
		// FORM makes the body multipart/form-data; the merged parameters come first, then the
		// files.
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> e : withFixed(params).entrySet()) {
			body.addFormDataPart(e.getKey(), e.getValue());
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				// Each file is sent as application/octet-stream under its own name;
				// RequestBody.create reads the file when the body is written, not here.
				body.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(OCTET, e.getValue()));
			}
		}
		enqueueString(b.post(body.build()), callback);
	}

	public void requestGetStreamAsyn(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
		// A null request means streamRequest has already called onError on this thread.
		okhttp3.Request request = streamRequest(url, tag, params, false, callback);
		if (request != null) {
			enqueueStream(request, callback);
		}
	}

	public void requestPostStreamAsyn(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
		okhttp3.Request request = streamRequest(url, tag, params, true, callback);
		if (request != null) {
			enqueueStream(request, callback);
		}
	}

	/** Runs the GET on the calling thread; returns the reply body, or null after onError. */
	public InputStream requestGetStreamSync(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
		// Blocks the calling thread; on success the caller owns the returned stream and must close
		// it to release the connection.
		return executeStream(streamRequest(url, tag, params, false, callback), callback);
	}

	/** Runs the POST on the calling thread; returns the reply body, or null after onError. */
	public InputStream requestPostStreamSync(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
		return executeStream(streamRequest(url, tag, params, true, callback), callback);
	}

	// ------------------------------------------------------------------ helpers

	private okhttp3.Request.Builder builder(String url, Object tag) {
		// header() replaces any earlier value of the same name.
		okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(url).tag(tag);
		synchronized (headers) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				b.header(e.getKey(), e.getValue());
			}
		}
		return b;
	}

	/** A builder for the URL, or null after handing the callback the malformed URL's error. */
	private okhttp3.Request.Builder builder(String url, Object tag, ResultCallback<?> callback) {
		// The null check comes first so a missing URL gets the same posted error, reading "bad
		// url: null".
		if (url == null || HttpUrl.parse(url) == null) {
			deliverError(null, new IllegalArgumentException("bad url: " + url), callback);
			return null;
		}
		return builder(url, tag);
	}

	private okhttp3.Request streamRequest(String url, Object tag, Map<String, String> params, boolean post,
			ResultStreamCallback callback) {
		// Unlike builder(url, tag, callback), this reports a bad URL by calling onError directly
		// on the calling thread, not through mainHandler.
		HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
		if (httpUrl == null) {
			if (callback != null) {
				callback.onError(null, new IllegalArgumentException("bad url: " + url));
			}
			return null;
		}
		if (post) {
			// For POST the parameters go into a form body and the URL is used as given.
			return builder(url, tag).post(form(params)).build();
		}
		HttpUrl.Builder b = httpUrl.newBuilder();
		for (Map.Entry<String, String> e : withFixed(params).entrySet()) {
			b.addQueryParameter(e.getKey(), e.getValue());
		}
		return builder(b.build().toString(), tag).get().build();
	}

	/**
	 * The fixed parameters are copied under their lock and the caller's entries put on top;
	 * entries with a null key or value are dropped. The result is a new map, so callers iterate it
	 * without holding any lock.
	 */
	private Map<String, String> withFixed(Map<String, String> params) {
		Map<String, String> all = new LinkedHashMap<String, String>();
		synchronized (fixedParams) {
			all.putAll(fixedParams);
		}
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					all.put(e.getKey(), e.getValue());
				}
			}
		}
		return all;
	}

	/**
	 * Keys already in the content win over fixed ones: content {"v":"2"} with fixed {v=1, app=a}
	 * gives {"v":"2","app":"a"}. Null or empty content becomes "{}", so the fixed parameters alone
	 * form the body, and "{}" is sent when there are none. Content that is not a JSON object (an
	 * array, say) throws JSONException and is returned as given.
	 */
	private String withFixed(String content) {
		Map<String, String> fixed;
		synchronized (fixedParams) {
			fixed = new HashMap<String, String>(fixedParams);
		}
		if (content == null || content.isEmpty()) {
			content = "{}";
		}
		if (fixed.isEmpty()) {
			return content;
		}
		try {
			JSONObject json = new JSONObject(content);
			for (Map.Entry<String, String> e : fixed.entrySet()) {
				if (!json.has(e.getKey())) {
					json.put(e.getKey(), e.getValue());
				}
			}
			return json.toString();
		} catch (JSONException notAnObject) {
			return content;
		}
	}

	private FormBody form(Map<String, String> params) {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> e : withFixed(params).entrySet()) {
			body.add(e.getKey(), e.getValue());
		}
		return body.build();
	}

	/**
	 * isSuccessful covers codes 200 to 299; a 404 reply becomes an IOException "HTTP 404 Not
	 * Found" and reaches onError.
	 */
	private static ResponseBody checked(Response response) throws IOException {
		if (!response.isSuccessful() || response.body() == null) {
			throw new IOException("HTTP " + response.code() + " " + response.message());
		}
		return response.body();
	}

	private void enqueueString(okhttp3.Request.Builder b, final ResultCallback<String> callback) {
		final okhttp3.Request request = b.build();
		OkHttpClientManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliverError(request, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// The body is read in full here, on OkHttp's thread, because the finally block
					// closes the response before the posted Runnable runs.
					final String body = checked(response).string();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onResponse(body);
							}
						}
					});
				} catch (IOException e) {
					deliverError(request, e, callback);
				} finally {
					response.close();
				}
			}
		});
	}

	/**
	 * The callback is called directly on OkHttp's thread, with no null check, so it must not be
	 * null here.
	 */
	private void enqueueStream(final okhttp3.Request request, final ResultStreamCallback callback) {
		OkHttpClientManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onError(new Request(request), e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// The response is closed in finally once onResponse returns, so the callback
					// must finish reading the stream before it returns.
					callback.onResponse(progressStream(checked(response), callback));
				} catch (IOException e) {
					callback.onError(new Request(request), e);
				} finally {
					response.close();
				}
			}
		});
	}

	private InputStream executeStream(okhttp3.Request request, ResultStreamCallback callback) {
		if (request == null) {
			return null;
		}
		Response response = null;
		try {
			response = OkHttpClientManager.getInstance().getClient().newCall(request).execute();
			// On success the response is left open; closing the returned stream releases it.
			return progressStream(checked(response), callback);
		} catch (IOException e) {
			// Only on failure is the response closed here; before execute returns there is nothing
			// to close.
			if (response != null) {
				response.close();
			}
			if (callback != null) {
				callback.onError(new Request(request), e);
			}
			return null;
		}
	}

	/** The body's stream, reporting the read share to downloadProgress as it is read. */
	private static InputStream progressStream(ResponseBody body, final ResultStreamCallback callback) {
		// contentLength is -1 when the reply gives no length; then only the final (1f, true)
		// report is made.
		final long total = body.contentLength();
		return new FilterInputStream(body.byteStream()) {
			private long read;
			private boolean done;

			@Override
			public int read() throws IOException {
				int b = super.read();
				// A single-byte read counts as one byte, or as the end of the stream when it
				// returns -1.
				report(b == -1 ? -1 : 1);
				return b;
			}

			@Override
			public int read(byte[] buf, int off, int len) throws IOException {
				int n = super.read(buf, off, len);
				report(n);
				return n;
			}

			// done makes the final report happen once, even if read is called again after the end.
			// Progress is reported only while read < total, so 1f comes only at end of stream:
			// with total 1000 and reads of 400 and 600, it reports 0.4, skips 1000, then reports
			// (1f, true) on -1. A stream not read to its end never reports isLast.
			private void report(int n) {
				if (callback == null || done) {
					return;
				}
				if (n == -1) {
					done = true;
					callback.downloadProgress(1f, true);
				} else if (n > 0) {
					read += n;
					if (total > 0 && read < total) {
						callback.downloadProgress(read / (float) total, false);
					}
				}
			}
		};
	}

	/**
	 * Posting keeps onError on the main thread even when called from the calling thread after a
	 * bad URL; a null request makes the Request's toString return "".
	 */
	private void deliverError(final okhttp3.Request request, final Exception e, final ResultCallback<?> callback) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(new Request(request), e);
			}
		});
	}
}

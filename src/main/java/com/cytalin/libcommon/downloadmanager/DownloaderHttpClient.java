/*
 * Gives PRDownloader a URLConnection-based HttpClient; connect must run before the getters, which
 * all read the one connection it stores. Each connect asks for a byte range starting at the bytes
 * already downloaded so interrupted downloads resume, and for https URLs it installs a TLS socket
 * factory that trusts only the certificate read from a fixed file on external storage.
 */
package com.cytalin.libcommon.downloadmanager;

import android.os.Environment;

import com.downloader.httpclient.HttpClient;
import com.downloader.request.DownloadRequest;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cytalin.libcommon.utility.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/** 支持https的http客户端 */
@NBSInstrumented
public class DownloaderHttpClient implements HttpClient {
	private static final String TAG = DownloaderHttpClient.class.getSimpleName();

	// Certificate
	public static final String CERTIFICATE =
			Environment.getExternalStorageDirectory().getPath() + "/cert/yitu_yxmm.crt";

	/**
	 * Set by connect and read by every other method, so one instance serves one request at a time.
	 */
	private URLConnection connection;

	/**
	 * Returns a fresh instance rather than this one, so each copy gets its own connection field.
	 */
	@Override
	public HttpClient clone() {
		return new DownloaderHttpClient();
	}

	@Override
	public void connect(DownloadRequest request) throws IOException {
		connection = NBSInstrumentation.openConnection(new URL(request.getUrl()).openConnection());
		connection.setReadTimeout(request.getReadTimeout());
		connection.setConnectTimeout(request.getConnectTimeout());
		// Open-ended range from the resume offset, e.g. 5000 bytes already saved gives
		// "bytes=5000-"; Locale.ENGLISH keeps the digits ASCII.
		String range = String.format(Locale.ENGLISH, "bytes=%d-", request.getDownloadedBytes());
		connection.addRequestProperty("Range", range);
		connection.addRequestProperty("User-Agent", request.getUserAgent());
		addHeaders(request);

		// The scheme check ignores case and surrounding spaces; the cast below relies on an https
		// URL producing an HttpsURLConnection.
		if (request.getUrl().trim().toLowerCase().startsWith("https")) {
			LogUtil.i(TAG, "HTTPS connection");

			HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;

			httpsConnection.setHostnameVerifier(
					HttpsURLConnection.getDefaultHostnameVerifier());

			// Builds an in-memory keystore holding the one certificate under alias ca, so the
			// trust manager accepts only servers whose chain leads to it, not the system store.
			try (InputStream in = new BufferedInputStream(new FileInputStream(CERTIFICATE))) {
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				Certificate certificate = certFactory.generateCertificate(in);
				LogUtil.d(TAG, "ca=" + ((X509Certificate) certificate).getSubjectDN());
				LogUtil.d(TAG, certificate.getPublicKey().toString());
				KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", certificate);
				SSLContext context = SSLContext.getInstance("TLSv1.2");
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(keyStore);
				TrustManager[] trustManagers = tmf.getTrustManagers();
				context.init(null, trustManagers, new SecureRandom());
				httpsConnection.setSSLSocketFactory(context.getSocketFactory());

			} catch (FileNotFoundException | KeyManagementException | NoSuchAlgorithmException |
							 CertificateException | KeyStoreException e) {
				LogUtil.e(TAG, e.getLocalizedMessage());
				// Setup errors are wrapped in IOException, the only checked exception connect
				// declares, so the download fails before connecting.
				throw new IOException(e);
			}
		}

		connection.connect();
	}

	@Override
	public int getResponseCode() throws IOException {
		// Non-HTTP connections, such as file URLs, report 0.
		if (connection instanceof HttpURLConnection) {
			return ((HttpURLConnection) connection).getResponseCode();
		}

		return 0;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}

	@Override
	public void close() {

	}

	@Override
	public long getContentLength() {
		String length = connection.getHeaderField("Content-Length");
		try {
			// Long.parseLong(null) throws NumberFormatException, so a missing header also gives
			// -1, the same as a non-numeric one.
			return Long.parseLong(length);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public String getResponseHeader(String name) {
		return connection.getHeaderField(name);
	}

	/**
	 * Each value in a header's list is added separately, so repeated headers are sent as multiple
	 * entries; a null map or list is skipped.
	 */
	private void addHeaders(DownloadRequest request) {
		HashMap<String, List<String>> headers = request.getHeaders();
		if (headers != null) {
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				String name = entry.getKey();
				List<String> list = entry.getValue();
				if (list != null) {
					for (String value : list) {
						connection.addRequestProperty(name, value);
					}
				}
			}
		}
	}
}

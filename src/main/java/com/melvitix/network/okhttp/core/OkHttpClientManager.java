package com.melvitix.network.okhttp.core;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient of the app and its session: a cookie jar whose cookies are kept
 * here for every later request, with {@link #cookie} always holding them as one Cookie header
 * value ("name=value; name2=value2"). TLS: one-way (trust the given server certificates), two-way
 * (also present a client key store) and switching the hostname check off for a server that shows
 * one of those certificates.
 */
public class OkHttpClientManager {

	/** The session cookies of the last reply, as a Cookie header value ("" before any). */
	public static String cookie = "";

	private static OkHttpClientManager instance;

	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();
	private OkHttpClient client;
	/** Trusts the server certificates given to setCertificates; null before any. */
	private X509TrustManager pinned;

	private OkHttpClientManager() {
		client = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.cookieJar(new CookieJar() {
					@Override
					public void saveFromResponse(HttpUrl url, List<Cookie> list) {
						synchronized (cookies) {
							for (Cookie c : list) {
								if (c.expiresAt() < System.currentTimeMillis()) {
									cookies.remove(c.name());
								} else {
									cookies.put(c.name(), c);
								}
							}
							cookie = headerValue();
						}
					}

					@Override
					public List<Cookie> loadForRequest(HttpUrl url) {
						List<Cookie> result = new ArrayList<Cookie>();
						long now = System.currentTimeMillis();
						synchronized (cookies) {
							boolean removed = false;
							Iterator<Cookie> it = cookies.values().iterator();
							while (it.hasNext()) {
								Cookie c = it.next();
								if (c.expiresAt() < now) {
									it.remove();
									removed = true;
								} else if (c.matches(url)) {
									result.add(c);
								}
							}
							if (removed) {
								cookie = headerValue();
							}
						}
						return result;
					}
				})
				.build();
	}

	public static synchronized OkHttpClientManager getInstance() {
		if (instance == null) {
			instance = new OkHttpClientManager();
		}
		return instance;
	}

	public OkHttpClient getClient() {
		return client;
	}

	/** The kept cookies as one Cookie header value. */
	public String getCookie() {
		synchronized (cookies) {
			return headerValue();
		}
	}

	public void clearCookies() {
		synchronized (cookies) {
			cookies.clear();
			cookie = "";
		}
	}

	private String headerValue() {
		StringBuilder sb = new StringBuilder();
		for (Cookie c : cookies.values()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(c.name()).append('=').append(c.value());
		}
		return sb.toString();
	}

	/** Cancels every queued or running call that carries this tag. */
	public void cancelTag(Object tag) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	/**
	 * A server whose certificate is one of those given to setCertificates is accepted under any
	 * host name; any other certificate must still name the host.
	 */
	public void closeHostnameVerifier() {
		final HostnameVerifier standard = client.hostnameVerifier();
		client = client.newBuilder().hostnameVerifier((hostname, session) -> standard.verify(hostname, session) || isPinned(session)).build();
	}

	private boolean isPinned(SSLSession session) {
		try {
			return pinned != null && Arrays.asList(pinned.getAcceptedIssuers()).contains(session.getPeerCertificates()[0]);
		} catch (SSLPeerUnverifiedException e) {
			return false;
		}
	}

	/** One-way TLS: trust only the given server certificates. */
	public void setCertificates(InputStream... certificates) {
		setCertificates(null, certificates, null, null);
	}

	/**
	 * Two-way TLS: trust the given server certificates and present the client key store
	 * (JKS, or PKCS12 when it isn't one) opened with the password; its key opens with keyPassword
	 * (the store's password when null).
	 */
	public void setCertificates(InputStream keyStore, InputStream[] certificates, String password, String keyPassword) {
		try {
			X509TrustManager trustManager = trustManager(certificates);
			KeyManager[] keyManagers = null;
			if (keyStore != null) {
				char[] storePass = password == null ? new char[0] : password.toCharArray();
				keyManagers = keyManagers(keyStore, storePass, keyPassword == null ? storePass : keyPassword.toCharArray());
			}
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keyManagers, new TrustManager[] { trustManager }, new SecureRandom());
			client = client.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
			pinned = trustManager;
		} catch (Exception e) {
			throw new IllegalArgumentException("certificates could not be read", e);
		}
	}

	private static X509TrustManager trustManager(InputStream[] certificates) throws Exception {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null);
		int index = 0;
		try {
			for (InputStream in : certificates) {
				Certificate certificate = factory.generateCertificate(in);
				trusted.setCertificateEntry(Integer.toString(index++), certificate);
			}
		} finally {
			for (InputStream in : certificates) {
				IOUtils.closeQuietly(in);
			}
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		return (X509TrustManager) tmf.getTrustManagers()[0];
	}

	private static KeyManager[] keyManagers(InputStream in, char[] password, char[] keyPassword) throws Exception {
		byte[] bytes = IOUtils.toByteArray(in);
		in.close();
		KeyStore store;
		try {
			store = KeyStore.getInstance("JKS");
			store.load(new java.io.ByteArrayInputStream(bytes), password);
		} catch (Exception notJks) {
			store = KeyStore.getInstance("PKCS12");
			store.load(new java.io.ByteArrayInputStream(bytes), password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, keyPassword);
		return kmf.getKeyManagers();
	}
}

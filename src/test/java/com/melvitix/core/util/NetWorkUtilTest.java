/*
 * Exercises NetWorkUtil's posts against the StandInServer portal and a throwaway echo server:
 * success and error callbacks, sharing of the session cookie, fixed parameters and headers, and
 * the one-way certificate setup with its hostname verifier. setUp points Constant.Ip at the portal
 * and clears cookies and fixed parameters so no earlier request's state goes with this test's
 * posts. post turns the asynchronous callback into a string the test can assert on.
 */
package com.melvitix.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evrilia.aldemex.R;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.sun.net.httpserver.HttpServer;

import cn.lorreren.android.FMAgent;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

	private Context context;
	private NetWorkUtil net;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		context = RuntimeEnvironment.getApplication();
		// Relative action names such as "GenTimeStamp.do" are posted to this portal address.
		Constant.Ip = context.getString(R.string.portal_url);
		net = NetWorkUtil.getInstance(context);
		net.clearCookies();
		// An empty map, not null, resets the fixed parameters.
		net.setFixedRequestParams(new HashMap<String, String>());
	}

	/** Posts and waits for the callback; returns "ok:<reply>" or "error:<message>". */
	private String post(String url, Map<String, String> params) throws InterruptedException {
		final String[] result = new String[1];
		// The callback writes a single array slot, which the loop below polls from the test
		// thread.
		net.requestPost(url, "test", params, new NetWorkUtil.ResultCallBack() {
			public void onSuccess(Object reply) {
				result[0] = "ok:" + reply;
			}

			public void onError(Object error) {
				result[0] = "error:" + error;
			}
		});
		// Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper so callbacks
		// posted to it run.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no callback", result[0]);
		return result[0];
	}

	@Test
	public void requestPostReachesThePortalAndKeepsItsSessionCookie() throws Exception {
		Map<String, String> params = Collections.singletonMap("Type", "0");
		String first = post("GenTimeStamp.do", params);
		assertTrue(first, first.startsWith("ok:"));
		// substring(3) strips the "ok:" prefix, leaving the reply's JSON text.
		JSONObject reply = new JSONObject(first.substring(3));
		assertEquals("000000", reply.getString("_RejCode"));
		assertFalse(reply.getString("Timestamp").isEmpty());
		String session = reply.getString("_SessionId");
		// The reply's session id is kept as a JSESSIONID cookie both in Network and in
		// OkHttpClientManager's static cookie field.
		assertEquals("JSESSIONID=" + session, Network.getInstance(context).getCookie());
		assertEquals("JSESSIONID=" + session, OkHttpClientManager.cookie);

		// The second post uses the "portal/" path form and must land in the same session, which
		// shows the cookie was sent back.
		JSONObject second = new JSONObject(post("portal/GenTimeStamp.do", params).substring(3));
		assertEquals(session, second.getString("_SessionId"));
	}

	@Test
	public void refusedActionsAndUnreachableServersReachOnError() throws Exception {
		// An action the portal does not know and a port where nothing listens both end in onError;
		// null params are accepted.
		assertTrue(post("NoSuchAction.do", null).startsWith("error:"));
		assertTrue(post("http://127.0.0.1:1/portal/GenTimeStamp.do", null).startsWith("error:"));
	}

	@Test
	public void fixedParamsWithTheBlackBoxAndHeadersGoWithEveryRequest() throws Exception {
		// The loop below waits up to 1000 times 20 ms, about 20 seconds, for FMAgent to report a
		// session id.
		FMAgent.init(context, "sandbox");
		for (int i = 0; i < 1000 && FMAgent.getSession_ID().isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertFalse("the fingerprint server gave no session", FMAgent.getSession_ID().isEmpty());

		// Port 0 lets the system pick a free loopback port; the handler replies with the X-Channel
		// header, an "&", then the raw request body, so one reply shows both header and form.
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		echo.createContext("/", ex -> {
			byte[] body = (ex.getRequestHeaders().getFirst("X-Channel") + "&"
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		echo.start();
		try {
			String blackBox = FMAgent.onEvent(context);
			Map<String, String> fixed = new HashMap<String, String>();
			fixed.put("BankId", "9999");
			fixed.put("BlackBox", blackBox);
			net.setFixedRequestParams(fixed);
			// Headers set here stay on the instance, which is why the finally block clears them
			// with null.
			net.setHeaders(Collections.singletonMap("X-Channel", "PBOP"));

			String sent = post("http://127.0.0.1:" + echo.getAddress().getPort() + "/x.do",
					Collections.singletonMap("Type", "0"));
			assertTrue(sent, sent.startsWith("ok:PBOP&"));
			assertTrue(sent, sent.contains("BankId=9999"));
			assertTrue(sent, sent.contains("Type=0"));
			// The form body is URL-encoded, so the black box is compared in encoded form.
			assertTrue(sent, sent.contains("BlackBox=" + java.net.URLEncoder.encode(blackBox, "UTF-8")));
		} finally {
			echo.stop(0);
			net.setHeaders(null);
		}
	}

	/** Two self-signed certificates that name no host the test asks for. */
	private static final String GIVEN = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBfjCCASOgAwIBAgIUBJPSXzKAT7gJRV85qzcBV1hKRpcwCgYIKoZIzj0EAwIw\n"
			+ "EzERMA8GA1UEAwwIcG9ydGFsLWEwIBcNMjYxMjE4MDYwOTU3WhgPMjEyNjExMjQw\n"
			+ "NjA5NTdaMBMxETAPBgNVBAMMCHBvcnRhbC1hMFkwEwYHKoZIzj0CAQYIKoZIzj0D\n"
			+ "AQcDQgAEMeOp3a3xnuDGF32Ts0FQ+Zdrrmg2FaZur7yDusahjLFjbRxgHg3/7WxQ\n"
			+ "gm1tQICq0/Ue9iCIK13UGuGl84vHwaNTMFEwHQYDVR0OBBYEFPmfXMMDhGkccHZm\n"
			+ "1n76Mo8lYGvsMB8GA1UdIwQYMBaAFPmfXMMDhGkccHZm1n76Mo8lYGvsMA8GA1Ud\n"
			+ "EwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSQAwRgIhAM5xsdrdQ8NYtSGI7C+37l2T\n"
			+ "pZ0tXH+sxP63rrFrSI15AiEAuNKtN1M/f6SD1liETTKtF6ozkB+At7CXEBnzy4Zt\n"
			+ "A8M=\n"
			+ "-----END CERTIFICATE-----";
	/**
	 * A second certificate, different from GIVEN, playing the one that was never configured.
	 */
	private static final String OTHER = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBezCCASKgAwIBAgITZRA+B0SbsYlyniGe1c+VrceiQzAKBggqhkjOPQQDAjAT\n"
			+ "MREwDwYDVQQDDAhwb3J0YWwtYjAgFw0yNjEyMTgwNjA5NTdaGA8yMTI2MTEyNDA2\n"
			+ "MDk1N1owEzERMA8GA1UEAwwIcG9ydGFsLWIwWTATBgcqhkjOPQIBBggqhkjOPQMB\n"
			+ "BwNCAASAuFfMGEKhLwnVsH2PavkjVqErR2YIC/g/wsN+tAJb9exnh2x3gKL8gZil\n"
			+ "gzCxhLAvKGUqkOxvKqOXdEKsjiCGo1MwUTAdBgNVHQ4EFgQU2UenYa41EDRv8BLj\n"
			+ "Tex03aTvmngwHwYDVR0jBBgwFoAU2UenYa41EDRv8BLjTex03aTvmngwDwYDVR0T\n"
			+ "AQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiAuIPb4CsZe7iEg1GnG7m9HEwqQ\n"
			+ "rsQX76QubjBdIj2HxAIgS7ftZdHR2gqk3q1iLCMW+Iwvk0TzpQpBrKYd5WM05vE=\n"
			+ "-----END CERTIFICATE-----";

	/** A handshake's session that shows the certificate in pem. */
	private static SSLSession showing(String pem) throws Exception {
		// Parses the PEM text as an X.509 certificate.
		final Certificate certificate = CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
		// A dynamic proxy answers getPeerCertificates with the parsed certificate; every other
		// SSLSession method returns null.
		return (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(), new Class<?>[] { SSLSession.class },
				(proxy, method, args) -> "getPeerCertificates".equals(method.getName()) ? new Certificate[] { certificate } : null);
	}

	@Test
	public void theHostnameCheckIsOffOnlyForTheGivenServerCertificate() throws Exception {
		// Loads GIVEN as the server certificate, then switches the hostname check off; the
		// verifier read back from the client must still accept only a peer showing that
		// certificate.
		net.AuthenticationOneway(new ByteArrayInputStream(GIVEN.getBytes(StandardCharsets.US_ASCII)));
		net.closeHostnameVerifier();
		HostnameVerifier check = OkHttpClientManager.getInstance().getClient().hostnameVerifier();
		assertTrue(check.verify("127.0.0.1", showing(GIVEN)));
		assertFalse(check.verify("127.0.0.1", showing(OTHER)));
	}
}

/*
 * Starts the SDK under Robolectric after StandInServer.start(), waits until FMAgent holds a new
 * session ID, and checks that CrashHandler is the main thread's uncaught-exception handler. It
 * then points Config.reportUrl at a loopback HttpServer, feeds a crash straight to CrashHandler
 * and checks that the decoded report carries the session, the exception and the device model.
 * Config.reportUrl is put back in finally.
 */
package cn.lorreren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import cn.lorreren.android.common.Config;
import cn.lorreren.android.common.ThreadManager;
import cn.lorreren.android.util.CrashHandler;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FMAgentTest {

	@Test
	public void initGetsASessionAndMainThreadCrashesAreReportedWithIt() throws Exception {
		StandInServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// the session is static: earlier tests' screens started the SDK too; let their calls end first
		if (ThreadManager.executor != null) {
			ThreadManager.executor.shutdown();
			ThreadManager.executor.awaitTermination(10, TimeUnit.SECONDS);
		}
		String earlier = FMAgent.getSession_ID();
		FMAgent.init(context, "sandbox");
		// init gets the session asynchronously; this waits at most 500 × 20 ms = 10 s for it to
		// change.
		for (int i = 0; i < 500 && FMAgent.getSession_ID().equals(earlier); i++) {
			Thread.sleep(20);
		}
		String session = FMAgent.getSession_ID();
		// Compared with the earlier value rather than with empty, because the session is static
		// and may already be set.
		assertFalse("the fingerprint server gave no session", session.equals(earlier));
		Thread main = Looper.getMainLooper().getThread();
		assertSame(CrashHandler.getInstance(), main.getUncaughtExceptionHandler());

		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// Records path + "?" + the URL-decoded body, so a form body reads like a query, e.g.
			// "/ErAndroid?session_id=…".
			received.add(ex.getRequestURI().getPath() + "?" + URLDecoder.decode(
					new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		String fingerprintUrl = Config.reportUrl;
		Config.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			// The handler is called directly rather than through a thrown exception, so the test
			// thread keeps running; poll waits up to 10 s for the report.
			CrashHandler.getInstance().uncaughtException(main, new IllegalStateException("boom"));
			String report = received.poll(10, TimeUnit.SECONDS);
			assertNotNull("no crash report", report);
			assertTrue(report, report.startsWith("/ErAndroid?"));
			assertTrue(report, report.contains("session_id=" + session));
			assertTrue(report, report.contains("java.lang.IllegalStateException: boom"));
			assertTrue(report, report.contains("deviceinfo=" + android.os.Build.MODEL + "^^"));
		} finally {
			Config.reportUrl = fingerprintUrl;
			server.stop(0);
		}
		// Checks that the restore left Config.reportUrl at the loopback address it held before.
		assertEquals("http://127.0.0.1:18765/", Config.reportUrl);
	}
}

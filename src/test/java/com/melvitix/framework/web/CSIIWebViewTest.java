/*
 * Tests CSIIWebView's JavaScript bridge on a TestScreen: page calls routed to named plugins,
 * replies written back as WebBridge._callback scripts, calls from native code to the page, and
 * cookie sync. openPage builds a fresh screen and view before each test and takes the bridge
 * registered under BRIDGE_NAME from the shadow, while titles records what the UI interface
 * receives. Tests idle the main looper after a call so that work posted there runs before
 * asserting.
 */
package com.melvitix.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.CookieManager;

import androidx.core.content.FileProvider;

import com.evrilia.aldemex.R;
import com.melvitix.core.util.Constant;

import com.melvitix.core.base.TestScreen;
import com.melvitix.core.interf.UIInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.apache.commons.io.FileUtils;

import standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CSIIWebViewTest {

	private TestScreen screen;
	private CSIIWebView web;
	private ShadowWebView shadow;
	private CSIIWebView.JsBridge bridge;
	private final List<String> titles = new ArrayList<String>();

	@Before
	public void openPage() {
		screen = Robolectric.buildActivity(TestScreen.class).setup().get();
		web = new CSIIWebView(screen);
		screen.setContentView(web);
		web.setUiInterface(new UIInterface() {
			public void HideBackButton() {
			}

			public void ShowBackButton() {
			}

			public void SetTitle(String title) {
				titles.add(title);
			}
		});
		shadow = shadowOf(web);
		// ShadowWebView records each object added with addJavascriptInterface, so the bridge the
		// page would see is read back by name.
		bridge = (CSIIWebView.JsBridge) shadow.getJavascriptInterface(CSIIWebView.BRIDGE_NAME);
	}

	/**
	 * FileProvider keeps the roots it first read, and each Robolectric test has new data folders:
	 * forget them so that the next test's files are found.
	 */
	@After
	public void forgetFileProviderRoots() throws Exception {
		// The field is private and static, so reflection reads it with a null target.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void pageCallReachesPluginAndItsReplyReturnsToThePage() {
		// call returns true once plugin and method are found; SetTitle replies to "js_1" with an
		// empty string.
		assertTrue(bridge.call("CPUIRefresh", "SetTitle", "我的账单", "js_1"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[我的账单]", titles.toString());
		// The script carries the callback id, then the result as a quoted JSON string.
		assertEquals("WebBridge._callback(\"js_1\",\"\")", shadow.getLastEvaluatedJavascript());
	}

	@Test
	public void maskPluginShowsAndHidesTheScreensLoadingMask() {
		bridge.call("CPMask", "ShowMask", "", "js_2");
		shadowOf(Looper.getMainLooper()).idle();
		// screen.dialog is the base activity's loading dialog; HideMask with an empty id closes it
		// without a checked reply.
		assertTrue(screen.dialog.isShowing());
		assertEquals("WebBridge._callback(\"js_2\",\"\")", shadow.getLastEvaluatedJavascript());

		bridge.call("CPMask", "HideMask", "", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.dialog.isShowing());
	}

	@Test
	public void unknownPluginsMethodsAndOtherClassesAreRefused() {
		assertFalse(bridge.call("NoSuchPlugin", "SetTitle", "x", "js_3"));
		assertFalse(bridge.call("CPUIRefresh", "NoSuchMethod", "x", "js_3"));
		// A name that reaches outside the plugin package is refused too, as are unknown plugins
		// and methods.
		assertFalse(bridge.call("../web.CSIIWebView", "loadUrl", "x", "js_3"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(titles.isEmpty());
	}

	@Test
	public void networkPluginPostsThroughTheAppsClientAndHandsTheReplyToThePage() throws Exception {
		StandInServer.start();
		Constant.Ip = screen.getString(R.string.portal_url);
		assertTrue(bridge.call("CPNetwork", "RequestPostFormForString",
				"{\"Url\":\"GenTimeStamp.do\",\"Params\":\"{\\\"Type\\\":\\\"0\\\"}\"}", "js_4"));
		// The network reply arrives from another thread; polls up to 500 times at 20 ms until a
		// script mentions js_4, and String.valueOf copes with no script run yet.
		for (int i = 0; i < 500 && !String.valueOf(shadow.getLastEvaluatedJavascript()).contains("js_4"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String js = shadow.getLastEvaluatedJavascript();
		// The reply is JSON with status 200 and the server's body, escaped inside the JavaScript
		// string.
		assertTrue(js, js.startsWith("WebBridge._callback(\"js_4\",\"{\\\"status\\\":200,"));
		assertTrue(js, js.contains("Timestamp"));
	}

	@Test
	public void photoPluginAsksForStorageThenShootsAndHandsThePhotosPathToThePage() throws Exception {
		// filePath and picName name where the photo must end up: filePath/picName.
		String params = "{\"filePath\":\"" + screen.getFilesDir() + "/id\",\"picName\":\"front.jpg\"}";
		ShadowActivity activity = shadowOf(screen);
		bridge.call("CPImage", "CapturePhotoStorage", params, "js_5");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
		// Both storage permissions are denied first; after the one screen started for that is
		// drained, no camera intent may follow.
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		activity.getNextStartedActivityForResult(); // the system's permission screen
		assertNull(activity.getNextStartedActivityForResult());

		// With the permissions granted, the same call goes on to the camera.
		shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
		bridge.call("CPImage", "CapturePhotoStorage", params, "js_5");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult camera = activity.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output URI names a file in the app's external Pictures folder; three bytes are
		// written there as the shot.
		File shot = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
		FileUtils.writeByteArrayToFile(shot, new byte[] { 1, 2, 3 });
		// RESULT_OK makes the plugin move the shot to the requested path and answer with it; the
		// 3-byte length below confirms the file arrived.
		activity.receiveResult(camera.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();

		String saved = screen.getFilesDir() + "/id/front.jpg";
		assertEquals("WebBridge._callback(\"js_5\"," + JSONObject.quote(saved) + ")", shadow.getLastEvaluatedJavascript());
		assertEquals(3, new File(saved).length());
	}

	@Test
	public void syncCookieGivesThePageEachSessionCookie() {
		// The cookie string holds two pairs split by "; ", and each must be set for the URL.
		web.syncCookie(screen, "http://127.0.0.1:18765/portal/", "JSESSIONID=abc; Token=t1");
		String cookies = CookieManager.getInstance().getCookie("http://127.0.0.1:18765/portal/");
		assertTrue(cookies, cookies.contains("JSESSIONID=abc") && cookies.contains("Token=t1"));
	}

	@Test
	public void nativeCallReachesThePageAndItsReplyComesBack() {
		final List<Object> replies = new ArrayList<Object>();
		// The first native request gets the id "native_1", which the page passes back through
		// respond.
		web.callJsPlugin("VXBack", "", data -> replies.add(data));
		assertEquals("WebBridge._handle(\"VXBack\",\"\",\"native_1\")", shadow.getLastEvaluatedJavascript());

		// respond hands "true" to the stored callback, which runs once the looper idles.
		bridge.respond("native_1", "true");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[true]", replies.toString());
	}
}

/*
 * Checks three services of the base activity through a recording TestScreen: notice delivery by
 * Controller, encrypted string storage in sharedPreUtil, and how checkResponse judges the server's
 * _RejCode. Each test builds its own screens with Robolectric, so nothing carries over between
 * tests.
 */
package com.melvitix.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melvitix.core.control.Controller;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void controllerDeliversNotificationsToOpenScreensOnly() {
		ActivityController<TestScreen> open = Robolectric.buildActivity(TestScreen.class).setup();
		ActivityController<TestScreen> closed = Robolectric.buildActivity(TestScreen.class).setup();
		// Taking the second screen through pause, stop and destroy is what must drop it from
		// delivery; its notice list is expected to stay empty below.
		closed.pause().stop().destroy();

		Controller.sendNotification(open.get(), "logout", "bye", null);

		assertEquals(Arrays.asList("logout:bye"), open.get().notices);
		assertEquals(Collections.emptyList(), closed.get().notices);
	}

	@Test
	public void storedStringsAreEncryptedAndReadBack() {
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
		screen.sharedPreUtil.setString("user_logo", "image/head_1.png");

		assertEquals("image/head_1.png", screen.sharedPreUtil.getString("user_logo"));
		// The raw preference value is read directly to show that the stored text differs from the
		// plain value.
		assertFalse(screen.sharedPreUtil.preferences.getString("user_logo", "").contains("head_1"));
	}

	@Test
	public void checkResponseAcceptsOkAndShowsTheServersRefusal() throws Exception {
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();

		// "000000" is the accepted code; the other codes below yield false.
		assertTrue(screen.checkResponse(new JSONObject("{\"_RejCode\":\"000000\"}")));
		assertFalse(screen.checkResponse(new JSONObject(
				"{\"_RejCode\":\"999999\",\"jsonError\":[{\"_exceptionMessage\":\"余额不足\"}]}")));
		// For a refusal the alert shows the _exceptionMessage from the jsonError list.
		assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A not-logged-in code is refused too, even without a jsonError list.
		assertFalse(screen.checkResponse(new JSONObject("{\"_RejCode\":\"USER_NOT_LOGIN\"}")));
	}
}

/*
 * Sends JPush's NOTIFICATION_OPENED broadcast with a JSON extra and checks where each opened push
 * leads. With no screen open, the app starts at SplashScreenActivity and, after the login, opens
 * JPushUrlActivity. An open LoginNewActivity takes the push's URL into its login. Over an open
 * WebviewActivity, msgType and the login state choose the screen. ActivityUtil's static list of
 * open screens is emptied in setUp and again mid-test, so it holds only the screens this test
 * builds.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evrilia.aldemex.activity.JPushUrlActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.WebviewActivity;
import com.evrilia.aldemex.activity.newui.LoginNewActivity;
import com.evrilia.aldemex.activity.splash.SplashScreenActivity;
import com.melvitix.core.util.ActivityUtil;
import com.melvitix.core.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A push notification the user opens reaches MyReceiver (JPush's broadcast) and its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** ActivityUtil's open screens (the tests leave theirs open). */
    private final List<?> screens = ReflectionHelpers.getStaticField(ActivityUtil.class, "activities");

    @Before
    public void setUp() throws Exception {
        Screens.start();
        screens.clear();
    }

    private void open(String msgType, String url) {
        // The category is the package name, and the extra is JSON built by concatenation, so
        // msgType and url must not contain quotes or backslashes; jno is always "9".
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"msgType\":\"" + msgType + "\",\"url\":\"" + url + "\",\"jno\":\"9\"}"));
        // Idling the main looper runs the receiver's work before the caller inspects started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationStartsTheAppOrOpensItsScreen() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        // With the open-screen list empty, the opened push starts the app at the splash screen and
        // carries url and jno along.
        open("0", "#/noticeDetail");
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("#/noticeDetail", start.getStringExtra("url"));
        assertEquals("9", start.getStringExtra("jno"));
        // the start's countdown leads to the login, and the login to the push's page
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get();
        Screens.waitFor("the login", () -> Screens.nextScreen(splash) != null);
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), toLogin.getComponent().getClassName());
        Intent toMain = shadowOf(Screens.passwordLogin(toLogin, phone, "pass1234")).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Drops the first-login guide from the head of the queue, so the push's page is next.
        shadowOf(main).getNextStartedActivity();   // the guide of a first login, started after the push's page
        assertEquals(JPushUrlActivity.class.getName(), Screens.nextScreen(main));

        // on the login screen, the login takes the push along
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        open("2", "page/promo.html");
        // While the login screen is open, the push's URL is stored in its clickUrl field.
        assertEquals("page/promo.html", login.clickUrl);
        Screens.passwordLogin(new Intent(), phone, "pass1234");
        // Clears the list and drains started activities so that only WebviewActivity counts as
        // open for the next pushes.
        screens.clear();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screen the login opened
        }

        Activity top = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("route", "")).setup().get();
        open("0", "#/noticeDetail");
        Intent push = shadowOf(top).getNextStartedActivity();
        assertEquals(JPushUrlActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("#/noticeDetail", push.getStringExtra("url"));
        // msgType "1" with an empty URL opens MainActivity rather than the push page.
        open("1", "");
        assertEquals(MainActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());

        Constant.isLogin = false;
        open("0", "#/noticeDetail");
        // Once Constant.isLogin is false, the same push that opened JPushUrlActivity above starts
        // nothing.
        assertNull(shadowOf(top).getNextStartedActivity());
    }
}

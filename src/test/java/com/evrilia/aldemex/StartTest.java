/*
 * Starts SplashScreenActivity the way the launcher does, under Robolectric against the portal that
 * Screens.start brings up, and checks where it leads. The cases are: a version check and then Home
 * through the skip button; an update offer when UpdateReleases publishes a newer client; Home when
 * the network goes after the check; Main after an earlier password login; and only a no-network
 * dialog when there is no network. Tests that publish version 2.0.0 put back 1.0.0 with an empty
 * package in a finally block, so the next test again finds the app's own version.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.activity.splash.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.UpdateReleases;

/** The start: SplashScreenActivity, as the launcher starts it, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    @Test
    public void startChecksTheVersionThenSkipsToHomeOrOffersANewerOne() throws Exception {
        // The field is static and may hold a name from an earlier start. Clearing it means the
        // wait below ends only when this start's version check writes one.
        DRCApplication.newVersionName = "";
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Screens.waitFor("the version check", () -> !DRCApplication.newVersionName.isEmpty());
        // the version the stand-in publishes is the app's own, and the H5 address is for its H5 version
        assertEquals("1.0.0", DRCApplication.newVersionName);
        // The URL itself is the failure message, so a mismatch shows the address received.
        assertTrue(DRCApplication.BaseUrlIndex, DRCApplication.BaseUrlIndex.endsWith("index.html?v=1"));
        // The skip button can only be used once the splash area becomes visible.
        Screens.waitFor("the countdown", () -> splash.findViewById(R.id.splash_ad_rl).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.splash_skip).performClick();   // 跳过
        assertEquals(HomeActivity.class.getName(), Screens.nextScreen(splash));

        // publishClient returns the package address that the update offer must open.
        String url = UpdateReleases.publishClient("version=2.0.0&code=2&update=1", "a full package".getBytes());
        try {
            final SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            Screens.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right).performClick();   // 立即更新
            // The update button starts an activity whose data is exactly the address publishClient
            // returned.
            assertEquals(url, shadowOf(again).getNextStartedActivity().getDataString());
        } finally {
            UpdateReleases.publishClient("version=1.0.0&code=1&update=0", new byte[0]);
        }
    }

    @Test
    public void startGoesOnWhenANewerClientsAddressCantBeFetched() throws Exception {
        UpdateReleases.publishClient("version=2.0.0&code=2&update=1", "a full package".getBytes());
        try {
            ActivityController<SplashScreenActivity> start = Robolectric.buildActivity(SplashScreenActivity.class).create();
            // the network goes once the version check is sent: the package's address can't be asked for
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            // The rest of the lifecycle runs by hand with the network gone. The start must still
            // reach Home instead of stopping at an update offer whose package address it cannot
            // ask for.
            SplashScreenActivity splash = start.start().postCreate(null).resume().visible().get();
            Screens.waitFor("the next screen", () -> Screens.nextScreen(splash) != null);
            assertEquals(HomeActivity.class.getName(), Screens.nextScreen(splash));
        } finally {
            UpdateReleases.publishClient("version=1.0.0&code=1&update=0", new byte[0]);
        }
    }

    @Test
    public void startLogsInByItselfAfterAPasswordLogin() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        // Leaves a finished password login behind, with can_auto_login set, for the splash started
        // next.
        Screens.passwordLogin(new android.content.Intent(), phone, "pass1234");

        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Screens.waitFor("the next screen", () -> Screens.nextScreen(splash) != null);
        assertEquals(MainActivity.class.getName(), Screens.nextScreen(splash));
    }

    @Test
    public void startWithoutNetworkOnlySaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The no-network dialog is already up when setup() returns, so no wait is needed.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_content);
        assertEquals(splash.getString(R.string.dialog_network_no), message.getText().toString());
        // A real-time sleep plus five seconds of looper time gives any delayed step the splash
        // queued a chance to run. Even after that, no next screen may have started.
        Thread.sleep(3500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNull(Screens.nextScreen(splash));
    }
}

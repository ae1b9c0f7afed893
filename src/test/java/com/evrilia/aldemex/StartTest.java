package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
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
import org.robolectric.shadows.ShadowDialog;

/** The start: SplashScreenActivity, as the launcher starts it, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    @Test
    public void startChecksTheVersionThenShowsHome() throws Exception {
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Screens.waitFor("the next screen", () -> Screens.nextScreen(splash) != null);
        assertEquals(HomeActivity.class.getName(), Screens.nextScreen(splash));
        // the version the stand-in publishes, and the H5 address for that H5 version
        assertEquals("1.0.0", DRCApplication.newVersionName);
        assertTrue(DRCApplication.BaseUrlIndex, DRCApplication.BaseUrlIndex.endsWith("index.html?v=1"));
    }

    @Test
    public void startLogsInByItselfAfterAPasswordLogin() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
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
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_content);
        assertEquals(splash.getString(R.string.dialog_network_no), message.getText().toString());
        Thread.sleep(3500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNull(Screens.nextScreen(splash));
    }
}

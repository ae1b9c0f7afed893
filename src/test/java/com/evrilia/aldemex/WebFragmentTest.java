/*
 * Drives two web pages hosted in BizWebActivity through Robolectric. A TestScreen caller opens
 * each page through GotoUtils, and the test builds the host from the intent the caller started. It
 * then finds the fragment by its class-name tag and plays the page's part by calling the
 * JavaScript interface object registered on the web view. The first test covers WebFragment's
 * title and back-confirmation handshake over the CSIIWebView bridge; the others cover
 * TwoFragment's bridge: posting a request, the pay-password pad, logging out, and tying the cookie
 * and update offer to the app's own page.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.action.maintab.TwoFragment;
import com.action.web.WebFragment;
import com.evrilia.aldemex.activity.PwdHalfActivity;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.base.BizWebActivity;
import com.evrilia.aldemex.util.GotoUtils;
import com.melvitix.core.base.TestScreen;
import com.melvitix.framework.web.CSIIWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H5 pages in BizWebActivity: WebFragment (gotoWebFragment) and TwoFragment (gotoTwoFragment). */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * Builds and fully sets up the host from the intent captured from the caller, so each test
     * runs the activity's real lifecycle and the fragment it attaches.
     */
    private static BizWebActivity host(Intent intent) {
        return Robolectric.buildActivity(BizWebActivity.class, intent).setup().get();
    }

    @Test
    public void webFragmentPageSetsItsTitleAndDecidesOnBack() {
        TestScreen caller = Robolectric.buildActivity(TestScreen.class).setup().get();
        String url = caller.getString(R.string.portal_url) + "page/H1.html";
        GotoUtils.getInstance().gotoWebFragment(caller, url);
        BizWebActivity a = host(shadowOf(caller).getNextStartedActivity());
        WebFragment f = (WebFragment) a.getFragmentByTag(WebFragment.class.getName());
        CSIIWebView web = f.getView().findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Reports the load as finished through the client the view registered, as a real page load
        // would, before the page's script starts calling the bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        CSIIWebView.JsBridge bridge = (CSIIWebView.JsBridge) shadowOf(web).getJavascriptInterface(CSIIWebView.BRIDGE_NAME);
        bridge.call("CPUIRefresh", "SetTitle", "账户设置", "js_1");
        // Idles the main looper so any work the bridge call queued on the main thread runs before
        // the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账户设置", f.getTitleTv().getText().toString());

        // back asks the page (VXBack); "true" closes the screen
        f.getBackIv().performClick();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("\"VXBack\""));
        // Callback ids follow the order of the back clicks: native_1, native_2, native_3. A
        // "false" reply must leave the host running.
        bridge.respond("native_1", "false");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, a.isFinishing());
        // a reply with no value keeps it open too
        f.getBackIv().performClick();
        bridge.respond("native_2", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, a.isFinishing());
        f.getBackIv().performClick();
        // Only this third reply, "true", may finish the host.
        bridge.respond("native_3", "true");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void twoFragmentHomePagePostsTakesThePadsPasswordAndLogsOut() throws Exception {
        TestScreen caller = Robolectric.buildActivity(TestScreen.class).setup().get();
        GotoUtils.getInstance().gotoTwoFragment(caller, "");
        BizWebActivity a = host(shadowOf(caller).getNextStartedActivity());
        TwoFragment f = (TwoFragment) a.getFragmentByTag(TwoFragment.class.getName());
        WebView web = f.getView().findViewById(R.id.web_view);
        // The fragment registers itself as the "aldemex" interface, so calling its methods here
        // acts as the page's script would.
        TwoFragment page = (TwoFragment) shadowOf(web).getJavascriptInterface("aldemex");
        page.hideMainTabHost();
        shadowOf(Looper.getMainLooper()).idle();
        // the page posts a portal action through the app and gets the reply
        Screens.start();
        page.nativePost("{\"url\":\"CityListQry.do\",\"callback_name\":\"cityBack\",\"data\":{}}");
        // The post answers asynchronously, so this polls until the callback named in callback_name
        // is loaded as a javascript: URL.
        Screens.waitFor("the reply", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:cityBack("));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("000000"));
        page.goToPwdHalf();
        // Passes -1 so the request code is not checked; the password must come back to the page as
        // the exact csii_callBack_pass script.
        WebScreensTest.typeOnPad(a, PwdHalfActivity.class, -1, "975310");
        assertEquals("javascript:csii_callBack_pass('975310')", shadowOf(web).getLastLoadedUrl());
        page.goToLogin();
        assertEquals(HomeActivity.class.getName(), Screens.nextScreen(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void twoFragmentAnswersOnlyTheAppsOwnPage() {
        // DRCApplication.cookie is static, so it is set before the host is built and reset at the
        // end to keep it out of later tests.
        DRCApplication.cookie = "JSESSIONID=0a1b2c";
        TestScreen caller = Robolectric.buildActivity(TestScreen.class).setup().get();
        GotoUtils.getInstance().gotoTwoFragment(caller, "");
        BizWebActivity a = host(shadowOf(caller).getNextStartedActivity());
        WebView web = a.getFragmentByTag(TwoFragment.class.getName()).getView().findViewById(R.id.web_view);
        TwoFragment page = (TwoFragment) shadowOf(web).getJavascriptInterface("aldemex");
        WebScreensTest.expectCookieOnlyOnOwnPage(web, DRCApplication.BaseUrlIndex, page::getAppCookie);
        WebScreensTest.expectUpdateOnlyOnOwnPage(a, web, DRCApplication.BaseUrlIndex, page::downloadApk);
        DRCApplication.cookie = "";
    }
}

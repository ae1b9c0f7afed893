/*
 * Exercises the JavaScript interface named "aldemex" that WebviewActivity and ClickUrlActivity
 * register, calling its methods directly as the H5 page would, since Robolectric runs no
 * JavaScript. The tests check what the bridge returns, which screens it starts or finishes, which
 * page host gets the session cookie, and how a cropped photo reaches the page through a
 * javascript: URL.
 */
package com.melvitix.aldemex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.activity.PwdHalfActivity;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.ClickUrlActivity;
import com.melvitix.aldemex.activity.WebviewActivity;
import com.melvitix.aldemex.activity.bindcard.BindCardStepOneActivity;
import com.melvitix.aldemex.activity.login.LoginNewActivity;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.AddressUrl;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import com.melvitix.aldemex.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest extends ScreenTest {

    /** The H5 page (served at h5_url) and its calls into the "aldemex" bridge, made as the page makes them. */
    @Test
    public void thePageReadsAppDataAndOpensNativeScreens() throws Exception {
        Intent start = new Intent().putExtra("url", AddressUrl.BaseUrlIndex + "#/SiteMain?Native=true");
        WebviewActivity web = open(WebviewActivity.class, start);
        WebView view = web.findViewById(R.id.main_web);
        // The load is only recorded by the WebView shadow, so the URL can be checked before the
        // server is running.
        assertEquals(AddressUrl.BaseUrlIndex + "#/SiteMain?Native=true", shadowOf(view).getLastLoadedUrl());
        startServer();
        // A real HTTP request then shows that the recorded URL is served once the server is up.
        assertEquals(200, ((HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection()).getResponseCode());
        // The object registered under "aldemex" is the activity itself, so its bridge methods are
        // called on it.
        WebviewActivity bridge = (WebviewActivity) shadowOf(view).getJavascriptInterface("aldemex");

        DRCApplication.cityName = "深圳";
        assertEquals("深圳", bridge.getCityName());
        assertEquals("1", new JSONObject(bridge.getDeviceInfo()).getString("DeviceType"));
        bridge.goToBindingBankCard();
        waitForStart(web, BindCardStepOneActivity.class);

        bridge.goToPwdHalf();
        waitForStart(web, PwdHalfActivity.class);
        bridge.goToLogout();
        assertTrue(web.isFinishing());
        waitForStart(web, LoginNewActivity.class);

        ClickUrlActivity ad = open(ClickUrlActivity.class, new Intent().putExtra("url", AddressUrl.BaseUrlIndex));
        WebView adPage = ad.findViewById(R.id.web_view_qrcode);
        ((ClickUrlActivity) shadowOf(adPage).getJavascriptInterface("aldemex")).goBackNative();
        assertTrue(ad.isFinishing());
    }

    /** The app's own page gets the session cookie; a page of another host (a route such as a guide) does not. */
    @Test
    public void onlyTheAppsOwnPageGetsTheSessionCookie() {
        UserInfo.cookie = "JSESSIONID=0a1b2c";
        assertEquals("JSESSIONID=0a1b2c", cookieGivenTo(AddressUrl.BaseUrlIndex + "#/SiteMain?Native=true"));
        assertEquals("", cookieGivenTo("https://www.example.com/guide.html"));
        // Reset so the cookie does not carry into later tests through the static field.
        UserInfo.cookie = "";
    }

    /** Opens the page at url in WebviewActivity and returns what its getAppCookie() call gets. */
    private static String cookieGivenTo(String url) {
        WebView view = open(WebviewActivity.class, new Intent().putExtra("url", url)).findViewById(R.id.main_web);
        // The cookie choice follows the page that started loading, and the shadow loads nothing,
        // so onPageStarted is fired by hand with url.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        return ((WebviewActivity) shadowOf(view).getJavascriptInterface("aldemex")).getAppCookie();
    }

    /** The page's call opens the dialer with the number; a cropped avatar reaches the page as a Base64 JPEG. */
    @Test
    public void thePageDialsAndGetsTheCroppedAvatar() throws Exception {
        WebviewActivity web = open(WebviewActivity.class, new Intent().putExtra("url", AddressUrl.BaseUrlIndex));
        WebView view = web.findViewById(R.id.main_web);
        WebviewActivity bridge = (WebviewActivity) shadowOf(view).getJavascriptInterface("aldemex");
        bridge.goToCall("95528");
        // getNextStartedActivity removes the intent it returns, so the next call sees the crop
        // request.
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95528", dial.getDataString());

        bridge.cropRawPhoto(Uri.parse("content://media/external/images/media/1"));
        Intent crop = shadowOf(web).getNextStartedActivity();
        Bitmap avatar = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(0xFF8899AA);
        // The JPEG is written to the file named by the crop intent's EXTRA_OUTPUT, where the
        // cropped result is expected.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty result intent is enough; the image comes from the output file.
        shadowOf(web).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // "/9j/" is the Base64 form of the bytes every JPEG starts with, so the page receives the
        // image as JPEG data.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:csiiCallBack_avatarImg('/9j/"));
    }
}

/*
 * Exercises the app's standalone web-view activities as their pages would. Each test opens an
 * activity with Robolectric, takes the object registered on its WebView as the "aldemex"
 * JavaScript interface, and calls its methods directly. It then checks the URL loaded or script
 * evaluated in reply, and the screens started. The static helpers are shared with WebFragmentTest.
 * typeOnPad must follow the bridge call that launched a pad, since it consumes the caller's next
 * started-for-result intent. ZXing builds the fixtures, so card photos and camera frames carry a
 * QR code.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrilia.aldemex.activity.AccountActivity;
import com.evrilia.aldemex.activity.ClickUrlActivity;
import com.evrilia.aldemex.activity.JPushUrlActivity;
import com.evrilia.aldemex.activity.LocationActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.MipcaActivityCapture;
import com.evrilia.aldemex.activity.PayForQrcodeActivity;
import com.evrilia.aldemex.activity.PwdDeleteCardActivity;
import com.evrilia.aldemex.activity.PwdHalfActivity;
import com.evrilia.aldemex.activity.PwdSettingActivity;
import com.evrilia.aldemex.activity.QrCodePayActivity;
import com.evrilia.aldemex.activity.WebviewActivity;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.evrilia.aldemex.view.SecurityCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvitix.core.util.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** The H5 screens and their "aldemex" bridge, the pay-password pads and the QR scan. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    /**
     * Points the intent at the requested class on the application context, so a test can pass a
     * bare Intent holding only extras, or one captured from another screen, and get back a set-up
     * instance.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Types pwd on the pad that caller started for requestCode (-1: any) and hands the pad's answer back. */
    static void typeOnPad(Activity caller, Class<? extends Activity> pad, int requestCode, String pwd) {
        // Consumes the caller's next started-for-result intent, so each call must match exactly
        // one pad launch, in launch order.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(pad.getName(), started.intent.getComponent().getClassName());
        if (requestCode >= 0) { // (a fragment's request codes are the activity's own)
            assertEquals(requestCode, started.requestCode);
        }
        // Builds the pad from the captured intent, so it sees the extras its caller put there.
        Activity p = Robolectric.buildActivity(pad, started.intent).setup().get();
        SecurityCodeView code = p.findViewById(R.id.scv_edittext);
        ((EditText) code.getChildAt(1)).setText(pwd);
        // Setting the text of the code view's second child must make the pad finish by itself;
        // this is checked before its result is read.
        assertTrue(p.isFinishing());
        // Robolectric matches the pending request by the started intent, so that same intent is
        // handed back along with the pad's own result code and data.
        shadowOf(caller).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** The page encodes the pad's password (after GenTimeStamp) and gets it back in csii_callBack_pass. */
    static void expectPasswordOnPage(WebView web, String pwd, String previousScript) throws Exception {
        // Screens.answerPage gets the page's last evaluated script (or null) and the password, and
        // its return must contain the password; the page must then load a csii_callBack_pass call.
        assertTrue(Screens.answerPage(web, pwd, previousScript).contains(pwd));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:csii_callBack_pass('"));
    }

    /** The page at ownUrl gets the session cookie; a page of another host opened after it in the same view gets none. */
    static void expectCookieOnlyOnOwnPage(WebView web, String ownUrl, Supplier<String> getAppCookie) {
        // Calls onPageStarted on the client the view registered, as loading a new page would, then
        // reads the cookie getter for that page.
        shadowOf(web).getWebViewClient().onPageStarted(web, ownUrl, null);
        assertEquals(DRCApplication.cookie, getAppCookie.get());
        // A later page of another host in the same view must get back an empty string, not the
        // previous page's cookie.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.example.com/offer.html", null);
        assertEquals("", getAppCookie.get());
    }

    /** The page at ownUrl is offered the update it names; a page of another host opened after it in the same view is not. */
    static void expectUpdateOnlyOnOwnPage(Activity a, WebView web, String ownUrl, Consumer<String> downloadApk) {
        shadowOf(web).getWebViewClient().onPageStarted(web, ownUrl, null);
        String apk = a.getString(R.string.portal_url) + "download/aldemex-2.0.0.apk";
        downloadApk.accept(apk);
        Dialog offer = ShadowDialog.getLatestDialog();
        // Accepting the offer must start an activity whose data is the APK URL.
        offer.findViewById(R.id.common_dialog_right).performClick();   // 立即更新
        assertEquals(apk, shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.example.com/offer.html", null);
        downloadApk.accept(apk);
        // No new dialog may replace the earlier one; assertSame is how the test sees that no offer
        // was made for the foreign page.
        assertSame("no update offered", offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void webviewPageOpensScreensAndTheSecurityPadAnswersIt() throws Exception {
        String route = DRCApplication.BaseUrlIndex + "#/setMain";
        // WebviewActivity loads the URL from the "route" extra unchanged.
        WebviewActivity a = open(WebviewActivity.class, new Intent().putExtra("route", route));
        WebView web = a.findViewById(R.id.main_web);
        assertEquals(route, shadowOf(web).getLastLoadedUrl());
        WebviewActivity page = (WebviewActivity) shadowOf(web).getJavascriptInterface("aldemex");
        // cityName is static, so the bridge returns whatever was set last.
        DRCApplication.cityName = "深圳";
        assertEquals("深圳", page.getCityName());
        // getInfo returns a JSON string; only its DeviceType field is checked.
        assertEquals("1", new JSONObject(page.getInfo()).getString("DeviceType"));
        page.goToAccount();
        assertEquals(AccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        page.goToSecurity();
        // The security pad is expected under request code 111, and the page's last evaluated
        // script is passed on to expectPasswordOnPage.
        typeOnPad(a, PwdDeleteCardActivity.class, 111, "246810");
        expectPasswordOnPage(web, "246810", shadowOf(web).getLastEvaluatedJavascript());

        // the pad closed without a password: the page hears of it
        page.goToPwdDelete();
        // No pad is built here: the launch is answered as cancelled with no data, and the page
        // must load csiiCallBack_error.
        ShadowActivity.IntentForResult pad = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pad.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:csiiCallBack_error()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webviewAnswersOnlyTheAppsOwnPage() {
        // Same static cookie setup and reset as in WebFragmentTest.
        DRCApplication.cookie = "JSESSIONID=0a1b2c";
        String route = DRCApplication.BaseUrlIndex + "#/setMain";
        WebviewActivity a = open(WebviewActivity.class, new Intent().putExtra("route", route));
        WebView web = a.findViewById(R.id.main_web);
        WebviewActivity page = (WebviewActivity) shadowOf(web).getJavascriptInterface("aldemex");
        expectCookieOnlyOnOwnPage(web, route, page::getAppCookie);
        expectUpdateOnlyOnOwnPage(a, web, route, page::downloadApk);
        DRCApplication.cookie = "";
    }

    /** A PNG photo of a card whose printed fields stand in a QR code (what the OCR stand-in reads). */
    private static void cardPhoto(String path, String fields) throws Exception {
        // Writes the QR photo from Screens.qrPhoto into the file and closes it before the
        // activity's result handler reads it.
        try (FileOutputStream out = new FileOutputStream(path)) {
            Screens.qrPhoto(fields, out);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void idCardPhotoIsReadIntoThePage() throws Exception {
        WebviewActivity a = open(WebviewActivity.class, new Intent().putExtra("route", DRCApplication.BaseUrlIndex + "#/openAcct"));
        WebView web = a.findViewById(R.id.main_web);
        WebviewActivity page = (WebviewActivity) shadowOf(web).getJavascriptInterface("aldemex");
        // a permission this screen asked for was granted: it takes the OCR licence then
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        page.goToIdentityAuth(1);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // Writes the card photo to the output path the activity gave the camera screen, which is
        // where the result handler looks.
        cardPhoto(camera.intent.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH), "{\"name\":\"王小明\",\"gender\":\"男\","
                + "\"ethnic\":\"汉\",\"birthday\":\"19900512\",\"idNumber\":\"110101199005120014\",\"address\":\"北京市东城区景山街1号\"}");
        // The contentType extra names which side of the card was taken. For the front, the last
        // loaded URL must start a csiiCallBack_img call.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        // the card's fields went to csiiCallBack_val, then its photo follows
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:csiiCallBack_img('/9j/"));

        page.goToIdentityAuth(2);
        camera = shadowOf(a).getNextStartedActivityForResult();
        // A photo whose QR holds text that is not card JSON makes the back side fail: the page
        // must get csiiCallBack_error, and a toast must be shown.
        cardPhoto(camera.intent.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH), "not a card");
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardBack"));
        assertEquals("javascript:csiiCallBack_error()", shadowOf(web).getLastLoadedUrl());
        assertEquals("erro: ID card not recognised", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCodePageTakesThePasswordSetOnThePadThenReturnsToMain() throws Exception {
        QrCodePayActivity a = open(QrCodePayActivity.class, new Intent());
        WebView web = a.findViewById(R.id.web_view_qrcode);
        assertEquals(DRCApplication.BaseUrlIndex + "#/paymentmain", shadowOf(web).getLastLoadedUrl());
        QrCodePayActivity page = (QrCodePayActivity) shadowOf(web).getJavascriptInterface("aldemex");
        // goToPwdSetting takes the phone number. peek leaves the intent queued, so typeOnPad can
        // still consume it afterwards.
        page.goToPwdSetting("13800138000");
        Intent setting = shadowOf(a).peekNextStartedActivityForResult().intent;
        PwdSettingActivity pad = Robolectric.buildActivity(PwdSettingActivity.class, setting).setup().get();
        // The pad masks the middle four digits: 13800138000 shows as "138 **** 8000".
        assertEquals("138 **** 8000", ((TextView) pad.findViewById(R.id.tv_phone)).getText().toString());
        // The setting pad is expected under request code 555.
        typeOnPad(a, PwdSettingActivity.class, 555, "112233");
        expectPasswordOnPage(web, "112233", null);
        page.qrcodeFinish();
        // qrcodeFinish must start MainActivity; Screens.nextScreen gives the started screen's
        // class name.
        assertEquals(MainActivity.class.getName(), Screens.nextScreen(a));
    }

    /** An NV21 camera frame of width x height showing the QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code fills three quarters of the shorter side and is centred. For a 640x480 preview,
        // side is 360, left is 140 and top is 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds a full luma plane followed by interleaved chroma at quarter
        // resolution, width*height*3/2 bytes in all. Luma starts white and chroma is set to
        // neutral 128, so only brightness carries the code.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) {
                    // Each dark module becomes zero luma at row times width plus column, inside
                    // the centred square.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void scannedCodeOpensItsPaymentPageWhosePadAnswersIt() throws Exception {
        // Camera permission is granted before the scan screen is built. surfaceCreated is called
        // by hand, and the camera is then read from the private "camera" field.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture scan = open(MipcaActivityCapture.class, new Intent());
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.capture_preview)).getHolder());
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame holds no code, so no screen may start.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertNull("a frame without a code", Screens.nextScreen(scan));
        shadowOf(camera).invokePreviewCallback(qrFrame("PAY-20240001", size.width, size.height));
        // The decoded text travels in the started intent, which then opens the payment page.
        Intent pay = shadowOf(scan).getNextStartedActivity();
        assertTrue(scan.isFinishing());

        PayForQrcodeActivity a = open(PayForQrcodeActivity.class, pay);
        WebView web = a.findViewById(R.id.web_view);
        assertEquals(DRCApplication.BaseUrlIndex + "#/sspayMentDetails", shadowOf(web).getLastLoadedUrl());
        PayForQrcodeActivity page = (PayForQrcodeActivity) shadowOf(web).getJavascriptInterface("aldemex");
        // The scanned text must come back both from getQrcodeResult and as the "qrcode" field of
        // getInfo.
        assertEquals("PAY-20240001", page.getQrcodeResult());
        assertEquals("PAY-20240001", new JSONObject(page.getInfo()).getString("qrcode"));
        page.goToPwdHalf();
        typeOnPad(a, PwdHalfActivity.class, 777, "135790");
        expectPasswordOnPage(web, "135790", null);
    }

    @Test
    public void bannerPushAndCityPagesLoadAndAnswerTheirBridge() {
        String banner = RuntimeEnvironment.getApplication().getString(R.string.portal_url) + "page/banner1.html";
        ClickUrlActivity click = open(ClickUrlActivity.class, new Intent().putExtra("clickUrl", banner));
        WebView clickWeb = click.findViewById(R.id.web_view_qrcode);
        assertEquals(banner, shadowOf(clickWeb).getLastLoadedUrl());
        ((ClickUrlActivity) shadowOf(clickWeb).getJavascriptInterface("aldemex")).goBackNative();
        assertTrue(click.isFinishing());

        // a pushed route opens under the H5 base
        String base = DRCApplication.BaseUrlIndex.replace("?v=" + DRCApplication.h5NewVersion, "");
        JPushUrlActivity push = open(JPushUrlActivity.class, new Intent().putExtra("url", "#/noticeDetail?jno=7").putExtra("jno", "7"));
        WebView pushWeb = push.findViewById(R.id.web_view);
        // The expected URL is the H5 base without its "?v=" query, then the route, then "&v=" with
        // newVersion, since the route already carries a query.
        assertEquals(base + "#/noticeDetail?jno=7&v=" + DRCApplication.newVersion, shadowOf(pushWeb).getLastLoadedUrl());
        // isLogin is static; it is set true first so the test can see goToLogin clear it.
        Constant.isLogin = true;
        ((JPushUrlActivity) shadowOf(pushWeb).getJavascriptInterface("aldemex")).goToLogin();
        assertTrue(push.isFinishing());
        assertEquals(false, Constant.isLogin);

        LocationActivity city = open(LocationActivity.class, new Intent().putExtra("city", "深圳"));
        LocationActivity cityPage = (LocationActivity) shadowOf((WebView) city.findViewById(R.id.web_view)).getJavascriptInterface("aldemex");
        assertEquals("深圳", cityPage.getMapLoca());
        cityPage.finishActivity("广州");
        // finishActivity must return the picked city under result code 2.
        assertEquals(2, shadowOf(city).getResultCode());
        assertEquals("广州", shadowOf(city).getResultIntent().getStringExtra("city"));
    }
}

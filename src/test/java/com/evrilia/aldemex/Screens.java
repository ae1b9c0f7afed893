package com.evrilia.aldemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.PortalHandler;
import standin.StandInServer;

/** What the evrilia screen tests share: the stand-in portal, waiting, and the password page. */
final class Screens {

    private static final Pattern ENCODE_CALL = Pattern.compile("csii_enCodePwd\\('3',\\s*['\"]([^'\"]*)['\"]");

    static void start() throws Exception {
        StandInServer.start();
        // each test has an app of its own: forget the screens of earlier tests, which the notice bus
        // and MsgUtils (the first screen's prefs) still hold
        java.lang.reflect.Field observers = com.melvitix.core.control.Controller.class.getDeclaredField("observers");
        observers.setAccessible(true);
        ((java.util.List<?>) observers.get(null)).clear();
        java.lang.reflect.Field msgUtils = com.evrilia.aldemex.util.MsgUtils.class.getDeclaredField("msgUtils");
        msgUtils.setAccessible(true);
        msgUtils.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper (its clock in step) until the condition holds, for 20 s at most. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** A phone number that no earlier run registered. */
    static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** The code of the SMS that the stand-in sent to phone after lastCode. */
    static String smsCode(final String phone, final String lastCode) throws Exception {
        waitFor("an SMS to " + phone, () -> PortalHandler.smsCode(phone) != null
                && !PortalHandler.smsCode(phone).equals(lastCode));
        return PortalHandler.smsCode(phone);
    }

    /**
     * Does what assets/index.html does when the screen asks it to encode the password (Robolectric
     * runs no JavaScript): answers the newest csii_enCodePwd call after previousScript with
     * Base64(timestamp + ":" + password). Returns that call's script.
     */
    static String answerPage(WebView webView, String password, final String previousScript) throws Exception {
        final ShadowWebView page = shadowOf(webView);
        waitFor("the password page to be asked", () -> page.getLastEvaluatedJavascript() != null
                && !page.getLastEvaluatedJavascript().equals(previousScript));
        String script = page.getLastEvaluatedJavascript();
        Matcher m = ENCODE_CALL.matcher(script);
        assertTrue(script, m.find());
        String encoded = Base64.encodeToString((m.group(1) + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ValueCallback<String> callback = page.getLastEvaluatedJavascriptCallback();
        callback.onReceiveValue(JSONObject.quote(encoded));
        return script;
    }

    /** Registers phone with password at the stand-in portal directly, as another device would. */
    static void registerAtPortal(String phone, String password) throws Exception {
        post("GenPhoneToken.do", "MobilePhone=" + phone + "&SendType=01");
        String code = smsCode(phone, null);
        String ts = new JSONObject(post("GenTimeStamp.do", "Type=0")).getString("Timestamp");
        String enc = java.util.Base64.getEncoder().encodeToString((ts + ":" + password).getBytes(StandardCharsets.UTF_8));
        String reply = post("RegisterUser.do", "MobilePhone=" + phone + "&SmsCode=" + code + "&Password="
                + URLEncoder.encode(enc, "UTF-8"));
        assertTrue(reply, reply.contains("\"000000\""));
    }

    static String post(String action, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/portal/" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Logs in on LoginNewActivity (started with intent) and waits for the screen it opens. */
    static com.evrilia.aldemex.activity.newui.LoginNewActivity passwordLogin(android.content.Intent intent,
            String phone, String password) throws Exception {
        final com.evrilia.aldemex.activity.newui.LoginNewActivity a = org.robolectric.Robolectric
                .buildActivity(com.evrilia.aldemex.activity.newui.LoginNewActivity.class, intent).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.et_name)).setText(phone);
        ((android.widget.EditText) a.findViewById(R.id.et_pwd)).setText(password);
        while (shadowOf(a).getNextStartedActivity() != null) {
            // screens that earlier steps started are not this login's
        }
        a.findViewById(R.id.btLogin).performClick();
        answerPage(a.findViewById(R.id.webview), password, null);
        waitFor("the screen after the login", () -> nextScreen(a) != null);
        return a;
    }

    /** Logs in on LoginNewActivity and opens the MainActivity that it starts, once the login has reached it. */
    static com.evrilia.aldemex.activity.MainActivity main(String phone, String password) throws Exception {
        android.content.Intent next = shadowOf(passwordLogin(new android.content.Intent(), phone, password)).getNextStartedActivity();
        final com.evrilia.aldemex.activity.MainActivity main = org.robolectric.Robolectric
                .buildActivity(com.evrilia.aldemex.activity.MainActivity.class, next).setup().get();
        waitFor("the login to reach the main screen", () -> main.getSideMenu().isSlidingEnabled());
        return main;
    }

    static <T extends Activity> String nextScreen(T activity) {
        android.content.Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void waitForMain(Activity a) throws Exception {
        waitFor("MainActivity", () -> com.evrilia.aldemex.activity.MainActivity.class.getName().equals(nextScreen(a)));
    }

    /** A PNG photo of the QR code of text (the stand-ins read a card's text from one). */
    static void qrPhoto(String text, OutputStream out) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 320, hints);
        BufferedImage photo = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 320; x++) {
                photo.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(photo, "png", out);
    }
}

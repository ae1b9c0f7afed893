package com.melvitix.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.login.LoginNewActivity;
import com.melvitix.aldemex.activity.login.RegisterNewActivity;
import com.melvitix.aldemex.url.AddressUrl;
import com.melvitix.aldemex.url.HttpUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;

import okhttp3.OkHttpClient;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalHandler;
import standin.StandInServer;

/**
 * Base of the melvitix screen tests: the stand-in, screens that are closed after each test,
 * waiting for replies, and the password page's answer.
 */
public abstract class ScreenTest {
    public static final String DEMO_PHONE = "13800138000";
    public static final String DEMO_PASSWORD = "abc123";

    private static final Pattern ENCODE = Pattern.compile("csii_enCodePwd\\('3','([^']*)',[\"'](.*)[\"']\\)$");

    private static String lastEncodeCall;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen (created, started, resumed, visible); it is closed after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Replies still on their way are handled first, while their screens live: after the destroy
     * they would come in a later test. Dialogs still showing close too: a mask's time-out runs on
     * the real clock and would come in a later test.
     */
    @After
    public void closeScreens() throws Exception {
        java.lang.reflect.Field portal = HttpUtil.class.getDeclaredField("CLIENT");
        portal.setAccessible(true);
        for (OkHttpClient client : new OkHttpClient[]{(OkHttpClient) portal.get(null), OkHttpClientManager.getInstance().getClient()}) {
            waitFor("replies on their way", () -> client.dispatcher().runningCallsCount() == 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), for 20 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen to start an activity of that class and returns its intent. */
    public static Intent waitForStart(Activity activity, Class<?> target) throws InterruptedException {
        waitFor("start of " + target.getSimpleName(), () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && target.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Logs in through the password login screen. */
    public static void login(String phone, String password) throws InterruptedException {
        LoginNewActivity screen = open(LoginNewActivity.class);
        type(screen, R.id.et_name, phone);
        type(screen, R.id.et_pwd, password);
        click(screen.getWindow().getDecorView(), R.id.btLogin);
        answerEncodePwd((WebView) screen.findViewById(R.id.webview));
        waitForStart(screen, HomePageActivity.class);
    }

    /** Registers a new phone through the register screen, which then logs it in. */
    public static void register(String phone, String password) throws InterruptedException {
        RegisterNewActivity register = open(RegisterNewActivity.class);
        type(register, R.id.et_name, phone);
        click(register.getWindow().getDecorView(), R.id.btn_get_identify_code);
        waitForToast("获取验证码成功");
        type(register, R.id.et_code, PortalHandler.smsCode(phone));
        type(register, R.id.et_pwd, password);
        click(register.getWindow().getDecorView(), R.id.btRegister);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.agree);
        WebView page = register.findViewById(R.id.webview);
        answerEncodePwd(page);
        waitForToast("注册成功");
        answerEncodePwd(page);
        waitForStart(register, HomePageActivity.class);
    }

    /** Posts an action to the stand-in portal in the app's session, as the loan screens and H5 pages do. */
    public static JSONObject portal(String action, String... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put(keyValues[i], keyValues[i + 1]);
        }
        String[] reply = new String[1];
        HttpUtil.getUrlInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (String) msg.obj;
            }
        }, AddressUrl.BASE_URL + action + ".do", body.toString(), 0);
        waitFor(action, () -> reply[0] != null);
        JSONObject json = new JSONObject(reply[0]);
        assertEquals(json.optString("_RejMsg"), "000000", json.getString("_RejCode"));
        return json;
    }

    public static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** The home page after a login, with the location permission granted. */
    public static HomePageActivity homePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return open(HomePageActivity.class);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Answers the screen's call of the bundled page's csii_enCodePwd as the page does (Base64 of
     * "timestamp:password"); Robolectric runs no JavaScript.
     */
    public static void answerEncodePwd(WebView webView) throws InterruptedException {
        waitFor("csii_enCodePwd", () -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return js != null && js.contains("csii_enCodePwd") && !js.equals(lastEncodeCall);
        });
        lastEncodeCall = shadowOf(webView).getLastEvaluatedJavascript();
        Matcher m = ENCODE.matcher(lastEncodeCall);
        assertTrue(m.find());
        String encoded = Base64.getEncoder().encodeToString((m.group(1) + ":" + m.group(2)).getBytes(StandardCharsets.UTF_8));
        ValueCallback<String> callback = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        callback.onReceiveValue("\"" + encoded + "\"");
    }
}

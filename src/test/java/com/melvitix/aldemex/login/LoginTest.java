/*
 * Checks the login screens against a server started before each test. SMS login and password login
 * both reach the home page, while the password screen refuses a missing or malformed phone number
 * and a wrong password without starting any screen.
 */
package com.melvitix.aldemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.webkit.WebView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.login.LoginCodeNewActivity;
import com.melvitix.aldemex.activity.login.LoginNewActivity;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.core.util.Constant;

import org.junit.Before;
import com.melvitix.aldemex.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PortalHandler;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ScreenTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void smsLoginLandsOnTheHomePage() throws Exception {
        LoginCodeNewActivity screen = open(LoginCodeNewActivity.class);
        type(screen, R.id.et_name, DEMO_PHONE);
        click(screen.getWindow().getDecorView(), R.id.btn_get_identify_code);
        waitForToast("获取验证码成功");
        // PortalHandler.smsCode gives the code the server issued for this phone, as the user would
        // read it from the SMS.
        type(screen, R.id.et_code, PortalHandler.smsCode(DEMO_PHONE));
        idleFor(1);
        click(screen.getWindow().getDecorView(), R.id.btLogin);
        waitForStart(screen, HomePageActivity.class);
        assertFalse(UserInfo.cookie.isEmpty());
    }

    @Test
    public void passwordLoginLandsOnTheHomePage() throws Exception {
        // The screen keeps clickUrl from its intent and takes url and jno from a
        // BROADCAST_JPUSH_MSG broadcast. The idle lets the broadcast be delivered before the
        // fields are read.
        LoginNewActivity screen = open(LoginNewActivity.class, new Intent().putExtra("clickUrl", "page/app1.html"));
        screen.sendBroadcast(new Intent("BROADCAST_JPUSH_MSG").putExtra("url", "page/news.html").putExtra("jno", "J1"));
        idleFor(0);
        assertEquals("page/news.html J1 page/app1.html", screen.url + " " + screen.jno + " " + screen.clickUrl);
        type(screen, R.id.et_name, DEMO_PHONE);
        type(screen, R.id.et_pwd, DEMO_PASSWORD);
        click(screen.getWindow().getDecorView(), R.id.btLogin);
        // The password passes through the screen's WebView on its way out, and answerEncodePwd
        // supplies that page's answer so the login request can go on.
        answerEncodePwd((WebView) screen.findViewById(R.id.webview));
        waitForStart(screen, HomePageActivity.class);
        assertEquals(true, Constant.isLogin);
    }

    @Test
    public void loginChecksItsInputAndTheServersRefusal() throws Exception {
        LoginNewActivity screen = open(LoginNewActivity.class);
        click(screen.getWindow().getDecorView(), R.id.btLogin);
        // The phone checks run before any request: an empty phone gives 手机号不能为空, and the
        // seven-digit 1380013 gives 手机号输入有误.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_name, "1380013");
        click(screen.getWindow().getDecorView(), R.id.btLogin);
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_name, DEMO_PHONE);
        type(screen, R.id.et_pwd, "wrong-password");
        click(screen.getWindow().getDecorView(), R.id.btLogin);
        answerEncodePwd((WebView) screen.findViewById(R.id.webview));
        // The server's refusal arrives as a toast that is neither of the phone messages, and no
        // screen is started.
        waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().startsWith("手机号"));
        assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
    }
}

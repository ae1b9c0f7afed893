/*
 * Exercises four older sign-in screens against the portal that Screens.start runs: password login,
 * SMS login, registration and password reset. Each screen built by withSmsCode is kept in counting
 * and destroyed after its test. Passwords reach the portal only after Screens.answerPage plays the
 * page's encoding step, so each request needs one answerPage call. When one submit makes two
 * requests, the second call passes the first script so that it waits for a new one.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.evrilia.aldemex.activity.ForgetPwdActivity;
import com.evrilia.aldemex.activity.LoginActivity;
import com.evrilia.aldemex.activity.LoginCodeActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.PortalHandler;

/** The older sign-in screens (joined to the host by the manifest) against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class OldSignInTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    /** The screens that count down to the next SMS: closed after each test, which ends their countdown. */
    private final List<ActivityController<?>> counting = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : counting) {
            // Lifecycle order pause, stop, destroy, as the system would close the screen.
            screen.pause().stop().destroy();
        }
    }

    /** Opens the screen with the phone typed, asks for an SMS code and types the one that came. */
    private <T extends Activity> T withSmsCode(Class<T> screen, String phone) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        counting.add(controller);
        T a = controller.get();
        Screens.type(a, R.id.et_name, phone);
        // The code sent before the tap, which may be null, lets smsCode wait for a different code;
        // without it, a code from registerAtPortal for the same phone would be typed.
        String before = PortalHandler.smsCode(phone);
        a.findViewById(R.id.btn_code).performClick();
        Screens.type(a, R.id.et_code, Screens.smsCode(phone, before));
        return a;
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenOpensMain() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // a push with a click link while the screen is open: main opens that link after the login
        a.sendBroadcast(new Intent("BROADCAST_JPUSH_MSG").putExtra("clickUrl", "page/app1.html").putExtra("jno", "J1"));
        Screens.type(a, R.id.et_name, phone);
        Screens.type(a, R.id.et_pwd, "wrong123");
        a.findViewById(R.id.btLogin).performClick();
        // The first answer's script is kept so that the second answerPage waits for the next
        // encoding request instead of reusing this one.
        String first = Screens.answerPage(a.findViewById(R.id.webview), "wrong123", null);
        Screens.waitFor("the refusal", () -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no screen has been started.
        assertNull(Screens.nextScreen(a));

        Screens.type(a, R.id.et_pwd, "pass1234");
        a.findViewById(R.id.btLogin).performClick();
        Screens.answerPage(a.findViewById(R.id.webview), "pass1234", first);
        Screens.waitForMain(a);
        // The head of the queue is MainActivity, and peek leaves it there; the started intent
        // carries the push's clickUrl.
        assertEquals("page/app1.html", org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity().getStringExtra("clickUrl"));
    }

    @Test
    public void smsLoginOpensMain() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        LoginCodeActivity a = withSmsCode(LoginCodeActivity.class, phone);
        a.findViewById(R.id.btLogin).performClick();
        Screens.waitForMain(a);
    }

    @Test
    public void registerNeedsTheAgreementThenLogsInByItself() throws Exception {
        String phone = Screens.newPhone();
        RegisterActivity a = withSmsCode(RegisterActivity.class, phone);
        Screens.type(a, R.id.et_pwd, "newpass1");
        a.findViewById(R.id.btRegister).performClick();
        // Registering without the agreement box checked is refused with a toast before any
        // password page request is made.
        assertEquals("您尚未阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ckbox_select).performClick();
        a.findViewById(R.id.btRegister).performClick();
        // Registration sends two encoding requests: one for the register call and one for the
        // automatic login that follows it.
        String register = Screens.answerPage(a.findViewById(R.id.webview), "newpass1", null);
        Screens.answerPage(a.findViewById(R.id.webview), "newpass1", register);
        Screens.waitForMain(a);
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "oldpass1");
        ForgetPwdActivity a = withSmsCode(ForgetPwdActivity.class, phone);
        Screens.type(a, R.id.et_pwd, "newpass2");
        a.findViewById(R.id.btForgetPwd).performClick();
        Screens.answerPage(a.findViewById(R.id.webview), "newpass2", null);
        Screens.waitFor("the reset", () -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new password logs in on LoginNewActivity and leads to MainActivity.
        assertEquals(MainActivity.class.getName(), Screens.nextScreen(Screens.passwordLogin(new Intent(), phone, "newpass2")));
    }
}

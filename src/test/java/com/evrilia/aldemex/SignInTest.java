/*
 * Drives the newui sign-in screens under Robolectric against the portal that Screens.start brings
 * up before each test: password login, SMS-code login, registration and password reset. Each test
 * takes a fresh phone from Screens.newPhone and registers it at the portal first when it needs an
 * existing account, so no account is shared between tests. The SMS helpers request a code on the
 * screen, fetch it from the portal and type it in. Results are read from the next started
 * activity, shared preferences, toasts and dialogs.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.activity.newui.LoginCodeNewActivity;
import com.evrilia.aldemex.activity.newui.LoginNewActivity;
import com.evrilia.aldemex.activity.newui.RegisterNewActivity;
import com.evrilia.aldemex.activity.newui.ResetPasswordActivity;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screens (newui) against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one finds the portal and screens started the same way
        // StartTest and StartScreen do.
        Screens.start();
    }

    /**
     * Asks for an SMS code on the screen, types the one the stand-in sent and waits until the screen
     * takes codes (its resend countdown runs). Returns the code.
     */
    private static String typeSmsCode(final Activity a, String phone) throws Exception {
        // Read the portal's last code for this phone before clicking; Screens.smsCode gets it
        // along with the phone, so a code left from an earlier request can be told apart from the
        // one this click asks for.
        String before = standin.PortalHandler.smsCode(phone);
        a.findViewById(R.id.btn_get_identify_code).performClick();
        String code = Screens.smsCode(phone, before);
        Screens.type(a, R.id.et_code, code);
        // The button's text ending in S后重发 is the resend countdown; waiting for it makes sure the
        // screen took the request before the caller goes on to log in, register or confirm.
        Screens.waitFor("the resend countdown", () -> ((TextView) a.findViewById(R.id.btn_get_identify_code))
                .getText().toString().endsWith("S后重发"));
        return code;
    }

    /** Opens the screen and fills in the phone and the SMS code that the stand-in sent to it. */
    private static <T extends Activity> T openWithSmsCode(Class<T> screen, String phone) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // anything is typed.
        T a = Robolectric.buildActivity(screen).setup().get();
        Screens.type(a, R.id.et_name, phone);
        typeSmsCode(a, phone);
        return a;
    }

    @Test
    public void passwordLoginOpensMainWithThePushData() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        // Push data given to the login screen, which must reach the main screen unchanged.
        Intent push = new Intent().putExtra("url", "page/a.html").putExtra("jno", "7");
        LoginNewActivity a = Screens.passwordLogin(push, phone, "pass1234");
        assertEquals(MainActivity.class.getName(), Screens.nextScreen(a));
        // The intent that opened the main screen must carry the url and jno extras over from the
        // login intent.
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals("page/a.html", main.getStringExtra("url"));
        assertEquals("7", main.getStringExtra("jno"));
        // A password login leaves can_auto_login set;
        // StartTest.startLogsInByItselfAfterAPasswordLogin depends on that.
        assertEquals(true, SharedPreferenceUtil.get(a, "can_auto_login", false));
    }

    @Test
    public void smsLoginWithTheIssuedCodeOpensMain() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        LoginCodeNewActivity a = openWithSmsCode(LoginCodeNewActivity.class, phone);
        a.findViewById(R.id.btLogin).performClick();
        Screens.waitForMain(a);
    }

    @Test
    public void registerThenLogsInByItself() throws Exception {
        String phone = Screens.newPhone();
        RegisterNewActivity a = openWithSmsCode(RegisterNewActivity.class, phone);
        Screens.type(a, R.id.et_pwd, "newpass1");
        a.findViewById(R.id.btRegister).performClick();
        // The register click loads a page in the screen's webview. answerPage is called twice with
        // the typed password: first with null, then with the first call's result.
        String register = Screens.answerPage(a.findViewById(R.id.webview), "newpass1", null);
        Screens.answerPage(a.findViewById(R.id.webview), "newpass1", register);
        Screens.waitForMain(a);
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "oldpass1");
        ResetPasswordActivity a = openWithSmsCode(ResetPasswordActivity.class, phone);
        Screens.type(a, R.id.et_pwd, "newpass2");
        a.findViewById(R.id.bt_comfirm).performClick();
        Screens.answerPage(a.findViewById(R.id.webview), "newpass2", null);
        // The reset counts as done only once a SelfDialog is shown; closing it must lead to
        // HomeActivity.
        Screens.waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof com.evrilia.aldemex.view.dialog.SelfDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlt_close).performClick();
        assertEquals(HomeActivity.class.getName(), Screens.nextScreen(a));

        // Logging in with the new password shows the portal took the reset.
        LoginNewActivity login = Screens.passwordLogin(new Intent(), phone, "newpass2");
        assertEquals(MainActivity.class.getName(), Screens.nextScreen(login));
    }

    @Test
    public void smsLoginRefusesABadPhoneOrAWrongCode() throws Exception {
        LoginCodeNewActivity a = Robolectric.buildActivity(LoginCodeNewActivity.class).setup().get();
        // No phone has been typed yet, so the request is refused with the empty-phone toast.
        a.findViewById(R.id.btn_get_identify_code).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // A seven-digit number gets the second, wrong-number toast instead.
        Screens.type(a, R.id.et_name, "1390000");
        a.findViewById(R.id.btn_get_identify_code).performClick();
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());

        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        Screens.type(a, R.id.et_name, phone);
        String code = typeSmsCode(a, phone);
        // Picks a code sure to differ from the issued one: 000000, or 111111 if the issued code is
        // itself 000000.
        Screens.type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btLogin).performClick();
        Screens.waitFor("the refusal", () -> "短信验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no screen may have been started.
        assertNull(Screens.nextScreen(a));
    }
}

/*
 * Covers account creation and password reset. A new phone registers, its password is changed
 * through the SMS reset flow, and the new password logs in. Separately, the registration form
 * refuses bad input on its own before any screen starts.
 */
package com.melvitix.aldemex.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.PersonInfoActivity;
import com.melvitix.aldemex.activity.login.LoginNewActivity;
import com.melvitix.aldemex.activity.login.RegisterNewActivity;
import com.melvitix.aldemex.activity.login.ResetPasswordActivity;

import com.melvitix.aldemex.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PortalHandler;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest extends ScreenTest {

    /** Registers, is logged in (the person info shows the phone), resets the password by SMS and logs in with the new one. */
    @Test
    public void registerThenResetThePassword() throws Exception {
        // Only this test starts the server. registerChecksItsInput is refused by the form's own
        // checks.
        startServer();
        String phone = newPhone();
        register(phone, "first1");
        assertEquals(phone, text(open(PersonInfoActivity.class).getWindow().getDecorView(), R.id.tv_info_phone));

        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        type(reset, R.id.et_name, phone);
        click(reset.getWindow().getDecorView(), R.id.btn_get_identify_code);
        waitForToast("获取验证码成功");
        type(reset, R.id.et_code, PortalHandler.smsCode(phone));
        type(reset, R.id.et_pwd, "second2");
        click(reset.getWindow().getDecorView(), R.id.bt_comfirm);
        answerEncodePwd((WebView) reset.findViewById(R.id.webview));
        // The reset success dialog is recognised by its rlt_close view, and closing it returns to
        // the login screen.
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rlt_close) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rlt_close);
        waitForStart(reset, LoginNewActivity.class);

        LoginNewActivity login = open(LoginNewActivity.class);
        type(login, R.id.et_name, phone);
        type(login, R.id.et_pwd, "second2");
        click(login.getWindow().getDecorView(), R.id.btLogin);
        answerEncodePwd((WebView) login.findViewById(R.id.webview));
        waitForStart(login, HomePageActivity.class);
    }

    @Test
    public void registerChecksItsInput() throws Exception {
        RegisterNewActivity register = open(RegisterNewActivity.class);
        type(register, R.id.et_name, "13900001111");
        type(register, R.id.et_code, "123456");
        // With a valid phone, the five-character password trips the 6-16 length check.
        type(register, R.id.et_pwd, "12345");
        click(register.getWindow().getDecorView(), R.id.btRegister);
        assertEquals("密码长度只能为6-16位数", ShadowToast.getTextOfLatestToast());
        // Changing only the phone to one starting 12, with the password still too short, gives the
        // phone message instead. This shows the phone is checked before the password.
        type(register, R.id.et_name, "12900001111");
        click(register.getWindow().getDecorView(), R.id.btRegister);
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }
}

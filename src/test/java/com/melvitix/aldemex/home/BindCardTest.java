/*
 * Drives one new user end to end through the card screens against the local server from
 * startServer. The bind form refuses empty and malformed input locally and an unsupported card
 * through the server, then binds, and the home page labels are polled until they follow. A trade
 * password is then set through direct portal calls, and the bound-card screen unbinds with a wrong
 * and then the right password from the password pad.
 */
package com.melvitix.aldemex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.bindcard.BindCardStepOneActivity;
import com.melvitix.aldemex.activity.boundcard.BoundCardActivity;
import com.melvitix.aldemex.activity.unbindcard.TrsPasswordViewActivity;

import com.melvitix.aldemex.ScreenTest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindCardTest extends ScreenTest {

    /**
     * A new user binds a card, sets a trade password (OpenAcct, as account opening does) and unbinds
     * the card with it: "me" and the home page follow; wrong input and a wrong trade password are refused.
     */
    @Test
    public void bindingAndUnbindingACardFlipBothPages() throws Exception {
        startServer();
        register(newPhone(), "secret1");
        HomePageActivity home = homePage();
        View page = home.getWindow().getDecorView();
        // A freshly registered phone has no card, so the wallet label shows the unbound text and
        // the status label stays empty.
        waitFor("unbound card", () -> text(page, R.id.tv_wallet_amount).equals("未绑卡"));
        assertEquals("", text(page, R.id.tv_card_bind_status));

        BindCardStepOneActivity bind = open(BindCardStepOneActivity.class);
        View form = bind.getWindow().getDecorView();
        click(form, R.id.bt_bind_submit);
        // With every field empty the holder-name check fires first, and its toast is set
        // synchronously, so no wait is needed.
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_bind_name, "李雷");
        // Seventeen digits, one short of the 18-digit ID number typed next, so the local ID check
        // refuses it.
        type(bind, R.id.et_bind_id_no, "44030119900101123");
        click(form, R.id.bt_bind_submit);
        assertEquals("身份证号输入有误", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_bind_id_no, "440301199001011234");
        type(bind, R.id.et_bind_card_no, "6200001234567890");
        click(form, R.id.bt_bind_submit);
        // This card number passes the local checks but is refused by the server, so the screen
        // must stay open.
        waitForToast("暂不支持该银行卡，请更换");
        assertFalse(bind.isFinishing());

        type(bind, R.id.et_bind_card_no, "6225211234567890");
        click(form, R.id.bt_bind_submit);
        waitForToast("绑卡成功");
        assertTrue(bind.isFinishing());
        waitFor("home page bound", () -> text(page, R.id.tv_bank_info).equals("浦发银行Ⅱ类账户"));
        assertEquals("已绑卡", text(page, R.id.tv_card_bind_status));

        BoundCardActivity bound = open(BoundCardActivity.class);
        waitFor("bound card", () -> text(bound.getWindow().getDecorView(), R.id.tv_bound_bank).equals("浦发银行"));
        String ts = portal("GenTimeStamp", "Type", "0").getString("Timestamp");
        // Built as answerEncodePwd answers the page: Base64 of the server timestamp, a colon and
        // the password 135790.
        String trs = Base64.getEncoder().encodeToString((ts + ":135790").getBytes(StandardCharsets.UTF_8));
        // The GenToken call inside the argument list runs before OpenAcct is posted, so OpenAcct
        // carries a token just issued.
        portal("OpenAcct", "_rTokenName", portal("GenToken").getString("_rTokenName"), "TrsPassword", trs, "ConfirmTrsPassword", trs);
        unbind(bound, "123456");
        waitForToast("交易密码错误");
        assertFalse(bound.isFinishing());
        unbind(bound, "135790");
        waitForToast("解绑成功");
        waitFor("home page unbound", () -> text(page, R.id.tv_wallet_amount).equals("未绑卡"));
        assertEquals("", text(page, R.id.tv_card_bind_status));
    }

    /** Unbinds with the trade password typed on the pad that the bound card opens. */
    private static void unbind(BoundCardActivity bound, String password) throws Exception {
        click(bound.getWindow().getDecorView(), R.id.bt_unbind);
        Intent askPassword = waitForStart(bound, TrsPasswordViewActivity.class);
        TrsPasswordViewActivity pad = open(TrsPasswordViewActivity.class, askPassword);
        type(pad, R.id.et_trs_password, password);
        assertTrue(pad.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the pad's
        // result intent is delivered to the bound-card screen with RESULT_OK.
        shadowOf(bound).receiveResult(askPassword, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
    }
}

/*
 * Drives the security and account pages, each hosted by BizDRCActivity with the fragment named in
 * its class_name extra, using real logins at the portal. The flows covered are: setting and
 * clearing a gesture lock; turning fingerprint login on from the guide and off in the menu on a
 * shadowed sensor; opening an account from ID photos, a scanned bank card and a trade password;
 * uploading identity photos that a web page requested through its bridge; and registering in
 * pages. Photos are QR-code PNGs from Screens.qrPhoto, written to the URI the camera intent names.
 * Many steps wait for unmasked first, because a page fetching a token shows MaskLayerDialog.
 */
package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.action.fingerprint.PrintIndexFragment;
import com.action.gesture.GestureIndexFragment;
import com.action.gesture.GestureSettingFragment;
import com.action.guide.PrintGuideFragment;
import com.action.identity.IdentityAuthFragment;
import com.action.openacc.IDCardCheckFragment;
import com.action.register.CheckPhoneFragment;
import com.action.register.SettingPWFragment;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.base.BizDRCActivity;
import com.evrilia.aldemex.base.BizWebActivity;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.db.DRCDataBase;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.MaskLayerDialog;
import com.evrilia.aldemex.view.gesture.GestureLockViewGroup;
import com.evrilia.aldemex.view.item.CommonItem;
import com.evrilia.aldemex.view.item.CommonItemPGE;
import com.evrilia.aldemex.view.item.CommonItemText;
import com.evrilia.aldemex.view.item.ItemTakePhoto;
import com.intsig.ccrengine.ISCardScanActivity;
import com.melvitix.core.base.TestScreen;
import com.melvitix.framework.web.CSIIWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;


import standin.PortalHandler;

/**
 * The security pages against the stand-in portal: gesture lock, fingerprint login and account
 * opening from the side menu of the main screen, identity photos from the page's bridge, and
 * registration in pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecurityTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    /**
     * FileProvider keeps the roots it read first, and each test has new folders; the page's call
     * (goToAuth) stays pending in DRCActivity, and its activity is gone after the test.
     */
    @After
    public void forgetRootsAndThePagesCall() throws Exception {
        // sCache is FileProvider's private static map of roots; clearing it makes the next test's
        // provider read that test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Drops the bridge call that identityPhotosAreUploadedForThePageThatAskedForThem left
        // pending, whose activity no longer exists.
        DRCActivity.setPluginEntity(null);
    }

    /** A new user, registered at the portal; returns the phone. The password is pass1234. */
    private static String newUser() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        return phone;
    }

    /** Opens the side menu's item and the page that it starts. */
    private static BizDRCActivity fromMenu(MainActivity main, String item, Class<? extends Fragment> page) throws Exception {
        // Opens the menu directly instead of by swipe, and waits until it reports showing before
        // searching its list.
        main.getSideMenu().showMenu();
        Screens.waitFor("the side menu", main.getSideMenu()::isMenuShowing);
        // The row itself is not clicked; its item_side child carries the click.
        MainShellTest.row(main.findViewById(R.id.menu_recycle), item).findViewById(R.id.item_side).performClick();
        return next(main, page);
    }

    /** The page (BizDRCActivity) of that fragment that the screen started, set up. */
    private static BizDRCActivity next(Activity from, Class<? extends Fragment> page) throws Exception {
        Screens.waitFor(page.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(from).peekNextStartedActivity()) != null && !page.getName().equals(i.getStringExtra("class_name"))) {
                shadowOf(from).getNextStartedActivity(); // another screen, e.g. the guide after a first login
            }
            return i != null;
        });
        // Consumes the matching intent and builds a BizDRCActivity from it, so the hosted fragment
        // is the one named in class_name.
        return Robolectric.buildActivity(BizDRCActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void type(View passwordOrItem, String text) {
        // A CommonItemPGE holds its EditText as the first child of its item container, while a
        // plain CommonItem exposes it directly; any other view type fails the cast.
        EditText field = passwordOrItem instanceof CommonItemPGE
                ? (EditText) ((CommonItemPGE) passwordOrItem).getItemET().getChildAt(0) : ((CommonItem) passwordOrItem).getEditText();
        field.setText(text);
    }

    private static String text(Activity a, int item) {
        View v = a.findViewById(item);
        // Reads CommonItemText's text or CommonItem's field text; an id naming any other view type
        // fails the cast.
        return v instanceof CommonItemText ? ((CommonItemText) v).getTextString() : ((CommonItem) v).getEditString();
    }

    private static Switch switchOf(Activity a, int item) {
        // The switch is the first child of the item's extra area.
        return (Switch) ((CommonItemText) a.findViewById(item)).getExtra().getChildAt(0);
    }

    /** The message of the newest dialog that shows one (the loading mask shows none). */
    private static String dialogText() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from last to first, so the newest dialog with a content view
        // wins; it returns null if none has one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView content = shown.get(i).findViewById(R.id.common_dialog_content);
            if (content != null) {
                return content.getText().toString();
            }
        }
        return null;
    }

    /** A view of the page (fragment) of that class: the pages below it on the stack stay in the window. */
    private static View view(BizDRCActivity a, Class<? extends Fragment> page, int id) {
        // The first fragment of that class with a view answers. Searching that fragment's view
        // avoids the same id in an earlier page still in the window.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** Draws a gesture through the points (numbered 1-9, row by row) with one finger. */
    private static void draw(GestureLockViewGroup group, int... points) {
        // Each point p from 1 to 9 becomes index p-1, with column (p-1)%3 and row (p-1)/3, and the
        // finger goes to the cell centre. On a 300 px group, point 6 gives index 5, column 2, row
        // 1, so (250, 150).
        float cell = group.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs points.length + 1 times: a down event at the first point, moves through the rest,
        // then an up event repeating the last point, with events 1 ms apart.
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            group.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0));
        }
    }

    private static boolean unmasked() {
        // True when no MaskLayerDialog is showing, including when none was ever shown.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MaskLayerDialog && d.isShowing());
    }

    /** Turns the gesture switch on and answers the login password check that it asks for. */
    private static void confirmPassword(BizDRCActivity index, String password) throws Exception {
        // the page fetches a one-time token behind the loading mask (so does a refusal, for the next try):
        // a person acts once the mask is gone
        Screens.waitFor("the last token", SecurityTest::unmasked);
        switchOf(index, R.id.gesture_switch).setChecked(true);
        // Lets the switch's listener run so that the token fetch has shown its mask before the
        // next wait, which would otherwise pass at once.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.waitFor("the page's token", SecurityTest::unmasked);
        type(index.findViewById(R.id.gesture_pw_confirm), password);
        index.findViewById(R.id.gesture_pw_right).performClick();
    }

    /**
     * Takes the photo that the tile asks the camera for: a card whose printed text the stand-in
     * reads from a QR code on it (as the vendor stand-in does), the card's fields as JSON.
     */
    private static void photograph(BizDRCActivity a, int tile, String card) throws Exception {
        a.findViewById(tile).performClick();
        ShadowActivity.IntentForResult camera;
        do {
            // Skips started-for-result intents until the image capture one; if none is queued,
            // camera is null and this throws.
            camera = shadowOf(a).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        // The photo is written to the EXTRA_OUTPUT URI the page chose, so the result carries no
        // data intent, as with a real camera.
        try (OutputStream out = a.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Screens.qrPhoto(card, out);
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void gestureLockIsSetAfterThePasswordAndTwoEqualDrawsThenTurnedOff() throws Exception {
        BizDRCActivity index = fromMenu(Screens.main(newUser(), "pass1234"), "手势密码", GestureIndexFragment.class);
        Switch gesture = switchOf(index, R.id.gesture_switch);

        confirmPassword(index, "wrong99");
        // A wrong password is refused in a dialog, and the switch stays off.
        Screens.waitFor("the refusal", () -> "登录密码错误".equals(dialogText()));
        assertFalse(gesture.isChecked());

        confirmPassword(index, "pass1234");
        BizDRCActivity setting = next(index, GestureSettingFragment.class);
        TextView hint = setting.findViewById(R.id.gesture_shint);
        GestureLockViewGroup group = setting.findViewById(R.id.gesture_sgroup);
        draw(group, 1, 2, 3, 6, 9);
        // The second draw differs from the first only at its last point, so the page asks for a
        // matching draw.
        draw(group, 1, 2, 3, 6, 8);
        assertEquals(setting.getString(R.string.gestrue_no_same), hint.getText().toString());
        // A third draw equal to the first sets the gesture, and the setting page finishes.
        draw(group, 1, 2, 3, 6, 9);
        Screens.waitFor("the gesture to be set", setting::isFinishing);
        assertEquals(setting.getString(R.string.gestrue_open), ShadowToast.getTextOfLatestToast());

        assertTrue(gesture.isChecked());
        assertEquals(View.VISIBLE, index.findViewById(R.id.gesture_modify).getVisibility());
        // Turning the switch off clears the gesture, confirmed by a toast, and hides the modify
        // row.
        gesture.setChecked(false);
        Screens.waitFor("the close", () -> index.getString(R.string.gestrue_close).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, index.findViewById(R.id.gesture_modify).getVisibility());
    }

    @Test
    public void fingerprintLoginIsOfferedAfterTheFirstLoginThenTurnedOffInTheMenu() throws Exception {
        // a device with a sensor (else neither the guide nor the menu item shows), no finger enrolled yet
        Context device = RuntimeEnvironment.getApplication();
        shadowOf(device.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(device.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // A sensor with no enrolled finger makes the guide refuse with print_lib_empty on the
        // first tap.
        sensor.setHasEnrolledFingerprints(false);
        String phone = newUser();
        MainActivity main = Screens.main(phone, "pass1234");
        // The fingerprint guide is started by main after this first login, possibly behind other
        // screens that next drops.
        BizDRCActivity guide = next(main, PrintGuideFragment.class);
        guide.findViewById(R.id.guidep_print).performClick();
        assertEquals(guide.getString(R.string.print_lib_empty), ShadowToast.getTextOfLatestToast());

        // Enrolls one finger. The first idle starts the authentication, and the second idle
        // delivers the success callback, after which the guide finishes.
        sensor.setDefaultFingerprints(1);
        guide.findViewById(R.id.guidep_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
        assertTrue(DRCDataBase.getInstance(guide).queryIsPrint(phone));
        // Success records fingerprint login for this phone in the database and makes "F" the
        // default login type.
        assertEquals("F", guide.sharedPreUtil.getString("login_type_default"));

        BizDRCActivity index = fromMenu(main, "指纹登录", PrintIndexFragment.class);
        Switch print = switchOf(index, R.id.print_switch);
        assertTrue(print.isChecked());
        // A click toggles the switch off, which removes the phone's fingerprint entry from the
        // database.
        print.performClick();
        assertFalse(DRCDataBase.getInstance(index).queryIsPrint(phone));
    }

    @Test
    public void accountIsOpenedFromTheIdPhotosTheCardAndATradePassword() throws Exception {
        BizDRCActivity a = fromMenu(Screens.main(newUser(), "pass1234"), "开通账户", IDCardCheckFragment.class);
        a.findViewById(R.id.openacc_id_next).performClick();
        // Next is refused until the front photo is taken.
        assertEquals(a.getString(R.string.openacc_imgfront_empty), ShadowToast.getTextOfLatestToast());

        // The camera permission is granted up front, so a tile tap opens the camera without the
        // permission prompt used in the identity test.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        photograph(a, R.id.openacc_front, "{\"name\":\"李四\",\"citizenId\":\"11010119900307851X\",\"address\":\"北京市东城区1号\","
                + "\"gender\":\"男\",\"nation\":\"汉\",\"birthday\":\"1990-03-07\"}");
        // The card's fields are read from the decoded front photo, and the form fills in once the
        // portal answers.
        Screens.waitFor("the card's number", () -> "11010119900307851X".equals(text(a, R.id.openacc_idno)));
        assertEquals("李四", text(a, R.id.openacc_idname));
        photograph(a, R.id.openacc_reverse, "{\"agency\":\"北京市公安局\",\"validDateBegin\":\"2015.01.01\",\"validDateEnd\":\"2035.01.01\"}");
        // The validity is the two dates joined by "-", so "2015.01.01" and "2035.01.01" give
        // "2015.01.01-2035.01.01".
        Screens.waitFor("the validity", () -> "2015.01.01-2035.01.01".equals(text(a, R.id.openacc_indate)));
        Screens.waitFor("the page's token", SecurityTest::unmasked);
        a.findViewById(R.id.openacc_id_next).performClick();

        Screens.waitFor("the card page", () -> a.findViewById(R.id.openacc_bno) != null);
        // the card is scanned: the scan screen reads its number from a QR code on the photo picked
        a.findViewById(R.id.openacc_biv).performClick();
        // The card button starts ISCardScanActivity for a result. The scanner in turn starts a
        // picker for a result, answered with the file URI of the QR PNG, and its own result is
        // then handed back to the page.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        Activity scanner = Robolectric.buildActivity(ISCardScanActivity.class, scan.intent).setup().get();
        File card = new File(a.getCacheDir(), "card.png");
        try (OutputStream out = new FileOutputStream(card)) {
            Screens.qrPhoto("6222021234567890", out);
        }
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(card)));
        shadowOf(a).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("6222021234567890", text(a, R.id.openacc_bno));
        // The bank name is looked up from the card number after the number is filled in.
        Screens.waitFor("the card's bank", () -> "工商银行".equals(text(a, R.id.openacc_bname)));
        a.findViewById(R.id.openacc_select).performClick();
        Screens.waitFor("the page's token", SecurityTest::unmasked);
        a.findViewById(R.id.openacc_bank_next).performClick();

        Screens.waitFor("the trade password page", () -> a.findViewById(R.id.openacc_tradePW) != null);
        Screens.waitFor("the page's token", SecurityTest::unmasked);
        type(a.findViewById(R.id.openacc_tradePW), "135790");
        // The trade password and its confirmation must be equal.
        type(a.findViewById(R.id.openacc_tradePW_c), "135790");
        a.findViewById(R.id.openacc_tradePW_next).performClick();
        Screens.waitFor("the result page", () -> a.findViewById(R.id.openacc_done) != null);
        // Completing the opening stores the is_open_acc flag, and done closes the hosting
        // activity.
        assertTrue(a.sharedPreUtil.getState("is_open_acc"));
        a.findViewById(R.id.openacc_done).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void identityPhotosAreUploadedForThePageThatAskedForThem() throws Exception {
        Screens.main(newUser(), "pass1234");
        // The web page is opened from a plain TestScreen so that the BizWebActivity it starts can
        // be built from that intent.
        TestScreen caller = Robolectric.buildActivity(TestScreen.class).setup().get();
        GotoUtils.getInstance().gotoWebFragment(caller, caller.getString(R.string.portal_url) + "page/H1.html");
        BizWebActivity host = Robolectric.buildActivity(BizWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        CSIIWebView web = host.getCurrentFragment().getView().findViewById(R.id.web_view);
        ((CSIIWebView.JsBridge) shadowOf(web).getJavascriptInterface(CSIIWebView.BRIDGE_NAME))
                .call("CSIIControl", "goToAuth", "GetBackPwdUpload.do", "js_1");
        BizDRCActivity a = next(host, IdentityAuthFragment.class);
        assertEquals(a.getString(R.string.auth_back), a.getCurrentFragment().getTitleTv().getText().toString());
        // Next stays disabled until the photos are taken.
        assertFalse(a.findViewById(R.id.identity_next).isEnabled());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the first tap asks for the camera: allowed in the system's prompt, the camera opens
        a.findViewById(R.id.identity_idfront).performClick();
        // The first tap requests the camera permission. The grant is set in the shadow app, then
        // the request's result is delivered by hand, as the system prompt would deliver it.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertTrue("no camera", camera != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        // Cancelling the first capture leaves that tile empty, so all three tiles are photographed
        // again below.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        for (int tile : new int[]{R.id.identity_idfront, R.id.identity_idreverse, R.id.identity_idhold}) {
            photograph(a, tile, "photo " + tile);
            Screens.waitFor("the photo's preview", () -> ((ItemTakePhoto) a.findViewById(tile)).getIvPreview().isShown());
        }
        ((ItemTakePhoto) a.findViewById(R.id.identity_idhold)).getIvPreview().performClick();
        Screens.waitFor("the photo's page", () -> a.findViewById(R.id.authpre_iv) != null
                && ((android.widget.ImageView) a.findViewById(R.id.authpre_iv)).getDrawable() != null);
        a.getCurrentFragment().getRightTv().performClick();
        Screens.waitFor("the way back", () -> a.findViewById(R.id.authpre_iv) == null);
        Screens.waitFor("the page's token", SecurityTest::unmasked);
        a.findViewById(R.id.identity_next).performClick();
        Screens.waitFor("the page's answer", a::isFinishing);
        // Finishing answers the page through its bridge with callback id js_1 and an empty string.
        assertEquals("WebBridge._callback(\"js_1\",\"\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void registerInPagesWithTheSmsCodeThenTheLoginPassword() throws Exception {
        String phone = Screens.newPhone();
        // Starts the registration's first page directly in BizDRCActivity, passing "reg_phone" as
        // its params.
        BizDRCActivity a = Robolectric.buildActivity(BizDRCActivity.class, new Intent()
                .putExtra("class_name", CheckPhoneFragment.class.getName()).putExtra("params", "reg_phone")).setup().get();
        CommonItem code = a.findViewById(R.id.reg_one_code);
        type(a.findViewById(R.id.reg_one_phone), phone);
        String before = PortalHandler.smsCode(phone);
        // The code item's send button is the first child of its extra area.
        code.getExtra().getChildAt(0).performClick();
        String sent = Screens.smsCode(phone, before);
        // the dialog says that the code was sent; the code itself is only in the SMS
        Screens.waitFor("the sent dialog", () -> dialogText() != null);
        // The dialog only confirms that a code was sent, so the code itself is taken from the SMS
        // recorded by the portal.
        assertEquals("获取验证码成功", dialogText());
        type(code, sent);
        a.findViewById(R.id.reg_select).performClick();
        a.findViewById(R.id.reg_next).performClick();

        // Both pages have a reg_next button in the window, so view looks the id up inside
        // SettingPWFragment's view.
        Screens.waitFor("the password page", () -> view(a, SettingPWFragment.class, R.id.reg_next) != null);
        view(a, SettingPWFragment.class, R.id.reg_next).performClick();
        // An empty password is refused with register_pw_empty before any request is made.
        assertEquals(a.getString(R.string.register_pw_empty), ShadowToast.getTextOfLatestToast());
        type(a.findViewById(R.id.reg_pw), "regpass1");
        type(a.findViewById(R.id.reg_pw_confirm), "regpass1");
        Screens.waitFor("the page's token", SecurityTest::unmasked);
        view(a, SettingPWFragment.class, R.id.reg_next).performClick();
        Screens.waitFor("the result page", () -> a.findViewById(R.id.reg_back_login) != null);
        a.findViewById(R.id.reg_back_login).performClick();
        assertTrue(a.isFinishing());
        // The password set in pages logs in on LoginNewActivity and leads to MainActivity.
        assertEquals(MainActivity.class.getName(), Screens.nextScreen(Screens.passwordLogin(new Intent(), phone, "regpass1")));
    }
}

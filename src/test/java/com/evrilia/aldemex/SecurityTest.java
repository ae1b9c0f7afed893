package com.evrilia.aldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.action.gesture.GestureIndexFragment;
import com.action.identity.IdentityAuthFragment;
import com.action.openacc.IDCardCheckFragment;
import com.action.register.CheckPhoneFragment;
import com.action.register.SettingPWFragment;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.base.BizDRCActivity;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.view.gesture.GestureLockViewGroup;
import com.evrilia.aldemex.view.item.CommonItem;
import com.evrilia.aldemex.view.item.CommonItemPGE;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melvitix.framework.entity.PluginEntity;
import com.evrilia.aldemex.view.item.CommonItemText;
import com.evrilia.aldemex.view.item.ItemTakePhoto;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.PortalHandler;

/** The security pages of the side menu (gesture, fingerprint, open an account) against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecurityTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    /** FileProvider keeps the roots it read first, and each test has new folders. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A new user, registered and logged in (the main screen that the login starts is not opened). */
    private static String login() throws Exception {
        String phone = Screens.newPhone();
        Screens.registerAtPortal(phone, "pass1234");
        Activity done = Screens.passwordLogin(new Intent(), phone, "pass1234");
        shadowOf(done).getNextStartedActivity();
        shadowOf(done).getNextStartedActivityForResult();
        return phone;
    }

    /** Opens a page of the side menu as the menu does: BizDRCActivity showing the fragment class. */
    private static BizDRCActivity page(Class<? extends Fragment> fragment) {
        return Robolectric.buildActivity(BizDRCActivity.class,
                new Intent().putExtra("class_name", fragment.getName())).setup().get();
    }

    /** The activity that the screen started (a page of BizDRCActivity), set up. */
    private static BizDRCActivity next(Activity from) {
        return Robolectric.buildActivity(BizDRCActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void waitForToast(String text) throws Exception {
        Screens.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The message of the newest dialog that shows one (the loading mask shows none). */
    private static String dialogText() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView content = shown.get(i).findViewById(R.id.common_dialog_content);
            if (content != null) {
                return content.getText().toString();
            }
        }
        return null;
    }

    /** Draws a gesture through the points (numbered 1-9, row by row) with one finger. */
    private static void draw(GestureLockViewGroup group, int... points) {
        float cell = group.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            group.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0));
        }
    }

    /** Turns the gesture switch on and answers the login password check that it asks for. */
    private static void confirmPassword(BizDRCActivity index, String password) throws Exception {
        ((Switch) ((CommonItemText) index.findViewById(R.id.gesture_switch)).getExtra().getChildAt(0)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.EditText) ((CommonItemPGE) index.findViewById(R.id.gesture_pw_confirm)).getItemET().getChildAt(0))
                .setText(password);
        index.findViewById(R.id.gesture_pw_right).performClick();
    }

    /**
     * Takes the photo that the tile asks the camera for: a card whose printed text the stand-in
     * reads from a QR code on it (as the vendor stand-in does), the card's fields as JSON.
     */
    private static void photograph(BizDRCActivity a, int tile, String card) throws Exception {
        a.findViewById(tile).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        Map<EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        BitMatrix qr = new QRCodeWriter().encode(card, BarcodeFormat.QR_CODE, 320, 320, hints);
        BufferedImage photo = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 320; x++) {
                photo.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        try (OutputStream out = a.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(photo, "png", out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static String text(Activity a, int item) {
        View v = a.findViewById(item);
        return v instanceof CommonItemText ? ((CommonItemText) v).getTextString() : ((CommonItem) v).getEditString();
    }

    @Test
    public void accountIsOpenedFromTheIdPhotosTheCardAndATradePassword() throws Exception {
        login();
        BizDRCActivity a = page(IDCardCheckFragment.class);
        a.findViewById(R.id.openacc_id_next).performClick();
        assertEquals(a.getString(R.string.openacc_imgfront_empty), ShadowToast.getTextOfLatestToast());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        photograph(a, R.id.openacc_front, "{\"name\":\"李四\",\"citizenId\":\"11010119900307851X\",\"address\":\"北京市东城区1号\","
                + "\"gender\":\"男\",\"nation\":\"汉\",\"birthday\":\"1990-03-07\"}");
        Screens.waitFor("the card's number", () -> "11010119900307851X".equals(text(a, R.id.openacc_idno)));
        assertEquals("李四", text(a, R.id.openacc_idname));
        photograph(a, R.id.openacc_reverse, "{\"agency\":\"北京市公安局\",\"validDateBegin\":\"2015.01.01\",\"validDateEnd\":\"2035.01.01\"}");
        Screens.waitFor("the validity", () -> "2015.01.01-2035.01.01".equals(text(a, R.id.openacc_indate)));
        a.findViewById(R.id.openacc_id_next).performClick();

        Screens.waitFor("the card page", () -> a.findViewById(R.id.openacc_bno) != null);
        ((CommonItem) a.findViewById(R.id.openacc_bno)).getEditText().setText("6222021234567890");
        Screens.waitFor("the card's bank", () -> "工商银行".equals(text(a, R.id.openacc_bname)));
        a.findViewById(R.id.openacc_select).performClick();
        a.findViewById(R.id.openacc_bank_next).performClick();

        Screens.waitFor("the trade password page", () -> a.findViewById(R.id.openacc_tradePW) != null);
        for (int field : new int[]{R.id.openacc_tradePW, R.id.openacc_tradePW_c}) {
            ((android.widget.EditText) ((CommonItemPGE) a.findViewById(field)).getItemET().getChildAt(0)).setText("135790");
        }
        a.findViewById(R.id.openacc_tradePW_next).performClick();
        Screens.waitFor("the result page", () -> a.findViewById(R.id.openacc_done) != null);
        assertTrue(a.sharedPreUtil.getState("is_open_acc"));
        a.findViewById(R.id.openacc_done).performClick();
        assertTrue(a.isFinishing());
    }

    /** A view of the page (fragment) of that class: the pages below it on the stack stay in the window. */
    private static View view(BizDRCActivity a, Class<? extends Fragment> page, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void identityPhotosAreUploadedAndThePageAnswersThePlugin() throws Exception {
        login();
        // what the bridge's goToAuth does for the page's call
        PluginEntity call = new PluginEntity();
        final Object[] answer = {null};
        call.setCallback(data -> answer[0] = data);
        DRCActivity.setPluginEntity(call);
        BizDRCActivity a = Robolectric.buildActivity(BizDRCActivity.class, new Intent()
                .putExtra("class_name", IdentityAuthFragment.class.getName()).putExtra("params", "GetBackPwdUpload.do")).setup().get();
        assertFalse(a.findViewById(R.id.identity_next).isEnabled());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int tile : new int[]{R.id.identity_idfront, R.id.identity_idreverse, R.id.identity_idhold}) {
            photograph(a, tile, "photo " + tile);
            Screens.waitFor("the photo's preview", () -> ((ItemTakePhoto) a.findViewById(tile)).getIvPreview().isShown());
        }
        assertTrue(a.findViewById(R.id.identity_next).isEnabled());
        a.findViewById(R.id.identity_next).performClick();
        Screens.waitFor("the plugin's answer", () -> "".equals(answer[0]));
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerInPagesWithTheSmsCodeThenTheLoginPassword() throws Exception {
        String phone = Screens.newPhone();
        BizDRCActivity a = Robolectric.buildActivity(BizDRCActivity.class, new Intent()
                .putExtra("class_name", CheckPhoneFragment.class.getName()).putExtra("params", "reg_phone")).setup().get();
        CommonItem code = a.findViewById(R.id.reg_one_code);
        ((CommonItem) a.findViewById(R.id.reg_one_phone)).getEditText().setText(phone);
        String before = PortalHandler.smsCode(phone);
        code.getExtra().getChildAt(0).performClick();
        code.getEditText().setText(Screens.smsCode(phone, before));
        a.findViewById(R.id.reg_select).performClick();
        a.findViewById(R.id.reg_next).performClick();

        Screens.waitFor("the password page", () -> view(a, SettingPWFragment.class, R.id.reg_next) != null);
        view(a, SettingPWFragment.class, R.id.reg_next).performClick();
        assertEquals(a.getString(R.string.register_pw_empty), ShadowToast.getTextOfLatestToast());
        for (int field : new int[]{R.id.reg_pw, R.id.reg_pw_confirm}) {
            ((android.widget.EditText) ((CommonItemPGE) a.findViewById(field)).getItemET().getChildAt(0)).setText("regpass1");
        }
        view(a, SettingPWFragment.class, R.id.reg_next).performClick();
        Screens.waitFor("the result page", () -> a.findViewById(R.id.reg_back_login) != null);
        a.findViewById(R.id.reg_back_login).performClick();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), Screens.nextScreen(Screens.passwordLogin(new Intent(), phone, "regpass1")));
    }

    @Test
    public void gestureLockIsSetAfterThePasswordAndTwoEqualDrawsThenTurnedOff() throws Exception {
        login();
        BizDRCActivity index = page(GestureIndexFragment.class);
        Switch gesture = (Switch) ((CommonItemText) index.findViewById(R.id.gesture_switch)).getExtra().getChildAt(0);

        confirmPassword(index, "wrong99");
        Screens.waitFor("the refusal", () -> "登录密码错误".equals(dialogText()));
        assertFalse(gesture.isChecked());

        confirmPassword(index, "pass1234");
        Screens.waitFor("the drawing page", () -> Screens.nextScreen(index) != null);
        BizDRCActivity setting = next(index);
        TextView hint = setting.findViewById(R.id.gesture_shint);
        GestureLockViewGroup group = setting.findViewById(R.id.gesture_sgroup);
        draw(group, 1, 2, 3, 6, 9);
        draw(group, 1, 2, 3, 6, 8);
        assertEquals(setting.getString(R.string.gestrue_no_same), hint.getText().toString());
        draw(group, 1, 2, 3, 6, 9);
        Screens.waitFor("the gesture to be set", setting::isFinishing);
        assertEquals(setting.getString(R.string.gestrue_open), ShadowToast.getTextOfLatestToast());

        assertTrue(gesture.isChecked());
        assertEquals(View.VISIBLE, index.findViewById(R.id.gesture_modify).getVisibility());
        gesture.setChecked(false);
        waitForToast(index.getString(R.string.gestrue_close));
        assertEquals(View.GONE, index.findViewById(R.id.gesture_modify).getVisibility());
    }
}

/*
 * Builds each screen of the local witnessing flow straight from Robolectric, without the earlier
 * steps, and checks how it behaves. Witness prepares the environment, returns the intent a screen
 * started, supplies photos, waits on conditions and reads the latest dialog, where each server
 * refusal is checked. LocalConfiguration is one shared instance, cleared and set up again before
 * every test, so settings one test changes do not reach the next. CameraFeed pushes pictures, the
 * filming state and a finished video into a CameraView in place of real hardware.
 */
package com.melvitix.aldemex.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.base.activity.SiTuCameraIdCardFrontActivity;
import com.melvitix.aldemex.st.video.local.activity.LocalBioassayActivity;
import com.melvitix.aldemex.st.video.local.activity.LocalConfigurationActivity;
import com.melvitix.aldemex.st.video.local.activity.LocalIdOcrAndDistinguishActivity;
import com.melvitix.aldemex.st.video.local.activity.LocalInfoInputActivity;
import com.melvitix.aldemex.st.video.local.activity.LocalRecordVideoVerticalActivity;
import com.melvitix.aldemex.st.video.local.activity.LocalStartPageActivity;
import com.melvitix.aldemex.st.video.local.data.LocalConfiguration;
import com.otaliastudios.cameraview.CameraFeed;
import com.otaliastudios.cameraview.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Job M7 through the witnessing screens, one test per step. The SDK's package check stays in force:
 * its login and configuration calls answer 9007, no token is held and the other vendor calls answer
 * 9002 (or, sent without one, the vendor's 10008), which each screen shows; the steps on the phone
 * (camera, face check, signature board) run as they do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalWitnessingTest {

    /**
     * The message a screen shows when a call is refused because no token is held.
     */
    private static final String NO_TOKEN = "token不可为空";
    private final LocalConfiguration conf = LocalConfiguration.getInstance();

    @Before
    public void setUp() throws Exception {
        Witness.setUp();
        // Clearing first drops any saved custom configuration. Then the ID-card and liveness steps
        // are switched on, and speech text, screen recording and the logo watermark are switched
        // off.
        conf.clearCache();
        conf.setIdCardEnable(true).setBioassayEnable(true).setSpeechTextEnable(false).setRecordScreenEnable(false)
                .setLogoWatermarkEnable(false).setMaxRecordTime(1).setFacePairInterval(5);
    }

    @Test
    public void startPageLoadsTheConfigurationAndStartsTheOrderBehindTheChecks() throws Exception {
        LocalStartPageActivity start = Robolectric.buildActivity(LocalStartPageActivity.class).setup().get();
        // Building the start page already asks for the configuration and is refused with 无调用此方法权限.
        // Start then fails for want of a token.
        assertEquals("无调用此方法权限", Witness.dialogText());
        click(start, R.id.btn_start);
        assertEquals(NO_TOKEN, Witness.dialogText());

        // the custom configuration is saved through the same locked call
        click(start, R.id.tv_title_right);
        // The settings screen is built from the intent the start page started.
        Activity settings = Robolectric.buildActivity(LocalConfigurationActivity.class,
                Witness.next(start, LocalConfigurationActivity.class)).setup().get();
        click(settings, R.id.btn_save);
        assertEquals("无调用此方法权限", Witness.dialogText());
    }

    @Test
    public void aDismissedLocationRequestLeavesTheStartPageOpen() throws Exception {
        LocalStartPageActivity start = Robolectric.buildActivity(LocalStartPageActivity.class).setup().get();
        // a dismissed permission dialog answers with empty arrays
        start.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(start.isFinishing());
    }

    @Test
    public void productInfoIsCompletedThenSentAndTheRefusalLeadsBackToTheStartPage() throws Exception {
        LocalInfoInputActivity input = Robolectric.buildActivity(LocalInfoInputActivity.class).setup().get();
        // Submit is enabled only once all six product fields hold text.
        assertFalse(input.findViewById(R.id.btn_submit).isEnabled());
        fillProductInfo(input);
        assertTrue(input.findViewById(R.id.btn_submit).isEnabled());
        click(input, R.id.btn_submit);
        assertEquals(NO_TOKEN, Witness.dialogText());

        // Dismissing the refusal dialog with its negative button returns to the start page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative_common_dialog).performClick();
        Witness.next(input, LocalStartPageActivity.class);
    }

    @Test
    public void idCardIsPhotographedThenSentToOcr() throws Exception {
        LocalIdOcrAndDistinguishActivity ocr = Robolectric.buildActivity(LocalIdOcrAndDistinguishActivity.class).setup().get();
        click(ocr, R.id.iv_photo);
        Intent cameraIntent = Witness.next(ocr, SiTuCameraIdCardFrontActivity.class);
        SiTuCameraIdCardFrontActivity camera = Robolectric.buildActivity(SiTuCameraIdCardFrontActivity.class, cameraIntent).setup().get();
        // A 640×400 picture is fed to the camera view. The confirm button appears once the camera
        // has taken it.
        CameraFeed.picture(camera.findViewById(R.id.cameraView), Witness.photo(false), 640, 400);
        Witness.await(() -> camera.findViewById(R.id.iv_confirm).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) camera.findViewById(R.id.iv_choose_photo)).getDrawable());
        click(camera, R.id.iv_confirm);
        assertTrue(camera.isFinishing());

        // The camera's result code and intent are passed back by hand. The OCR screen shows the
        // photo and sends it on, and that request is refused.
        shadowOf(ocr).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertNotNull(((ImageView) ocr.findViewById(R.id.iv_photo)).getDrawable());
        assertEquals(NO_TOKEN, Witness.dialogText());
    }

    @Test
    public void livenessPictureIsSentForAnalysis() throws Exception {
        LocalBioassayActivity liveness = Robolectric.buildActivity(LocalBioassayActivity.class).setup().get();
        click(liveness, R.id.btn_start);
        CameraFeed.picture(liveness.findViewById(R.id.cameraView), Witness.photo(false), 640, 400);
        // this call checks no token before it leaves: the vendor refuses it as a login timeout
        assertEquals("登录超时，请重新进入", Witness.dialogText());
    }

    @Test
    public void videoIsRecordedWithFaceCheckAndSignatureThenUploaded() throws Exception {
        // Screen recording and the watermark, with logo 2, are switched on for this test only.
        // setUp turns them off again for the others.
        conf.setRecordScreenEnable(true).setLogoWatermarkEnable(true).setLogoIndex(2);
        Activity record = Robolectric.buildActivity(LocalRecordVideoVerticalActivity.class).setup().get();
        CameraView camera = record.findViewById(R.id.cameraView);
        click(record, R.id.start_record);
        // Advances the main looper four seconds past the start of recording before any snapshot is
        // fed.
        shadowOf(record.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // snapshots while filming: a blank one shows no face
        CameraFeed.filming(camera);
        CameraFeed.picture(camera, Witness.photo(true), 640, 400);
        Witness.await(() -> text(record, R.id.tv_realTimeTip).equals("未检测到人脸，请正对屏幕"));

        // no prompts are configured: the customer signs on the board while the screen is captured
        assertEquals("签名", text(record, R.id.btn_nextQuestion));
        click(record, R.id.btn_nextQuestion);
        // Permission requests come through as intents without a component, so the loop skips them
        // until it reaches an intent that names an activity.
        ShadowActivity.IntentForResult consent;
        do { // the screen-capture consent, among the permission requests
            consent = shadowOf(record).getNextStartedActivityForResult();
        } while (consent.intent.getComponent() == null);
        assertTrue(consent.intent.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity"));
        // Granting the consent with RESULT_OK brings up the signature board.
        shadowOf(record).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, record.findViewById(R.id.view_local_sign_board).getVisibility());
        // Idling lets the board lay out, so its buttons have positions and sizes.
        shadowOf(record.getMainLooper()).idle();
        for (int id : new int[]{R.id.btn_clear, R.id.btn_confirm}) { // on top: a press at their centre reaches them
            View button = record.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // The press is sent through the decor view, not to the button itself, so it only lands
            // on a button that no other view covers.
            record.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
            assertTrue(button.isPressed());
        }

        // the camera ends the video; it is shown, then uploaded with the logo watermark
        File video = BiFileManager.getInstance().getVideoFile();
        // The video file gets 4096 zero bytes, so it exists and is not empty before the camera
        // reports the video.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        CameraFeed.video(camera, video);
        Witness.await(() -> record.findViewById(R.id.tv_uploadVideo).getVisibility() == View.VISIBLE);
        // The upload is refused for want of a token.
        click(record, R.id.tv_uploadVideo);
        assertEquals(NO_TOKEN, Witness.dialogText());
    }

    @Test
    public void withoutNetworkTheStepSaysSo() throws Exception {
        LocalInfoInputActivity input = Robolectric.buildActivity(LocalInfoInputActivity.class).setup().get();
        fillProductInfo(input);
        // With no active network, submitting stops with 无网络，请检查后重试.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(input, R.id.btn_submit);
        assertEquals("无网络，请检查后重试", Witness.dialogText());
    }

    private static void fillProductInfo(Activity input) {
        // fields and values pair by index, so both arrays must keep the same length and order.
        int[] fields = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6};
        String[] values = {"车位分期", "P001", "12个月", "人民币", "贷款", "R2"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) input.findViewById(fields[i])).setText(values[i]);
        }
    }

    /** A tap; the screens' listeners drop a second tap within 250 ms. */
    private static void click(Activity activity, int id) throws InterruptedException {
        // 260 ms is just over the 250 ms window, so successive clicks within one test are all
        // accepted.
        Thread.sleep(260);
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns an empty string for a missing view, so await conditions that compare text stay
        // false instead of throwing.
        return view == null ? "" : view.getText().toString();
    }
}

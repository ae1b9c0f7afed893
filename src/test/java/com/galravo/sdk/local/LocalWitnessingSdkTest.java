/*
 * Calls the local witnessing SDK's helpers from this app's context and checks the failure each one
 * reports. Every helper is configured with the application, given one shared Listener that turns
 * each callback into an Events entry, and started; Events.next then waits for the reply, skipping
 * onStart. setUp starts StandInServer and clears the static SDK token, so the test begins without
 * one. Order matters in the test: package-refused calls come first, token-less calls next, and the
 * network is turned off only for the last call.
 */
package com.galravo.sdk.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;

import com.galravo.sdk.Events;
import com.galravo.sdk.local.business.helper.LocalConfQueryHelper;
import com.galravo.sdk.local.business.helper.LocalConfUpdateHelper;
import com.galravo.sdk.local.business.helper.LocalIdOcrHelper;
import com.galravo.sdk.local.business.helper.LocalOrderSubmitHelper;
import com.galravo.sdk.local.business.helper.LocalSdkTokenCreateHelper;
import com.galravo.sdk.local.business.helper.LocalStOrderIdCreateHelper;
import com.galravo.sdk.local.business.listener.ILocalBioassayImagePackageAnalysisListener;
import com.galravo.sdk.local.business.listener.ILocalConfQueryListener;
import com.galravo.sdk.local.business.listener.ILocalConfUpdateListener;
import com.galravo.sdk.local.business.listener.ILocalFacePairListener;
import com.galravo.sdk.local.business.listener.ILocalIdCardInfoUpdateListener;
import com.galravo.sdk.local.business.listener.ILocalIdOcrListener;
import com.galravo.sdk.local.business.listener.ILocalOrderSubmitListener;
import com.galravo.sdk.local.business.listener.ILocalOrderSyncListener;
import com.galravo.sdk.local.business.listener.ILocalSdkTokenCreateListener;
import com.galravo.sdk.local.business.listener.ILocalStOrderIdCreateListener;
import com.galravo.sdk.local.business.listener.ILocalTextToSpeechListener;
import com.galravo.sdk.local.business.listener.ILocalVideoUploadListener;
import com.galravo.sdk.local.token.LocalTokenManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The local SDK calls that the witnessing screens make: in this app they stay behind the package check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalWitnessingSdkTest {

    /**
     * Card JSON that photo encodes into the QR code of the ID card image.
     */
    private static final String CARD = "{\"name\":\"张三\",\"citizenId\":\"110101199005121230\","
            + "\"address\":\"北京市东城区\",\"gender\":\"男\",\"nation\":\"汉\",\"birthday\":\"1990-05-12\"}";

    /**
     * JUnit makes a new instance for each test, so events never carry over between tests.
     */
    private final Events events = new Events();
    private final Listener listener = new Listener();
    private Context app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // The SDK token is held statically, so it is cleared before each test.
        LocalTokenManager.setSdkToken(null);
    }

    @Test
    public void everyCallStaysBehindThePackageCheck() throws Exception {
        // this app's own package may neither log the SDK in nor read or change the configuration
        LocalSdkTokenCreateHelper.config(app).addListener(listener).createSdkToken();
        // Each refusal arrives as "failure", the numeric code and the message, joined by spaces in
        // Events.add.
        assertEquals("failure 9007 无调用此方法权限", events.next());
        LocalConfQueryHelper.config(app).addListener(listener).getConf();
        assertEquals("failure 9007 无调用此方法权限", events.next());
        // The configuration values do not change the outcome checked here: the call must be
        // refused with the same code as the two before.
        LocalConfUpdateHelper.config(app).addListener(listener).updateConf(true, false, true,
                Collections.singletonList("风险揭示书"), 7, 2, 90, false, true, false, true, 1, true,
                Collections.singletonList("请确认您已阅读"));
        assertEquals("failure 9007 无调用此方法权限", events.next());

        // with no SDK token, the session and every later call are refused before they leave the phone
        LocalStOrderIdCreateHelper.config(app).addListener(listener).createStOrderId("", 121.47, 31.23, "上海市");
        assertEquals("failure 9002 token不可为空", events.next());
        // The photo holds a readable card, so the 9002 refusal points at the missing token, not at
        // the image.
        LocalIdOcrHelper.config(app).addListener(listener).idOcr(photo("card.jpg", CARD), null);
        assertEquals("failure 9002 token不可为空", events.next());

        // With no active network the device looks offline, and submitOrder must fail with 9001.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LocalOrderSubmitHelper.config(app).addListener(listener).submitOrder();
        assertEquals("failure 9001 无网络，请检查后重试", events.next());
    }

    /** A JPEG photo; with card text, an ID card whose text is in a QR code, else a grey gradient. */
    private String photo(String name, String cardText) throws Exception {
        // The photo is 856x540 pixels stored row by row, so pixel (x, y) is at index y*856+x.
        int[] pixels = new int[856 * 540];
        BitMatrix qr = cardText == null ? null : new QRCodeWriter().encode(cardText, BarcodeFormat.QR_CODE,
                320, 320, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < 540; y++) {
            for (int x = 0; x < 856; x++) {
                // The 320x320 code covers x 40 to 359 and y 110 to 429. Module coordinates come
                // from subtracting those offsets, so pixel (100, 200) reads module (60, 90).
                boolean inQr = qr != null && x >= 40 && x < 360 && y >= 110 && y < 430;
                // Without card text, red grows along x and green along y: at x 428, y 270 the
                // colour is rgb(127, 127, 128).
                pixels[y * 856 + x] = qr == null ? Color.rgb(x * 255 / 856, y * 255 / 540, 128)
                        : inQr && qr.get(x - 40, y - 110) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 856, 540, Bitmap.Config.ARGB_8888);
        // Saved as a JPEG at quality 95 in the app's cache directory; the absolute path is what
        // the SDK is given.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * One object implements all the listener interfaces imported here, so any helper can report to
     * the same Events; callbacks with the same signature in several interfaces share one method.
     */
    private class Listener implements ILocalSdkTokenCreateListener, ILocalConfQueryListener, ILocalIdOcrListener,
            ILocalIdCardInfoUpdateListener, ILocalBioassayImagePackageAnalysisListener, ILocalFacePairListener,
            ILocalTextToSpeechListener, ILocalVideoUploadListener, ILocalOrderSubmitListener, ILocalOrderSyncListener,
            ILocalStOrderIdCreateListener, ILocalConfUpdateListener {
        /**
         * onStart is recorded, but Events.next drops it, so assertions see only outcomes.
         */
        @Override public void onStart() { events.add("onStart"); }
        @Override public void onFailure(long code, String message) { events.add("failure", code, message); }
        @Override public void onLoginTimeout() { events.add("login timeout"); }
        @Override public void onSuccess(String resp) { events.add("success", resp); }
        @Override public void onSuccess() { events.add("success"); }
        @Override public void onSuccess(boolean idCard, boolean liveness, boolean startTime, boolean location,
                boolean logo, int logoIndex, boolean recordScreen, int recordTime, int pairInterval, int screenConf,
                boolean speech, List<String> tricks, boolean fileEnabled, List<String> files) {
            events.add("conf", idCard, liveness, startTime, location, logo, logoIndex, recordScreen, recordTime,
                    pairInterval, screenConf, speech, tricks, fileEnabled, files);
        }
        @Override public void onSuccess(boolean idCard, String imageUrl, String name, String citizenId, String address,
                String year, String month, String day, String gender, String nation) {
            events.add("ocr", idCard, imageUrl, name, citizenId, address, year, month, day, gender, nation);
        }
        /**
         * Only the image's length and URL are recorded, which keeps the event short.
         */
        @Override public void onTrue(String imageBase64, String imageUrl) { events.add("live", imageBase64.length(), imageUrl); }
        @Override public void onFake(String imageBase64, String imageUrl, String reason) { events.add("fake", reason); }
        @Override public void onFacePair(String similarity, String idCardUrl, String faceUrl) { events.add("face-match", similarity, idCardUrl, faceUrl); }
        @Override public void onFaceWrong(String similarity, String idCardUrl, String faceUrl) { events.add("face-mismatch", similarity, idCardUrl, faceUrl); }
        @Override public void onFaceError(String similarity, String idCardUrl, String faceUrl) { events.add("face-error", similarity); }
        /**
         * Progress callbacks record nothing, so they never appear as events.
         */
        @Override public void onProgress(int progress) { }
        @Override public void onCompletion() { events.add("spoken"); }
        @Override public void update(int percent) { }
    }
}

package com.galravo.sdk.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.SparseArray;

import com.galravo.sdk.Events;
import com.galravo.sdk.local.business.helper.LocalBioassayImagePackageAnalysisHelper;
import com.galravo.sdk.local.business.helper.LocalConfQueryHelper;
import com.galravo.sdk.local.business.helper.LocalConfUpdateHelper;
import com.galravo.sdk.local.business.helper.LocalFacePairHelper;
import com.galravo.sdk.local.business.helper.LocalIdCardInfoUpdateHelper;
import com.galravo.sdk.local.business.helper.LocalIdOcrHelper;
import com.galravo.sdk.local.business.helper.LocalOrderSubmitHelper;
import com.galravo.sdk.local.business.helper.LocalOrderSyncHelper;
import com.galravo.sdk.local.business.helper.LocalSdkTokenCreateHelper;
import com.galravo.sdk.local.business.helper.LocalStOrderIdCreateHelper;
import com.galravo.sdk.local.business.helper.LocalTextToSpeechHelper;
import com.galravo.sdk.local.business.helper.LocalVideoUploadHelper;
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
import com.galravo.sdk.local.token2.TokenHolder;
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
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import standin.StandInServer;

/**
 * The local SDK calls that the witnessing screens make, through the stand-in vendor server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalWitnessingSdkTest {

    private static final String CARD = "{\"name\":\"张三\",\"citizenId\":\"110101199005121230\","
            + "\"address\":\"北京市东城区\",\"gender\":\"男\",\"nation\":\"汉\",\"birthday\":\"1990-05-12\"}";

    private final Events events = new Events();
    private final Listener listener = new Listener();
    private Context app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        LocalTokenManager.setSdkToken(null);
    }

    /** A host with the one package that LocalBaseHelper.checkPackage admits. */
    private Context admittedHost() {
        return new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.galravo.bi";
            }
        };
    }

    /** The SDK token (through the admitted host), then a session (stOrderId). */
    private void startSession() throws Exception {
        LocalSdkTokenCreateHelper.config(admittedHost()).addListener(listener).createSdkToken();
        String token = events.next();
        assertEquals("success " + LocalTokenManager.getSdkToken(), token);
        LocalStOrderIdCreateHelper.config(app).addListener(listener).createStOrderId("", 121.47, 31.23, "上海市");
        String started = events.next();
        assertEquals("success " + TokenHolder.getToken(), started);
        assertTrue(started, started.startsWith("success ST"));
    }

    @Test
    public void sdkTokenAndConfigurationUnderThePackageCheck() throws Exception {
        // this app's own package may neither log the SDK in nor read or change the configuration
        LocalSdkTokenCreateHelper.config(app).addListener(listener).createSdkToken();
        assertEquals("failure 9007 无调用此方法权限", events.next());
        LocalConfQueryHelper.config(app).addListener(listener).getConf();
        assertEquals("failure 9007 无调用此方法权限", events.next());

        // the admitted host: the login's token is the one the later calls send
        Context host = admittedHost();
        LocalSdkTokenCreateHelper.config(host).addListener(listener).createSdkToken();
        String token = events.next().substring("success ".length());
        assertEquals(token, LocalTokenManager.getSdkToken());
        LocalConfUpdateHelper.config(host).addListener(listener).updateConf(true, false, true,
                Collections.singletonList("风险揭示书"), 7, 2, 90, false, true, false, true, 1, true,
                Collections.singletonList("请确认您已阅读"));
        assertEquals("success", events.next());
        LocalConfQueryHelper.config(host).addListener(listener).getConf();
        assertEquals("conf true false true false true 2 false 90 7 1 true [请确认您已阅读] true [风险揭示书]", events.next());
    }

    @Test
    public void idCardFrontOcrAndCorrection() throws Exception {
        startSession();
        String card = photo("card.jpg", CARD);
        LocalIdOcrHelper.config(app).addListener(listener).idOcr(card, null);
        String ocr = events.next();
        assertTrue(ocr, ocr.matches("ocr true http\\S+ 张三 110101199005121230 北京市东城区 1990 05 12 男 汉"));

        // a photo with no card on it: not an ID card, only the picture's URL
        LocalIdOcrHelper.config(app).addListener(listener).idOcr(photo("desk.jpg", null), null);
        assertTrue(events.next().matches("ocr false http\\S+ null null null null null null null null"));

        // the corrected fields, each in its own place (a citizen id the authority rejects is refused)
        LocalIdCardInfoUpdateHelper.config(app).addListener(listener)
                .idCardInfoUpdate(card, null, "张三", "男", "汉", "110101199005121230", "北京市东城区", "1990", "05", "12");
        assertTrue(events.next().startsWith("success http"));
        LocalIdCardInfoUpdateHelper.config(app).addListener(listener)
                .idCardInfoUpdate(card, null, "张三", "男", "汉", "110101199005121231", "北京市东城区", "1990", "05", "12");
        assertEquals("failure 1002 身份证号码有误", events.next());
    }

    @Test
    public void livenessAndFacePair() throws Exception {
        startSession();
        String card = photo("card.jpg", CARD);
        LocalBioassayImagePackageAnalysisHelper.config(app).addListener(listener)
                .imagePackageAnalysis(Files.readAllBytes(new File(card).toPath()));
        String[] live = events.next().split(" ");
        assertEquals("live", live[0]);
        LocalBioassayImagePackageAnalysisHelper.config(app).addListener(listener).imagePackageAnalysis(new byte[]{1, 2, 3});
        assertTrue(events.next().endsWith(" 活体检测未通过"));

        // the face by URL, the ID card by file: each reaches its own side
        String faceUrl = live[2];
        LocalFacePairHelper.config(app).addListener(listener).facePairFace(null, faceUrl, card, null);
        String[] pair = events.next().split(" ");
        assertEquals("face-match", pair[0]);
        assertEquals(faceUrl, pair[3]);
        assertTrue(!pair[2].equals(faceUrl));
    }

    @Test
    public void promptsUploadSubmitAndSync() throws Exception {
        startSession();
        SparseArray<String> prompts = new SparseArray<>();
        prompts.put(1, "请问您是否本人办理");
        prompts.put(2, "请确认您已阅读风险揭示书");
        File zip = new File(app.getCacheDir(), "voice.zip");
        LocalTextToSpeechHelper.config(app).addListener(listener).textToSpeech(prompts, zip);
        assertEquals("spoken", events.next());
        try (ZipFile entries = new ZipFile(zip)) {
            // the recording screen reads the prompt number before the 4-character extension
            List<String> names = Collections.list(entries.entries()).stream().map(e -> e.getName()).sorted().toList();
            assertEquals(Arrays.asList("1.wav", "2.wav"), names);
        }

        File video = new File(app.getCacheDir(), "rawVideo.mp4");
        Files.write(video.toPath(), new byte[4096]);
        String timePoints = "[{\"beginTime\":0,\"endTime\":3000,\"problem\":\"请问您是否本人办理\",\"problemType\":1}]";
        LocalVideoUploadHelper.config(app).addListener(listener)
                .uploadVideo(video, null, null, null, timePoints, 5, null, null, System.currentTimeMillis());
        assertEquals("success", events.next());
        LocalOrderSubmitHelper.config(app).addListener(listener).submitOrder();
        assertEquals("success", events.next());
        LocalOrderSyncHelper.config(app).addListener(listener).syncOrder("0.6", "2", "1");
        assertEquals("success", events.next());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LocalOrderSubmitHelper.config(app).addListener(listener).submitOrder();
        assertEquals("failure 9001 无网络，请检查后重试", events.next());
    }

    /** A JPEG photo; with card text, an ID card whose text is in a QR code, else a grey gradient. */
    private String photo(String name, String cardText) throws Exception {
        int[] pixels = new int[856 * 540];
        BitMatrix qr = cardText == null ? null : new QRCodeWriter().encode(cardText, BarcodeFormat.QR_CODE,
                320, 320, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < 540; y++) {
            for (int x = 0; x < 856; x++) {
                boolean inQr = qr != null && x >= 40 && x < 360 && y >= 110 && y < 430;
                pixels[y * 856 + x] = qr == null ? Color.rgb(x * 255 / 856, y * 255 / 540, 128)
                        : inQr && qr.get(x - 40, y - 110) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 856, 540, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    private class Listener implements ILocalSdkTokenCreateListener, ILocalConfQueryListener, ILocalIdOcrListener,
            ILocalIdCardInfoUpdateListener, ILocalBioassayImagePackageAnalysisListener, ILocalFacePairListener,
            ILocalTextToSpeechListener, ILocalVideoUploadListener, ILocalOrderSubmitListener, ILocalOrderSyncListener,
            ILocalStOrderIdCreateListener, ILocalConfUpdateListener {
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
        @Override public void onTrue(String imageBase64, String imageUrl) { events.add("live", imageBase64.length(), imageUrl); }
        @Override public void onFake(String imageBase64, String imageUrl, String reason) { events.add("fake", reason); }
        @Override public void onFacePair(String similarity, String idCardUrl, String faceUrl) { events.add("face-match", similarity, idCardUrl, faceUrl); }
        @Override public void onFaceWrong(String similarity, String idCardUrl, String faceUrl) { events.add("face-mismatch", similarity, idCardUrl, faceUrl); }
        @Override public void onFaceError(String similarity, String idCardUrl, String faceUrl) { events.add("face-error", similarity); }
        @Override public void onProgress(int progress) { }
        @Override public void onCompletion() { events.add("spoken"); }
        @Override public void update(int percent) { }
    }
}

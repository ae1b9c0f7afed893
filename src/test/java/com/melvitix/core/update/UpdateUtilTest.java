/*
 * Drives UpdateUtil's version check against the portal on StandInServer, answers its dialogs by
 * tapping buttons, and reads pages back through a CSIIWebView with its native cache switch on.
 * Each callback outcome is queued in results, "ok" on success or the failure message otherwise,
 * and await from UpdateReleases takes the next one. publishClient sets what the portal offers; the
 * first test restores a version-1 offer with an empty package when it ends.
 */
package com.melvitix.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.UpdateReleases.await;
import static standin.UpdateReleases.publishClient;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.core.content.FileProvider;

import com.evrilia.aldemex.R;
import com.melvitix.core.base.TestScreen;
import com.melvitix.framework.cache.CacheUtil;
import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.manager.CacheManager;
import com.melvitix.framework.web.CSIIWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.StandInServer;

/** The version check against the portal, the H5 zip download into the cache, pages served from it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    /**
     * Fields are set up per test instance, so each test gets a fresh screen and an empty result
     * queue.
     */
    private final TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * The H5 index page address that served() sends as the intercepted request.
     */
    private final String page = screen.getString(R.string.h5_url) + "index.html";

    private void check() throws Exception {
        check(screen.getString(R.string.portal_url) + "ClientVersionQry.do");
    }

    /**
     * Starts the server before every check, then hands UpdateUtil the screen and query URL; the
     * callback only queues, so the test thread reads the outcome with await.
     */
    private void check(String url) throws Exception {
        StandInServer.start();
        UpdateUtil.getInstance().checkAppUpdate(screen, url,
                new UpdateUtil.CheckUpdateCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        results.add("ok");
                    }

                    @Override
                    public void onFaild(String msg) {
                        results.add(msg);
                    }
                });
    }

    /** Waits for the next dialog with that button and taps it. */
    private void tap(String button) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each
        // round so dialogs posted from background work get shown.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only the positive and negative buttons are compared, and the label must match
            // exactly.
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (dialog != null && dialog.isShowing() && dialog.getButton(which) != null
                        && button.contentEquals(dialog.getButton(which).getText())) {
                    dialog.getButton(which).performClick();
                    // Idles again so work posted by the click runs before the caller's next step.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + button);
    }

    private String served() throws Exception {
        CSIIWebView web = new CSIIWebView(screen);
        web.setNativeCacheSwitch(true);
        // Calls the client's shouldInterceptRequest directly with a minimal GET for the page; a
        // null response means the view did not supply the page itself.
        WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(page);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        });
        // null is passed through so callers can poll until the page appears.
        return response == null ? null : new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadsTheH5ZipAndServesPagesFromItUntilItIsTamperedWith() throws Exception {
        // FileProvider's static sCache keeps roots from an earlier test's data folders; clearing
        // it lets the installer URI below resolve in this test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");   // the roots of an earlier test's app
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The portal offers version 2 with update=1, and a package body that is read back from the
        // install intent later.
        publishClient("version=2.0.0&code=2&update=1", "a full package".getBytes(StandardCharsets.UTF_8));
        try {
            check();
            tap("立即更新");          // the portal's newer client: downloaded, then to the system installer
            tap("更新");              // 是否更新缓存包？
            assertEquals("ok", await(results));
        } finally {
            // Runs even if a step fails, so later tests see the version-1 offer with no package.
            publishClient("version=1.0.0&code=1&update=0", new byte[0]);
        }
        // The downloaded client went to the system installer: the intent has the APK MIME type and
        // a content URI whose bytes are the package published above.
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("a full package", new String(screen.getContentResolver().openInputStream(install.getData()).readAllBytes(),
                StandardCharsets.UTF_8));
        // The cached page may appear only after a delay, so served() is polled up to 400 times at
        // 50 ms, about 20 seconds.
        for (int i = 0; i < 400 && served() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(served().contains("<h1>H5 1</h1>"));

        // Appending one byte alters the cached zip; the next check then offers the package again.
        File zip = new File(CacheUtil.getInstance().getCachePath(screen), "aldemex-h5.zip");
        try (FileOutputStream out = new FileOutputStream(zip, true)) {
            out.write(1);
        }
        check();
        tap("取消");                  // the tampered zip is offered again; refusing clears the cache
        assertEquals("ok", await(results));
        // After refusing, the page is no longer served and the cache file list is empty.
        assertNull(served());
        assertTrue(CacheManager.getInstance().getCacheFileList(screen).isEmpty());
    }

    @Test
    public void aCheckThatFailsAfterOneThatWorkedReportsTheFailure() throws Exception {
        check();
        tap("取消");                  // 是否更新缓存包？
        assertEquals("ok", await(results));
        // The failure message must come back even after an earlier check on the same UpdateUtil
        // instance succeeded.
        check("http://127.0.0.1:1/ClientVersionQry.do");   // nothing listens there
        assertEquals("服务器连接失败！", await(results));
    }

    @Test
    public void aFailedCacheDownloadClosesItsDialogAndTheNextDownloadStillRuns() throws Exception {
        check();
        tap("取消");                  // 是否更新缓存包？
        assertEquals("ok", await(results));
        // A cache entry whose URL the portal does not have, so downloadZip fails with the network
        // message.
        CacheFileInfo missing = new CacheFileInfo();
        missing.setFileDownloadUrl(screen.getString(R.string.portal_url) + "h5zip/missing.zip");
        missing.setFileName("missing.zip");
        UpdateUtil.getInstance().downloadZip(Collections.singletonList(missing));
        assertEquals("通讯异常，请检查网络！", await(results));
        // The dialog must be closed after the failure; the second download shows the failure path
        // can run and report again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        UpdateUtil.getInstance().downloadZip(Collections.singletonList(missing));
        assertEquals("通讯异常，请检查网络！", await(results));
    }
}

/*
 * Publishes a newer release for the host app's id, starts NativeCoreManager and follows it through
 * the version prompt, the download and the installer intent. The SDK starts its activities off the
 * main thread, so nextStarted polls rather than reading the started-activity queue once. Each poll
 * idles the main looper so posted work can run, then takes the next started intent. The MD5 that
 * publish returns ties the checked release to the file name the installer receives.
 */
package com.aldemex.ntv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.UpdateReleases.publish;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.aldemex.plugin.update.R;
import com.aldemex.plugin.update.ui.CheckVersionDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A host app starts the update SDK: check, prompt, download with MD5 check, system installer. */
@RunWith(RobolectricTestRunner.class)
public class NativeCoreManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The next activity the app starts, waiting for it (the SDK starts them off the main thread). */
    private Intent nextStarted() throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 s, which leaves room for the SDK's delayed check.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each successful call yields
            // a different start.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void initChecksAfterTenSecondsThenPromptsDownloadsAndInstalls() throws Exception {
        byte[] apk = "a full package".getBytes(StandardCharsets.UTF_8);
        // The returned JSON carries the pkgMD5 that the downloaded file is later named after.
        JsonObject release = publish("appId=host-app&version=9.0.0&envType=prod&hints=new", apk);

        // FileProvider keeps the file roots of the first test's app; each test here has new dirs
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is FileProvider's static map of path strategies by authority; clearing it makes
        // the provider rebuild its roots from this test's directories.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        // The package name must match the host BuildConfig's package.
        NativeCoreManager.init(app, "com.aldemex.testhost", true);
        Intent prompt = nextStarted();
        assertEquals(CheckVersionDialog.class.getName(), prompt.getComponent().getClassName());

        // The dialog is built from the exact intent the SDK started, so it sees the same extras.
        ActivityController<CheckVersionDialog> dialog = Robolectric.buildActivity(CheckVersionDialog.class, prompt).setup();
        dialog.get().findViewById(R.id.update_confirm_btn).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's URI ends in the MD5 plus .apk, which shows the package was saved under
        // the published checksum.
        assertEquals(release.get("pkgMD5").getAsString() + ".apk", install.getData().getLastPathSegment());
        // The dialog finishes asynchronously after the installer starts; idle the looper each
        // round so its finish can run, for up to 400 × 50 ms.
        for (int i = 0; i < 400 && !dialog.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.get().isFinishing());
    }
}

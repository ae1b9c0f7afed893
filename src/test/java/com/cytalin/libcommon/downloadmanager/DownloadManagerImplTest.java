/*
 * Exercises DownloadManagerImpl with published files. startDownload takes a URL and an expected
 * SHA-256 and returns an id, and finalStatus polls getDownloadStatus by that id until it reaches
 * DONE or FAIL. A success must leave exactly the published bytes at getDownloadFile, with progress
 * at 100. A failed hash check must leave no file named by the id under the downloads directory. A
 * URL the server does not serve must fail with a status message that reports a server error.
 */
package com.cytalin.libcommon.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.UpdateReleases.publish;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Downloads from the stand-in server with the SHA-256 check, polling the status. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerImplTest {

    private final DownloadManager manager = new DownloadManagerImpl(RuntimeEnvironment.getApplication(),
            new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads").getPath());

    private DownloadStatus finalStatus(String id) throws InterruptedException {
        // Polls up to 200 × 50 ms, about 10 s; if the download is still running, the last status
        // is returned and the assertions fail on it.
        DownloadStatus status = manager.getDownloadStatus(id);
        for (int i = 0; i < 200 && status.mStatus != DownloadStatusEnum.DONE && status.mStatus != DownloadStatusEnum.FAIL; i++) {
            Thread.sleep(50);
            status = manager.getDownloadStatus(id);
        }
        return status;
    }

    @Test
    public void downloadsAndChecksTheSha256() throws Exception {
        // A 100 000-byte file, whose progress must still end at exactly 100.
        byte[] model = new byte[100_000];
        Arrays.fill(model, (byte) 7);
        JsonObject file = publish("appId=liveness&version=1&envType=prod&name=model.bin", model);

        // The server's published hash is passed as the expected one, so the check passes.
        String id = manager.startDownload(file.get("appUrl").getAsString(), file.get("sha256").getAsString());
        DownloadStatus status = finalStatus(id);
        assertEquals(DownloadStatusEnum.DONE, status.mStatus);
        assertEquals(100, status.mProcess);
        assertArrayEquals(model, Files.readAllBytes(manager.getDownloadFile(id).toPath()));
    }

    @Test
    public void aWrongSha256OrARefusingServerFails() throws Exception {
        JsonObject file = publish("appId=liveness&version=2&envType=prod&name=model.bin", new byte[]{1, 2, 3});

        // "00" is far shorter than a SHA-256 hex digest, so it can never match and the check must
        // fail.
        String wrongHash = manager.startDownload(file.get("appUrl").getAsString(), "00");
        DownloadStatus status = finalStatus(wrongHash);
        assertEquals(DownloadStatusEnum.FAIL, status.mStatus);
        assertTrue(status.mMessage.contains("SHA-256"));
        // The download is stored under downloads by its id, and a failed check must remove it.
        assertTrue(!new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads/" + wrongHash).exists());

        // The .missing suffix asks for a path that was never published.
        String refused = manager.startDownload(file.get("appUrl").getAsString() + ".missing", "00");
        status = finalStatus(refused);
        assertEquals(DownloadStatusEnum.FAIL, status.mStatus);
        assertTrue(status.mMessage.contains("isServerError = true"));
    }
}

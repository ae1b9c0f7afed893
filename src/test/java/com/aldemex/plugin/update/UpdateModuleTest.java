/*
 * Runs UpdateModule as a Weex page would: every module method gets the same JSCallback, which
 * parses each string reply into a JSONObject and queues it, so the tests read the replies in
 * order. hostedModule sets an engine instance and calls initUpdate before anything else, and
 * checkVersion and performVersionUpgrade then use that configuration. Downloads report progress
 * through the same callback, so result skips the replies that lack a msg. The MD5 test republishes
 * the package after the check so that the downloaded bytes no longer match the checksum the check
 * returned.
 */
package com.aldemex.plugin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.UpdateReleases.await;
import static standin.UpdateReleases.publish;
import static standin.UpdateReleases.zip;

import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The update module as a Weex engine hosts it: configure, check, download with MD5, install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateModuleTest {

    /**
     * Holds every reply in arrival order; the tests drain it with await.
     */
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    private final JSCallback js = new JSCallback() {
        @Override
        public void invoke(Object data) {
            // Both callback methods queue the reply, so it makes no difference here which one the
            // module uses.
            invokeAndKeepAlive(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            try {
                // Each reply must be a JSON string; anything else is rethrown as an AssertionError
                // from the callback.
                replies.add(new JSONObject((String) data));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    };

    private UpdateModule hostedModule(String appId) {
        UpdateModule module = new UpdateModule();
        // The module needs an engine instance; a fresh one goes straight into the field the Weex
        // runtime would fill.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // The configuration is a JSON-like string with unquoted keys and single-quoted values;
        // version 1.0.0 is what the check compares releases against.
        module.initUpdate("{appId:'" + appId + "',version:'1.0.0',serverType:'test',envType:'test',"
                + "versionLock:'',isDefine:true}", js);
        return module;
    }

    /** Waits past the progress reports for the final {code,msg}. */
    private JSONObject result() throws InterruptedException {
        JSONObject reply;
        do {
            reply = await(replies);
        } while (reply.isNull("msg"));
        return reply;
    }

    @Test
    public void checksDownloadsAndInstallsAWidgetPatch() throws Exception {
        // Two versions are published, so the check finds 1.1.0 newer than the configured 1.0.0 and
        // the version list has two entries.
        publish("appId=widget-app&version=1.0.0&envType=test&pkgType=1", zip("index.html", "old"));
        JsonObject release = publish("appId=widget-app&version=1.1.0&envType=test&pkgType=1&hints=fixes",
                zip("index.html", "<h1>1.1.0</h1>"));
        UpdateModule module = hostedModule("widget-app");

        module.checkVersion(js);
        // The check's first reply holds the newer release under data.
        JSONObject data = await(replies).getJSONObject("data");
        assertEquals("1.1.0", data.getString("version"));
        assertEquals(release.get("pkgMD5").getAsString(), data.getString("pkgMD5"));
        assertEquals("fixes", data.getString("updateHints"));

        // Downloads the checked package, verifies its MD5 and unpacks it.
        module.performVersionUpgrade(js);
        JSONObject done = result();
        assertEquals(0, done.getInt("code"));
        assertEquals("安装成功", done.getString("msg"));
        // The builder is shared state; the unpacked index.html must hold the new zip's content,
        // not the old one.
        File page = new File(MCCUpdateBuilder.getBuilder().build().getUnzipLocalPath(), "index.html");
        assertEquals("<h1>1.1.0</h1>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));

        module.getAfterVersionInfoList("{}", js);
        JSONObject list = await(replies);
        assertEquals(0, list.getInt("code"));
        // The entry at index 1 is 1.1.0, so the list puts the older version first.
        assertEquals("1.1.0", list.getJSONArray("data").getJSONObject(1).getString("version"));
    }

    @Test
    public void aPackageChangedAfterTheCheckFailsTheMd5Check() throws Exception {
        publish("appId=md5-app&version=2.0.0&envType=test&pkgType=1", zip("index.html", "checked"));
        UpdateModule module = hostedModule("md5-app");
        module.checkVersion(js);
        // The check's reply fixes the MD5 that the upgrade will expect.
        await(replies);
        // Same version but different bytes, so the package now served has a different MD5 from the
        // one checked.
        publish("appId=md5-app&version=2.0.0&envType=test&pkgType=1", zip("index.html", "swapped"));

        module.performVersionUpgrade(js);
        JSONObject failed = result();
        // Code 1 marks failure, and the message must name the MD5 check.
        assertEquals(1, failed.getInt("code"));
        assertTrue(failed.getString("msg").contains("MD5"));
    }

    @Test
    public void noNewerReleaseAnswersNoUpgrade() throws Exception {
        // Only 1.0.0 exists, equal to the configured version, so there is nothing newer to offer.
        publish("appId=current-app&version=1.0.0&envType=test", "apk".getBytes(StandardCharsets.UTF_8));
        hostedModule("current-app").checkVersion(js);
        assertEquals("无需升级", await(replies).getString("msg"));
    }
}

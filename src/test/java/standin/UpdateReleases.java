package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test helpers: publish a release to the stand-in update server or portal, wait for async results. */
public class UpdateReleases {

    public static final String BASE = "http://127.0.0.1:" + StandInServer.PORT + "/mcc/";

    /** POSTs bytes to appservice/appVersion/publish?query and returns the reply's "data". */
    public static JsonObject publish(String query, byte[] bytes) throws IOException {
        return post(BASE + "appservice/appVersion/publish?" + query, bytes).getAsJsonObject("data");
    }

    /** POSTs a client package to the stand-in portal's download/publish?query and returns its "AppUrl". */
    public static String publishClient(String query, byte[] bytes) throws IOException {
        return post("http://127.0.0.1:" + StandInServer.PORT + "/portal/download/publish?" + query, bytes)
                .get("AppUrl").getAsString();
    }

    private static JsonObject post(String url, byte[] bytes) throws IOException {
        StandInServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A zip holding one entry. */
    public static byte[] zip(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Takes the next item, running the main looper meanwhile; fails after 10 s. */
    public static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T item = queue.poll(50, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("nothing arrived");
    }
}

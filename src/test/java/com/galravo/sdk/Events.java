package com.galravo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * What the SDK's listeners were told, in order, and a wait for the next one: the SDK answers from
 * its pool threads through the main looper, which the wait runs.
 */
public class Events {

    private final List<String> events = new ArrayList<>();

    public synchronized void add(Object... parts) {
        StringBuilder event = new StringBuilder();
        for (Object part : parts) {
            event.append(event.length() == 0 ? "" : " ").append(part);
        }
        events.add(event.toString());
    }

    /** Waits for the next event that is not onStart, removes it and returns it. */
    public String next() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                events.remove("onStart");
                if (!events.isEmpty()) {
                    return events.remove(0);
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the SDK");
            }
            Thread.sleep(10);
        }
    }

    /** A POST of a JSON body to the stand-in server; returns its reply. */
    public static String post(String path, String json) throws IOException {
        StandInServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

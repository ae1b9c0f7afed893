/*
 * Sends one JSON POST per call over HttpURLConnection and returns the response body as text, or
 * null for any non-200 status or failure. A static cookie string is shared by all instances: the
 * first 200 reply carrying Set-Cookie fills it, and every later request from any instance sends it
 * back. Connect and read timeouts are 15 and 30 seconds.
 */
package com.galravo.sdk.remote.http;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public final class HttpPoster {

    /**
     * session cookie
     */
    private static String cookie;
    /**
     * 连接超时时间
     */
    private final int connectTimeoutMs = 15 * 1000;
    /**
     * 读取超时时间
     */
    private final int readTimeoutMs = 30 * 1000;

    /**
     * Runs only while cookie is still null, so cookies are captured once and later Set-Cookie
     * headers are ignored. Each header value is kept whole, attributes included, and followed by
     * ';': values "a=1" and "b=2" become "a=1;b=2;".
     */
    protected void storeCookies(Map<String, List<String>> headers) {

        if (headers != null && cookie == null) {

            List<String> cookies = headers.get("Set-Cookie");

            if (cookies == null) {
                return;
            }

            StringBuilder strCookie = new StringBuilder();

            for (String item : cookies) {
                strCookie.append(item + ";");
            }
            cookie = strCookie.toString();
        }
    }

    /**
     * 向服务器发送请求 data 为请求数据
     */
    public String post(String destUrl, String data, String key) {
        // data is turned into bytes first with the platform default charset; a null data throws
        // there, lands in the catch and returns null before any connection is opened.
        DataOutputStream ouputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            byte[] outputInBytes = data.getBytes();
            URL url = new URL(destUrl);
            urlConnection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            urlConnection.setConnectTimeout(connectTimeoutMs);
            urlConnection.setReadTimeout(readTimeoutMs);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("X-Auth-Token", key);
            urlConnection.setRequestProperty("Device-Type", "ANDROID");
            if (cookie != null) {
                urlConnection.setRequestProperty("Cookie", cookie);
            }
            // All request headers, including the stored cookie, have to be set before connect;
            // setting them afterwards throws IllegalStateException.
            urlConnection.connect();

            ouputStream = new DataOutputStream(urlConnection.getOutputStream());
            ouputStream.write(outputInBytes);
            ouputStream.flush();

            // Any status except exactly 200, including other 2xx codes such as 201, yields null
            // without reading the error body.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // Cookies are taken only from a successful reply, before the body is read.
                storeCookies(urlConnection.getHeaderFields());

                InputStream is = urlConnection.getInputStream();
                return readStream(is);
            } else {
                return null;
            }
        } catch (Exception e) {
            // Malformed URLs, timeouts and IO errors all end here and come back as null.
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the successful return, so the output stream is closed
            // and the connection released each time.
            if (ouputStream != null) {
                try {
                    ouputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Reads 1024-byte chunks until end of stream and decodes them with the platform default
     * charset. A read error returns null, but an IOException from the closes in finally reaches
     * post, which also returns null.
     */
    private String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = null;
        String result = null;
        try {
            bo = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int size = 0;
            while ((size = is.read(temp)) != -1) {
                bo.write(temp, 0, size);
            }
            byte[] bytes = bo.toByteArray();
            result = new String(bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (bo != null) {
                bo.close();
            }
            if (is != null) {
                is.close();
            }
        }
        return result;
    }
}

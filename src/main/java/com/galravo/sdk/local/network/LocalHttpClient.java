/*
 * Sends authenticated HTTP POST requests of three shapes: a JSON body whose text reply is
 * returned, a multipart form carrying text fields and files, and a JSON body whose reply is
 * streamed into a local file with percentage progress. Each call opens its own connection, sets
 * the auth, source and version headers, and disconnects it in its finally block. The only shared
 * state is the token field, filled by setToken or, on the first request without one, from
 * LocalTokenManager, and then kept for later calls on the same instance. Exceptions are caught
 * rather than thrown: the string methods return null and the download returns false.
 */
package com.galravo.sdk.local.network;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galravo.sdk.common.business.listener.IProgressListener;
import com.galravo.sdk.common.util.LogHelper;
import com.galravo.sdk.local.token.LocalTokenManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * http客户端
 */

@NBSInstrumented
public final class LocalHttpClient {
    /**
     * Sent as X-Auth-Token; when empty, the next request resolves it from LocalTokenManager and
     * writes the result back here so later requests reuse it. An unresolvable token is stored as
     * the empty string, which counts as empty again and triggers a new lookup next time.
     */
    private String token;

    public LocalHttpClient() {

    }

    /**
     * Returns this so the token can be set and a request sent in one expression, e.g. new
     * LocalHttpClient().setToken(t).postJson(url, json, v).
     */
    public LocalHttpClient setToken(String token) {
        this.token = token;
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // POST提交JSON请求
    ///////////////////////////////////////////////////////////////////////////
    public String postJson(String baseUrl, String json, String version) {
        // Returns the reply text only for HTTP 200; any other status, and any exception on the
        // way, yields null, so callers cannot tell a server rejection from a network failure.
        HttpURLConnection conn = null;
        DataOutputStream os = null;
        InputStream is = null;
        String response = null;
        try {
            LogHelper.e("request - baseUrl = " + baseUrl + ", json = " + json);
            byte[] data = json.getBytes();
            URL url = new URL(baseUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            // The connect step waits up to 15 s and each read up to 30 s.
            conn.setConnectTimeout(1000 * 15);
            conn.setReadTimeout(1000 * 30);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // Falls back to the shared SDK token only when none was set, and keeps the result in
            // the field.
            token = TextUtils.isEmpty(token) ? LocalTokenManager.getSdkToken() : token;
            token = TextUtils.isEmpty(token) ? "" : token;
            conn.setRequestProperty("X-Auth-Token", token);
            conn.setRequestProperty("X-Device", "Android");
            conn.setRequestProperty("Remote-Source", "client");
            conn.setRequestProperty("X-Source", "Android");
            conn.setRequestProperty("X-Version", version);
            conn.connect();
            os = new DataOutputStream(conn.getOutputStream());
            os.write(data);
            os.flush();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                // readStream closes is, which is why the finally block here does not close it.
                response = readStream(is);
                LogHelper.e("response - " + (TextUtils.isEmpty(response) ? "" : response));
                return response;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes the whole buffer once with the
     * platform default charset, so a multi-byte character split across two chunks is still decoded
     * correctly. A read failure is swallowed and gives null, but a failure while closing is thrown
     * to the caller. The stream passed in is closed in the finally block.
     */
    private String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = null;
        try {
            bo = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                bo.write(bytes, 0, len);
            }
            bytes = bo.toByteArray();
            return new String(bytes);
        } catch (Exception e) {
        } finally {
            if (bo != null) {
                bo.close();
            }
            if (is != null) {
                is.close();
            }
        }
        return null;
    }

    /** The boundary and headers that open a file part. Every file part is labelled video/mp4, whatever the file holds. */
    private byte[] filePartHeader(String name, File file) {
        // postMultipart calls this both to count the body length and to write the body, so it must
        // yield identical bytes for the same name and file, or the fixed-length body will not
        // match the declared size.
        StringBuilder fsb = new StringBuilder();
        // The delimiter is two dashes followed by the boundary declared in postMultipart's
        // Content-Type header, ----WebKitFormBoundaryT1HoybnYeFOGFlBR.
        fsb.append("------WebKitFormBoundaryT1HoybnYeFOGFlBR\r\n");
        fsb.append("Content-Disposition: form-data; name=\"");
        fsb.append(name);
        fsb.append("\"");
        fsb.append("; filename=\"");
        fsb.append(file.getName());
        fsb.append("\"");
        fsb.append("; Content-Type=\"");
        fsb.append("video/mp4");
        fsb.append("\"");
        fsb.append("\r\n");
        fsb.append("\r\n");
        return fsb.toString().getBytes(StandardCharsets.UTF_8);
    }

    ///////////////////////////////////////////////////////////////////////////
    // POST提交表单请求
    ///////////////////////////////////////////////////////////////////////////
    public String postMultipart(String baseUrl, Map<String, Object> params,
                                Map<String, File> files, String version) {
        // All text fields are built up front as one block; each value goes through
        // StringBuilder.append(Object), so a null value is sent as the text null. With params
        // null, no text fields are sent.
        StringBuilder sb = new StringBuilder();

        if (params != null) {
            for (String key : params.keySet()) {
                sb.append("------WebKitFormBoundaryT1HoybnYeFOGFlBR\r\n");
                sb.append("Content-Disposition: form-data; name=\"");
                sb.append(key);
                sb.append("\"");
                sb.append("\r\n");

                sb.append("\r\n");
                sb.append(params.get(key));
                sb.append("\r\n");
            }
        }

        // The boundary followed by two dashes closes the form; this line is 44 bytes.
        String end = "------WebKitFormBoundaryT1HoybnYeFOGFlBR--\r\n";
        byte[] endData = end.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = null;
        OutputStream os = null;
        FileInputStream is = null;
        try {
            URL url = new URL(baseUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());

            conn.setConnectTimeout(1000 * 15);
            // Reads may wait 120 s, four times postJson's limit, because the reply arrives only
            // after the whole upload.
            conn.setReadTimeout(1000 * 120);

            conn.setRequestMethod("POST");
            // As in postJson: a connection that is not marked for output refuses the request body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryT1HoybnYeFOGFlBR");
            // Same token fallback as postJson, and the result is kept in the field.
            if (TextUtils.isEmpty(token)) {
                token = LocalTokenManager.getSdkToken();
            }
            token = TextUtils.isEmpty(token) ? "" : token;
            conn.setRequestProperty("X-Auth-Token", token);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("X-Version", version);
            conn.setRequestProperty("X-Source", "Android");

            byte[] head = sb.toString().getBytes(StandardCharsets.UTF_8);
            // Exact body size: text block + closing line + per file its header, its bytes and the
            // 2-byte CRLF written after it. E.g. a 200-byte text block, the 44-byte closing line
            // and one 1,000-byte file with a 150-byte header give 200 + 44 + 150 + 1000 + 2 =
            // 1396.
            long total = head.length + endData.length;
            // files must not be null: a null map throws here and the method returns null. Its keys
            // become the form field names.
            for (String filepath : files.keySet()) {
                File file = files.get(filepath);
                total += filePartHeader(filepath, file).length + file.length() + 2;
            }
            // From here the connection expects exactly total bytes; if a file's size changes
            // before it is read below, the body no longer matches and the upload fails.
            conn.setFixedLengthStreamingMode(total);

            conn.connect();
            os = conn.getOutputStream();
            os.write(head);
            for (String filepath : files.keySet()) {
                File file = files.get(filepath);
                byte[] bytes = filePartHeader(filepath, file);

                is = new FileInputStream(file);
                os.write(bytes);
                byte[] buffer = new byte[1024 * 10];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // Only one file stream is open at a time; clearing is after each close lets the
                // finally block close only a stream left open by a failure mid-file.
                is.close();
                is = null;
                // This CRLF is the 2 bytes counted per file in total.
                os.write("\r\n".getBytes());
            }
            os.write(endData);
            os.flush();
            // Same result rule as postJson: reply text only for HTTP 200, otherwise null.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                return readStream(conn.getInputStream());
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 下载文件，POST
    ///////////////////////////////////////////////////////////////////////////
    public boolean downloadFile(String baseUrl, String json, File file, IProgressListener listener, String version) {
        // Returns true only when the server answered 200 and the whole body was written to file; a
        // non-200 reply returns false without opening file, so an existing file there is left as
        // it was.
        HttpURLConnection conn = null;
        DataOutputStream os = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            byte[] data = json.getBytes();
            URL url = new URL(baseUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(1000 * 15);
            conn.setReadTimeout(1000 * 30);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json");
            token = TextUtils.isEmpty(token) ? LocalTokenManager.getSdkToken() : token;
            token = TextUtils.isEmpty(token) ? "" : token;
            conn.setRequestProperty("X-Auth-Token", token);
            conn.setRequestProperty("X-Source", "Android");
            conn.setRequestProperty("X-Version", version);
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            os = new DataOutputStream(conn.getOutputStream());
            os.write(data);
            os.flush();

            //获取code
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //获取输出流，本地文件不存在新建一个
                fos = new FileOutputStream(file);

                //获取输入流
                byte[] bytes = new byte[1024 * 1024];
                int len = -1;
                is = conn.getInputStream();

                long sum = 0;
                // getContentLength gives -1 when the length is unknown; with -1 or 0 no progress
                // is reported, which also keeps the division below from dividing by zero.
                final int length = conn.getContentLength();

                //写入到本地文件
                while ((len = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    sum += len;

                    // 更新异步进度
                    if (listener != null && length != -1 && length != 0) {
                        // Cumulative percentage by integer division on a long, so sum*100 cannot
                        // overflow: with length 2,000,000, after 1,048,576 bytes have been read
                        // the listener gets 104,857,600 / 2,000,000 = 52.
                        final long percent = sum * 100 / length;
                        listener.update((int) percent);
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // 下载失败时删除目标文件
            if (file != null) {
                // Any exception, including one before file was opened such as a failed connect,
                // deletes whatever is at file's path, and the method then returns false.
                file.delete();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}

/*
 * Replacement for cn.com.wali.basetool.io.HttpUtils (Xiaomi/Wali base tool library, which no registry serves):
 * sends a QHttpRequest over HttpURLConnection and reads the whole reply; null when the network fails.
 */
package cn.com.wali.basetool.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

    public static QHttpResponse httpDownloadFile(Context context, QHttpRequest request, boolean followRedirects) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(request.method.name());
            conn.setUseCaches(request.useCaches);
            conn.setInstanceFollowRedirects(followRedirects);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.data != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.data);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] data = null;
            if (in != null) {
                try (InputStream body = in) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    for (int n; (n = body.read(chunk)) != -1; ) {
                        buffer.write(chunk, 0, n);
                    }
                    data = buffer.toByteArray();
                }
            }
            return new QHttpResponse(code, data);
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Replacement for cn.com.wali.basetool.io.QHttpRequest (Xiaomi/Wali base tool library, which no registry serves):
 * what HttpUtils is to send: the address, the method, the body and extra headers.
 */
package cn.com.wali.basetool.io;

import java.util.Map;

public class QHttpRequest {
    public enum RequestMethod { POST }

    final String url;
    final RequestMethod method;
    final byte[] data;
    final Map<String, String> headers;
    final boolean useCaches;

    private QHttpRequest(String url, RequestMethod method, byte[] data, Map<String, String> headers, boolean useCaches) {
        this.url = url;
        this.method = method;
        this.data = data;
        this.headers = headers;
        this.useCaches = useCaches;
    }

    public static QHttpRequest newHttpRequest(String url, RequestMethod method, byte[] data,
                                              Map<String, String> headers, boolean useCaches) {
        return new QHttpRequest(url, method, data, headers, useCaches);
    }
}

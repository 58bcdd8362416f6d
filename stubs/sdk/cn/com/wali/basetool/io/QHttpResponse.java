/*
 * Replacement for cn.com.wali.basetool.io.QHttpResponse (Xiaomi/Wali base tool library, which no registry serves):
 * the status code and body that HttpUtils got back.
 */
package cn.com.wali.basetool.io;

public class QHttpResponse {
    private final int responseCode;
    private final byte[] data;

    QHttpResponse(int responseCode, byte[] data) {
        this.responseCode = responseCode;
        this.data = data;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getData() {
        return data;
    }
}

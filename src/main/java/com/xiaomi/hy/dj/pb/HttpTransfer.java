/*
 * Holds ResponseInfo, an immutable wrapper around the body text of a response.
 */
package com.xiaomi.hy.dj.pb;

/**
 * HTTP 请求经 Milink 转发
 */
public class HttpTransfer {

    public static class ResponseInfo {

        private final String body;

        public ResponseInfo(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}

/*
 * A Runnable that, when run, gives the callback an error text that includes the HTTP status code
 * of the response.
 */
package com.xiaomi.hy.dj.request;

import cn.com.wali.basetool.io.QHttpResponse;

class ErrorResponseNotifier implements Runnable {

    final RequestCallback callback;

    final QHttpResponse response;

    ErrorResponseNotifier(RequestCallback callback, QHttpResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.onError("http 错误 " + response.getResponseCode());
    }
}

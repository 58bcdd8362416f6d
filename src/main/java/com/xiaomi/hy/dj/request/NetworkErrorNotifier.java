/*
 * Runnable that, when run, calls onError on its callback with a fixed Chinese message meaning
 * network error.
 */
package com.xiaomi.hy.dj.request;

import cn.com.wali.basetool.io.QHttpResponse;

class NetworkErrorNotifier implements Runnable {

    final RequestCallback callback;

    final QHttpResponse response;

    NetworkErrorNotifier(RequestCallback callback, QHttpResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.onError("网络错误");
    }
}

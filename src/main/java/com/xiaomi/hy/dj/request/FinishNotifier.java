/*
 * Runnable that calls onFinish on its callback; posted after each request's outcome notifier.
 */
package com.xiaomi.hy.dj.request;

class FinishNotifier implements Runnable {

    final RequestCallback callback;

    FinishNotifier(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFinish();
    }
}

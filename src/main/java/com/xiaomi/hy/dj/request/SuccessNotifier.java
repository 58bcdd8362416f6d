/*
 * Runnable that, when run, hands its stored result text to the callback's onSuccess.
 */
package com.xiaomi.hy.dj.request;

class SuccessNotifier implements Runnable {

    final RequestCallback callback;

    final String result;

    SuccessNotifier(RequestCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onSuccess(result);
    }
}

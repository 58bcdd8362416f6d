/*
 * Runnable that hands a stored response body to a MilinkPostTask's callback through onSuccess, so
 * the call can be posted to the main thread.
 */
package com.xiaomi.hy.dj.request;

class MilinkPostSuccessTask implements Runnable {

    final String body;

    final MilinkPostTask task;

    MilinkPostSuccessTask(MilinkPostTask task, String body) {
        this.task = task;
        this.body = body;
    }

    @Override
    public void run() {
        task.callback.onSuccess(body);
    }
}

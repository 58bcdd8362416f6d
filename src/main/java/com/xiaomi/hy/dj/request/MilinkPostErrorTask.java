/*
 * Runnable that, when run, passes a fixed network-error message to a MilinkPostTask's callback.
 */
package com.xiaomi.hy.dj.request;

class MilinkPostErrorTask implements Runnable {

    final MilinkPostTask task;

    MilinkPostErrorTask(MilinkPostTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onError("milink网络错误");
    }
}

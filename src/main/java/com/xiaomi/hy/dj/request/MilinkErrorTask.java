/*
 * Runnable that, when run, reports a fixed network-error message to a MilinkRequestTask's
 * callback.
 */
package com.xiaomi.hy.dj.request;

class MilinkErrorTask implements Runnable {

    final MilinkRequestTask request;

    MilinkErrorTask(MilinkRequestTask request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.callback.onError("milink网络错误");
    }
}

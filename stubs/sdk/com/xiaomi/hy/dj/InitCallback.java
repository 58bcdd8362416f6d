/*
 * Stand-in for the Xiaomi game payment SDK (billing, which cannot be had here):
 * only the members ChannelMI calls.
 */
package com.xiaomi.hy.dj;

public interface InitCallback {
    void onInitCompleted();
    void onInitFail(String message);
}

/*
 * Network kinds with the integer codes NetworkUtils.isNetworkType compares against: wifi is 1, 4G
 * is 4.
 */
package com.miui.zeus.mimo.sdk.utils.network;

public enum NetworkType {
    NETWORK_WIFI(1),
    NETWORK_4G(4);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

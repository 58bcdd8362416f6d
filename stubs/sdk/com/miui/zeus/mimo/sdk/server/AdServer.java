/*
 * Stand-in for the MiMo ad SDK's AdServer, the client of Xiaomi's ad service (which cannot be had here):
 * only the member MimoAdInvoker calls. It keeps each request it is handed.
 */
package com.miui.zeus.mimo.sdk.server;

import com.miui.zeus.mimo.sdk.server.api.AdRequestCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    public final List<AdRequestCallback> requests = new CopyOnWriteArrayList<AdRequestCallback>();

    public void request(AdRequestCallback callback) {
        requests.add(callback);
    }
}

/*
 * Starts an ad request that reports back through the given callback.
 */
package com.miui.zeus.mimo.sdk.server.invoker;

import com.miui.zeus.mimo.sdk.server.api.AdRequestCallback;

public interface AdInvoker {
    void startRequest(AdRequestCallback callback);
}

/*
 * Holds a public, settable listener that is handed an AdError through onError.
 */
package com.miui.zeus.mimo.sdk.server.api;

import com.miui.zeus.mimo.sdk.utils.error.AdError;

public class AdRequestCallback {
    public interface Listener {
        void onError(AdError error);
    }

    public Listener listener;
}

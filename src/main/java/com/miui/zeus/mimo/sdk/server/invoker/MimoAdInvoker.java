/*
 * Lazily creates one shared invoker that checks connectivity before passing an ad request to an
 * AdServer. The context is read from ContextHolder once, in the constructor, and reused for the
 * network checks of every request. When there is no network, the request is answered with an error
 * instead of being sent.
 */
package com.miui.zeus.mimo.sdk.server.invoker;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.AdServer;
import com.miui.zeus.mimo.sdk.server.api.AdRequestCallback;
import com.miui.zeus.mimo.sdk.utils.ContextHolder;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.error.AdError;
import com.miui.zeus.mimo.sdk.utils.network.NetworkType;
import com.miui.zeus.mimo.sdk.utils.network.NetworkUtils;

public class MimoAdInvoker implements AdInvoker {
    public static final String TAG = "MimoAdInvoker";
    public static volatile MimoAdInvoker instance = null;
    public AdServer server;
    public Context context;

    /**
     * Double-checked locking; because the field is volatile, other threads see a fully built
     * instance.
     */
    public static AdInvoker getInstance() {
        if (instance == null) {
            synchronized (MimoAdInvoker.class) {
                if (instance == null) {
                    instance = new MimoAdInvoker();
                }
            }
        }
        return instance;
    }

    public MimoAdInvoker() {
        context = ContextHolder.getContext();
        server = new AdServer();
    }


    @Override
    public void startRequest(AdRequestCallback callback) {
        Logger.debug(TAG, "startRequest");
        try {
            if (!NetworkUtils.isNetworkAccessible(context)) {
                Logger.error(TAG, "network is not accessible");
                AdError e = new AdError();
                e.setMessage("no network");
                // With no network the callback's listener receives the error and the server is
                // never called.
                callback.listener.onError(e);
                return;
            }
            // Only Wi-Fi and 4G count as good networks; a slow network is just logged and the
            // request still goes out.
            boolean slowNetwork = true;
            if (NetworkUtils.isNetworkType(context, NetworkType.NETWORK_WIFI.getValue()) ||
                    NetworkUtils.isNetworkType(context, NetworkType.NETWORK_4G.getValue())) {
                // Wifi和四G判定为网络良好
                slowNetwork = false;
            }
            if (slowNetwork) {
                Logger.warn(TAG, "slow network");
            }

            Logger.debug(TAG, "start real time request");
            server.request(callback);
        } catch (Exception e) {
            Logger.error(TAG, "getAdResponse exception:", e);
        }

    }
}

/*
 * Stand-in for the Xiaomi game payment SDK (billing, which cannot be had here):
 * only the members ChannelMI calls. init reports through its callback (failing without an app id or key);
 * it keeps the main activity it is told of.
 */
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.app.Application;

public class HyDJ {
    private static HyDJ instance;

    private final String appId;
    private Activity mainActivity;

    private HyDJ(String appId) {
        this.appId = appId;
    }

    public static void init(Application application, String appId, String appKey, InitCallback callback) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            callback.onInitFail("appId and appKey are required");
            return;
        }
        instance = new HyDJ(appId);
        callback.onInitCompleted();
    }

    public static HyDJ getInstance() {
        if (instance == null) {
            throw new IllegalStateException("HyDJ.init has not completed");
        }
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }
}

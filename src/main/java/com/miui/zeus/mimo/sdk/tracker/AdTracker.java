/*
 * Builds analytics actions named after a TrackEvent and carrying an account id, and sends them
 * through this instance's own Tracker.
 */
package com.miui.zeus.mimo.sdk.tracker;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.analytics.TrackEvent;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Tracker;

public class AdTracker {
    public static final String KEY_ACCOUNT_ID = "accountId";

    protected final String configKey;
    final Tracker tracker = new Tracker();

    public AdTracker(Context context, String packageName) {
        configKey = packageName;
    }

    /**
     * The action uses the configKey argument, not the field set by the constructor; event CLICK
     * gives an action named "CLICK" with accountId added.
     */
    public AdAction createAction(String configKey, TrackEvent event, AdTrackListener listener, long accountId) {
        AdAction action = new AdAction(configKey, event.name());
        action.addParam(KEY_ACCOUNT_ID, accountId);
        return action;
    }

    public void trackAction(AdAction action) {
        tracker.track(action);
    }
}

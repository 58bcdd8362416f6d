/*
 * Reports events for one ad's info on a background executor. Each event builds an action from the
 * inherited configKey and the ad's account id, attaches the ad's click or view monitor URLs, and
 * then sends it through trackAction. Calls return at once, and the work happens later on the
 * shared executor.
 */
package com.miui.zeus.mimo.sdk.tracker;

import android.content.Context;
import android.support.annotation.Nullable;

import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.utils.AsyncExecutor;
import com.miui.zeus.mimo.sdk.utils.analytics.TrackEvent;
import com.xiaomi.analytics.AdAction;

import java.util.List;

public class BaseAdInfoTracker<T extends AdInfo> extends AdTracker{
    public static final String TAG = "BaseAdInfoTracker";

    public BaseAdInfoTracker(Context context, String packageName) {
        super(context, packageName);
    }

    /**
     * Fire-and-forget form that passes no listener.
     */
    public void track(final TrackEvent event, final @Nullable T info) {
        trackAsync(event, info, null);
    }

    public void trackAsync(final TrackEvent event, final @Nullable T info, final @Nullable AdTrackListener listener) {
        AsyncExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A null info gives account id 0 here and adds no monitors below.
                AdAction action = createAction(configKey, event, listener, info != null ? info.getAccountId() : 0);
                addMonitors(action, event, info, listener);
                trackAction(action);
            }
        });
    }

    public void addMonitors(AdAction action, TrackEvent event, @Nullable T info, AdTrackListener listener) {
        if (info != null) {
            List<String> monitorList = null;
            // Only CLICK and VIEW events carry monitor URLs; any other event, or a null or empty
            // list, adds nothing to the action.
            if (event == TrackEvent.CLICK) {
                monitorList = info.getClickMonitorUrls();
            } else if (event == TrackEvent.VIEW) {
                monitorList = info.getViewMonitorUrls();
            }
            if (monitorList != null && monitorList.size() > 0) {
                action.addAdMonitor(monitorList);
            }
        }
    }
}

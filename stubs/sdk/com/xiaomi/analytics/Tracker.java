/*
 * Replacement for the tracker of Xiaomi's analytics SDK (not served): only the members the MiMo tracker calls.
 * track keeps the action and requests each of its monitor URLs (GET), as an ad tracker reports a view or a click.
 */
package com.xiaomi.analytics;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    private static final String TAG = "AnalyticsTracker";

    public final List<AdAction> actions = new CopyOnWriteArrayList<AdAction>();

    public void track(AdAction action) {
        actions.add(action);
        for (String url : action.monitors) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                Log.d(TAG, "monitor " + url + ": " + conn.getResponseCode());
                conn.disconnect();
            } catch (IOException e) {
                Log.w(TAG, "monitor " + url + " failed", e);
            }
        }
    }
}

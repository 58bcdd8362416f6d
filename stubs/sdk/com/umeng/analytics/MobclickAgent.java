/*
 * Replacement for UMENG analytics (not served by any registry): only the members
 * ChannelUMENG calls. It records what it is told, in order, in UMConfigure.RECORDS.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        UMConfigure.record("event " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        UMConfigure.record("event " + eventId + " " + new TreeMap<String, Object>(map));
    }
}

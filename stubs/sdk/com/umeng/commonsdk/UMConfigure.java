/*
 * Replacement for UMENG analytics (not served by any registry): only the members
 * ChannelUMENG calls. It records what it is told, in order, in UMConfigure.RECORDS.
 */
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        record("init " + appKey + " " + channel);
    }

    public static void record(String what) {
        RECORDS.add(what);
    }
}

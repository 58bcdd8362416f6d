package com.xiaomi.hy.dj.utils;

import android.content.Context;

import com.quavoto.plugin.helper.PropertyHelper;

public class ChannelUtils {

    /** the channel the apk was built for (channelId in assets/apk_info.cnf) */
    public static String getChannelId(Context context) {
        // The third argument is the fallback when channelId is absent.
        return PropertyHelper.readConfig(context, "channelId", "");
    }
}

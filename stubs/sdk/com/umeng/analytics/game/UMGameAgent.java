/*
 * Replacement for UMENG analytics (not served by any registry): only the members
 * ChannelUMENG calls. It records what it is told, in order, in UMConfigure.RECORDS.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class UMGameAgent {
    public static void init(Context context) {
        UMConfigure.record("game init");
    }

    public static void onPause(Context context) {
        UMConfigure.record("pause");
    }

    public static void onResume(Context context) {
        UMConfigure.record("resume");
    }

    public static void onKillProcess(Context context) {
        UMConfigure.record("kill");
    }

    public static void startLevel(String level) {
        UMConfigure.record("startLevel " + level);
    }

    public static void finishLevel(String level) {
        UMConfigure.record("finishLevel " + level);
    }

    public static void failLevel(String level) {
        UMConfigure.record("failLevel " + level);
    }
}

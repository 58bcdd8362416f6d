/*
 * Keeps ad playback bookkeeping in static state. It holds an in-memory playing flag per SType,
 * play counters per day persisted through SpUtils, and a timestamp that throttles
 * video-to-interstitial conversion. Counters are keyed by date, so a new day reads zero without
 * any reset.
 */
package com.quavoto.plugins;

import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PluginStatusControl {

    // 视频转插屏的最小间隔(毫秒)
    private static final long VIDEO_CONVERT_INTERVAL = 30 * 1000;

    private static HashMap<SType, Boolean> mPlayStatus = new HashMap<SType, Boolean>();
    private static long mLastVideoConvertToScreenAdTime = 0;

    public static void setPlayStatus(SType type, boolean isPlaying) {
        mPlayStatus.put(type, isPlaying);
    }

    public static boolean checkIsPlaying(SType type) {
        // containsKey guards the unboxing, so a type that was never set reads as not playing
        // instead of throwing.
        return mPlayStatus.containsKey(type) && mPlayStatus.get(type);
    }

    // 按天保存的播放次数, 键中带日期, 新的一天从0开始
    private static String todayKey(String name) {
        // Formatted in the default time zone, giving keys of the form played_<yyyyMMdd>_pos_3.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return "played_" + day + "_" + name;
    }

    private static String unitKey(ControlItem item) {
        // Identifies a unit by product, type and unit param, so items that share all three also
        // share one counter.
        return "unit_" + item.mProduct + "_" + item.mType + "_" + item.mUnitParam;
    }

    /**
     * Bumps two counters per play, one for the position and one for the unit; each starts from 0
     * when absent.
     */
    public static void addPlayedTimesToday(int position, ControlItem item) {
        String posKey = todayKey("pos_" + position);
        SpUtils.setIntToSp(posKey, SpUtils.getIntFromSp(posKey, 0) + 1);
        String itemKey = todayKey(unitKey(item));
        SpUtils.setIntToSp(itemKey, SpUtils.getIntFromSp(itemKey, 0) + 1);
    }

    public static int getPlayedTimesToday(int position) {
        return SpUtils.getIntFromSp(todayKey("pos_" + position), 0);
    }

    public static boolean checkCanPlayToday(ControlItem item) {
        // A limit of zero or less means there is no daily cap.
        if(item.mMaxPlayTimeLimitToday <= 0) {
            return true;
        }
        // With a limit of 3, plays 0 to 2 pass, and the third recorded play blocks further ones
        // for that day.
        return SpUtils.getIntFromSp(todayKey(unitKey(item)), 0) < item.mMaxPlayTimeLimitToday;
    }

    public static boolean checkCanAutoConvertVideoToScreenAd_SDK() {
        // The timestamp starts at 0, so the first check passes; after that it is true once 30 000
        // ms have passed since the last set call.
        return System.currentTimeMillis() - mLastVideoConvertToScreenAdTime >= VIDEO_CONVERT_INTERVAL;
    }

    public static void setLastVideoConvertToScreenAdTime_SDK() {
        mLastVideoConvertToScreenAdTime = System.currentTimeMillis();
    }
}

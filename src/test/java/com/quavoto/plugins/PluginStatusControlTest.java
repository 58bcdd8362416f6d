/*
 * Checks the static state PluginStatusControl keeps between calls: a playing flag per ad type,
 * daily play tallies and the time gate on turning a video into a screen ad. One
 * addPlayedTimesToday call feeds two readings: a count per position through getPlayedTimesToday
 * and a count per unit through checkCanPlayToday.
 */
package com.quavoto.plugins;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Play status, daily play counts and the video-to-screen-ad interval. */
@RunWith(RobolectricTestRunner.class)
public class PluginStatusControlTest {

    /**
     * Builds a mi Video item; only the unit name and the daily limit in mMaxPlayTimeLimitToday
     * vary.
     */
    private static ControlItem item(String unit, int limit) {
        ControlItem item = new ControlItem();
        item.mProduct = SProduct.mi;
        item.mType = SType.Video;
        item.mUnitParam = unit;
        item.mMaxPlayTimeLimitToday = limit;
        return item;
    }

    @Test
    public void playStatusPerType() {
        PluginStatusControl.setPlayStatus(SType.Video, true);
        assertTrue(PluginStatusControl.checkIsPlaying(SType.Video));
        assertFalse(PluginStatusControl.checkIsPlaying(SType.ScreenAd));
        PluginStatusControl.setPlayStatus(SType.Video, false);
        assertFalse(PluginStatusControl.checkIsPlaying(SType.Video));
    }

    @Test
    public void playsCountedPerPositionAndPerUnit() {
        ControlItem limited = item("a", 2);
        ControlItem other = item("b", 2);
        PluginStatusControl.addPlayedTimesToday(-1, limited);
        assertTrue(PluginStatusControl.checkCanPlayToday(limited));
        // Unit a's two plays fall at different positions, -1 and -2, yet together reach its limit
        // of 2. The per-unit tally therefore spans positions, while position -1 alone still
        // reports one play.
        PluginStatusControl.addPlayedTimesToday(-2, limited);
        assertFalse(PluginStatusControl.checkCanPlayToday(limited));
        // Unit b shares product, type and limit with a but keeps its own count, so it stays
        // playable.
        assertTrue(PluginStatusControl.checkCanPlayToday(other));
        assertEquals(1, PluginStatusControl.getPlayedTimesToday(-1));
        assertEquals(0, PluginStatusControl.getPlayedTimesToday(3));
        // A limit of 0 is expected to mean no limit, even for unit a, which was already played
        // twice today.
        ControlItem unlimited = item("a", 0);
        assertTrue(PluginStatusControl.checkCanPlayToday(unlimited));
    }

    @Test
    public void videoTurnsIntoScreenAdOnlyAfterTheInterval() {
        // The gate is expected open before any conversion time is stored. It shuts as soon as
        // setLastVideoConvertToScreenAdTime_SDK records the current time.
        assertTrue(PluginStatusControl.checkCanAutoConvertVideoToScreenAd_SDK());
        PluginStatusControl.setLastVideoConvertToScreenAdTime_SDK();
        assertFalse(PluginStatusControl.checkCanAutoConvertVideoToScreenAd_SDK());
    }
}

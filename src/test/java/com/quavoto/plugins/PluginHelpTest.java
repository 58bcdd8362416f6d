/*
 * Feeds each test's own ad configuration to PluginControlDataCenter.onGotConfig as JSON, then asks
 * PluginHelp which unit it would choose for a position, an ad type and a readiness flag. pick
 * turns the chosen ControlItem into its unit name, or null when none is found. checkCanPlay and
 * checkCanPlayAtPosition are checked against the same configuration.
 */
package com.quavoto.plugins;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The ad choice: position, readiness, priority or weighted chance. */
@RunWith(RobolectricTestRunner.class)
public class PluginHelpTest {

    /**
     * Every entry has source mi and ad_num 0; rate fills ad_probable and pos fills ad_pos, both as
     * strings.
     */
    private static String unit(int type, String unit, String rate, String pos) {
        return "{\"ad_source\":\"mi\",\"ad_type\":" + type + ",\"ad_unit\":\"" + unit + "\",\"ad_probable\":\"" + rate
                + "\",\"ad_num\":\"0\",\"ad_pos\":\"" + pos + "\"}";
    }

    /**
     * Puts all the units into one ad_detail group. Per the class javadoc, pop_type 1 takes the
     * highest rate and 0 draws by weighted chance.
     */
    private static void config(int popType, String... units) throws Exception {
        PluginControlDataCenter.onGotConfig(new JSONObject("{\"ad_detail\":[{\"pop_type\":" + popType
                + ",\"list\":[" + String.join(",", units) + "]}]}"));
    }

    private static String pick(int position, SType type, boolean ready) {
        ControlItem item = PluginHelp.findNextPushItem(position, SProduct.EMPTY, type, ready);
        return item == null ? null : item.mUnitParam;
    }

    @Test
    public void highestPriorityUsableAtThePosition() throws Exception {
        // Rates are low 1, video 3 and high 5. "-11--12" is a range of negative positions, so -12
        // falls inside it just as 2 falls inside 1-3.
        config(1, unit(5, "low", "1", "1-3"), unit(5, "high", "5", "4,6"), unit(5, "video", "3", "-7,-11--12"));
        // Integer.MAX_VALUE is expected to pass every unit's position check, so the top rate wins.
        // Position 9 appears in no list, so it gives null.
        assertEquals("high", pick(Integer.MAX_VALUE, SType.FullVideo, false));
        assertEquals("low", pick(2, SType.FullVideo, false));
        assertEquals("high", pick(-6, SType.FullVideo, false));
        assertEquals("video", pick(-7, SType.FullVideo, false));
        assertEquals("video", pick(-12, SType.FullVideo, false));
        assertNull(pick(9, SType.FullVideo, false));
        // With the ready flag set, no unit qualifies, because none has been loaded.
        assertNull(pick(2, SType.FullVideo, true));                   // loaded by no module
        assertFalse(PluginHelp.checkCanPlay(SType.FullVideo));
        assertNull(pick(1, SType.Native, false));                     // no unit of the type
    }

    @Test
    public void readyBannerIsFoundForTheProductOnly() throws Exception {
        // An empty ad_pos leaves the banner bound to no position, so an arbitrary position such as
        // 42 is expected to accept it.
        config(1, unit(2, "banner", "1", ""));
        assertTrue(PluginHelp.checkCanPlay(SProduct.mi, SType.Banner));
        // Readiness is expected per product: the configured unit is mi's, so gdt reports false for
        // the same type.
        assertFalse(PluginHelp.checkCanPlay(SProduct.gdt, SType.Banner));
        assertTrue(PluginHelp.checkCanPlayAtPosition(42, SType.Banner));
    }

    @Test
    public void weightedChanceNeverPicksAZeroRate() throws Exception {
        // The unit named never has rate 0, and elsewhere is tied to position 7, so at position 1
        // only always can be drawn.
        config(0, unit(4, "never", "0", ""), unit(4, "always", "3", ""), unit(4, "elsewhere", "9", "7"));
        // Fifty draws give a zero-rate pick many chances to show up if zero were treated as a
        // weight.
        for (int i = 0; i < 50; i++) {
            assertEquals("always", pick(1, SType.OpenScreen, false));
        }
    }
}

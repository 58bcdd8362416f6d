/*
 * Chooses the next ad unit to play from the units PluginControlDataCenter holds for a product and
 * type, filtered by position and, optionally, by load readiness. Depending on the type, the choice
 * is either a weighted random draw on mPriorityOrRate or the unit with the highest
 * mPriorityOrRate. The checkCanPlay helpers only ask whether any unit would be chosen.
 */
package com.quavoto.plugins;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import java.util.ArrayList;
import java.util.Random;

public class PluginHelp {

    private static final Random random = new Random();

    // 在可用广告位中选出下一个要播放的单元; position为Integer.MAX_VALUE时不限广告位
    public static ControlItem findNextPushItem(int position, SProduct product, SType type, boolean checkReady) {
        ArrayList<ControlItem> units = PluginControlDataCenter.findProductAllUnitsofType(product, type, true);
        if(units == null) {
            return null;
        }

        // Negative rates count as zero in the total, so they cannot shift the draw.
        ArrayList<ControlItem> usable = new ArrayList<ControlItem>();
        int totalRate = 0;
        for(ControlItem item : units) {
            if(position != Integer.MAX_VALUE && !item.checkCanUseInPos(position)) {
                continue;
            }
            if(checkReady && !item.mProduct.getModule().isLoadReady(item)) {
                continue;
            }
            usable.add(item);
            totalRate += Math.max(0, item.mPriorityOrRate);
        }

        if(PluginControlDataCenter.isFilterByRate(type)) {
            // 按概率随机选取
            int hit = totalRate > 0 ? random.nextInt(totalRate) : -1;
            // With rates 3, 0, 5, totalRate is 8 and hit falls in 0..7. For hit 4: minus 3 gives
            // 1, the zero-rate unit leaves 1 and is skipped, minus 5 gives -4, so the third unit
            // wins. A total of 0 sets hit to -1, but every usable unit then has a rate of 0 or
            // less, so null is returned.
            for(ControlItem item : usable) {
                hit -= Math.max(0, item.mPriorityOrRate);
                // The positive-rate check stops a zero-rate unit from winning even when hit is
                // already below zero.
                if(hit < 0 && item.mPriorityOrRate > 0) {
                    return item;
                }
            }
            return null;
        }

        // 按优先级选取最高的
        ControlItem best = null;
        for(ControlItem item : usable) {
            // Strict greater-than gives ties to the earliest unit in list order; an empty usable
            // list returns null.
            if(best == null || item.mPriorityOrRate > best.mPriorityOrRate) {
                best = item;
            }
        }
        return best;
    }

    /**
     * Uses SProduct.EMPTY with no position limit, and checks readiness.
     */
    public static boolean checkCanPlay(SType type) {
        return checkCanPlay(SProduct.EMPTY, type);
    }

    public static boolean checkCanPlay(SProduct product, SType type) {
        return findNextPushItem(Integer.MAX_VALUE, product, type, true) != null;
    }

    public static boolean checkCanPlayAtPosition(int position, SType type) {
        return findNextPushItem(position, SProduct.EMPTY, type, true) != null;
    }
}

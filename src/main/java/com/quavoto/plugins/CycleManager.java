/*
 * Static registries of activity and application lifecycle listeners, kept in insertion order.
 * Adding ignores null and any listener already in the list (compared with equals), so each
 * listener is held once. The getters return the lists themselves, so callers iterate and can
 * change the shared registry; the lists are not synchronized.
 */
package com.quavoto.plugins;

import com.quavoto.plugin.inf.ActivityCycle;
import com.quavoto.plugin.inf.ApplicationCycle;

import java.util.ArrayList;
import java.util.List;

public class CycleManager {

    private static final List<ActivityCycle> activityCycles = new ArrayList<ActivityCycle>();
    private static final List<ApplicationCycle> applicationCycles = new ArrayList<ApplicationCycle>();

    /**
     * Adding listener A twice leaves a list with a single element.
     */
    public static void addActivityCycle(ActivityCycle cycle) {
        if(cycle != null && !activityCycles.contains(cycle)) {
            activityCycles.add(cycle);
        }
    }

    public static void addApplicationCycle(ApplicationCycle cycle) {
        if(cycle != null && !applicationCycles.contains(cycle)) {
            applicationCycles.add(cycle);
        }
    }

    public static List<ActivityCycle> getActivityCycles() {
        return activityCycles;
    }

    public static List<ApplicationCycle> getApplicationCycles() {
        return applicationCycles;
    }
}

/*
 * Replacement for the ad action of Xiaomi's analytics SDK (not served): only the members the MiMo tracker calls.
 * An event under a tracker's config key, with its parameters and the ad's monitor URLs.
 */
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdAction {
    public final String configKey;
    public final String event;
    public final Map<String, Object> params = new LinkedHashMap<String, Object>();
    public final List<String> monitors = new ArrayList<String>();

    public AdAction(String configKey, String event) {
        this.configKey = configKey;
        this.event = event;
    }

    public AdAction addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public AdAction addAdMonitor(List<String> urls) {
        monitors.addAll(urls);
        return this;
    }
}

/*
 * Sends a named statistics event with a payload object of any type.
 */
package com.quavoto.plugin.inf;

import android.content.Context;

public interface StatsBase {
    void sendEvent(Context context, String eventName, Object event);
}

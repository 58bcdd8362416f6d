/*
 * An interface with no methods, accepted as a parameter by AdTracker.createAction.
 */
package com.miui.zeus.mimo.sdk.tracker;

public interface AdTrackListener {
}

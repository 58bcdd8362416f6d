/*
 * Abstract logging hooks for the ad lifecycle. They cover load start and result, play start and
 * result per position and ControlItem, and a video-ad click with its channel and play time.
 * Subclasses decide where the records go.
 */
package com.quavoto.plugins.log;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

public abstract class LogBase {
    public abstract void onStartLoadLog(SProduct sProduct, SType type);
    public abstract void onLoadResultLog(ControlItem item, boolean loadResult, String code, String errMsg);
    public abstract void onAdPlayStartLog(int pos, ControlItem item, String code);
    public abstract void onAdPlayResultLog(int pos, ControlItem item, String code, String errorMsg);
    public abstract void onClickPlayVideoAdLog(String channel, int playTime);
}

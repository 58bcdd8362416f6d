/*
 * Ad lifecycle logger that writes each event only to the local log through LogHelper and reports
 * nothing further. Play results are written at error level and all other events at info level.
 */
package com.quavoto.plugins.log;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

public class EmptyLogger extends LogBase {

    @Override
    public void onStartLoadLog(SProduct sProduct, SType type) {
        LogHelper.printI("[" + sProduct + ", " + type + "] onStartLoadLog");
    }

    /**
     * item must be non-null, because its product, type and unit ID are read directly; errMsg is
     * not part of the message.
     */
    @Override
    public void onLoadResultLog(ControlItem item, boolean loadResult, String code, String errMsg) {
        LogHelper.printI("[" + item.mProduct + ", "
                + item.mType + ", " + item.mUnitParam + "]" + " onLoadResultLog >>> [" + loadResult + ", " + code + "]");
    }

    @Override
    public void onAdPlayStartLog(int pos, ControlItem item, String code) {
        LogHelper.printI("[" + item.mProduct + ", "
                + item.mType + ", " + item.mUnitParam + ", " + pos + "] onAdPlayStartLog");
    }

    @Override
    public void onAdPlayResultLog(int pos, ControlItem item, String code, String errorMsg) {
        LogHelper.printE("[" + item.mProduct + ", "
                + item.mType + ", " + pos + "] onAdPlayResultLog == " + code);
    }

    /**
     * Only playTime appears in the message; channel is dropped.
     */
    @Override
    public void onClickPlayVideoAdLog(String channel, int playTime) {
        LogHelper.printI(playTime + " onClickPlayVideoAdLog");
    }
}

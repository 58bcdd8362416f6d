/*
 * Logger that prints each ad lifecycle event at error level and then passes it to sendToServer.
 * Each event is given as a platform name, a numeric ad type, an event slot, a result code and
 * error text. Load events use fixed event codes: 1000 for a load start, and 1001 or 1002 for a
 * successful or failed load. Play events put the ad position in that slot, and the click event
 * puts the play time there.
 */
package com.quavoto.plugins.log;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

public class ServerLog extends LogBase {

    @Override
    public void onStartLoadLog(SProduct sProduct, SType type) {
        LogHelper.printE("发送广告加载日志:[" + sProduct + ", " + type + "]");
        sendToServer(sProduct.getProductName(), type.getVal(), 1000, "1", "");
    }

    /**
     * item.mProduct and item.mType must be non-null, because getProductName and getVal are called
     * on them.
     */
    @Override
    public void onLoadResultLog(ControlItem item, boolean loadResult, String code, String errMsg) {
        LogHelper.printE("发送广告加载结果日志:["
                + item.mProduct + ", " + item.mType + ", " + item.mUnitParam + ", " + loadResult + ", " + code + ", " + errMsg + "]");
        sendToServer(item.mProduct.getProductName(), item.mType.getVal(),
                loadResult ? 1001 : 1002, code, errMsg);
    }

    @Override
    public void onAdPlayStartLog(int pos, ControlItem item, String code) {
        LogHelper.printE("发送广告开始播放日志:["
                + item.mProduct + ", " + item.mType + ", " + item.mUnitParam + ", " + pos + "]");
        sendToServer(item.mProduct.getProductName(), item.mType.getVal(), pos, code, "");
    }

    @Override
    public void onAdPlayResultLog(int pos, ControlItem item, String code, String errMsg) {
        LogHelper.printE("发送广告播放结果日志:["
                + item.mProduct + ", " + item.mType + ", " + item.mUnitParam + ", " + pos + ", " + code + ", " + errMsg + "]");
        sendToServer(item.mProduct.getProductName(), item.mType.getVal(),
                pos, code, errMsg);
    }

    /**
     * The channel string takes the platform slot; the type is Video's value 1 and the result code
     * is "22".
     */
    @Override
    public void onClickPlayVideoAdLog(String channel, int playTime) {
        LogHelper.printE("上传用户点击视频入口日志:[" + playTime + "]_" + channel);
        sendToServer(channel, SType.Video.getVal(), playTime, "22", "");
    }

    /**
     * Returns at once when AppConfig.isSendAdLog is false.
     */
    private void sendToServer(String plat, int adType, int playType, String code, String errMsg) {
        if (!AppConfig.isSendAdLog) {
            return;
        }
    }


}

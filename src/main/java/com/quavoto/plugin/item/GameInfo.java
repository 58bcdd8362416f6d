/*
 * Plain mutable holder of an app's id, sign, channel, package and version.
 */
package com.quavoto.plugin.item;

public class GameInfo {
    public int appId;
    public String sign;
    public String channelId;
    public String pkg;
    public int versionCode;
    public String versionName;
}

/*
 * Plain holder for device and network description strings, all public and null until assigned.
 */
package com.quavoto.plugin.item;

public class PhoneInfo {
    public String uuid;
    public String country;
    public String language;
    public String operate;
    public String imei;
    public String imsi;
    public String iccid;
    public String device;
    public String androidId;
    public String net;
}

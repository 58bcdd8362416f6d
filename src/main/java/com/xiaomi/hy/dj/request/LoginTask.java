/*
 * Packages the device, app and channel identifiers as a Runnable for an anonymous login. When it
 * runs, it builds them into one parameter string and posts that string to the anonymous login URL,
 * and the reply goes to the stored callback.
 */
package com.xiaomi.hy.dj.request;

import com.xiaomi.hy.dj.config.URLConfig;

/**
 * 匿名登录请求：解密后的回复交给 onSuccess
 */
final class LoginTask implements Runnable {

    final String deviceNo, appKey, packageName, channel, imei, oaid, sdkVersion, imeiMd5, ua, currentChannel, devAppId;
    final RequestCallback callback;

    LoginTask(String deviceNo, String appKey, String packageName, String channel, String imei, String oaid,
              String sdkVersion, String imeiMd5, String ua, String currentChannel, String devAppId,
              RequestCallback callback) {
        this.deviceNo = deviceNo;
        this.appKey = appKey;
        this.packageName = packageName;
        this.channel = channel;
        this.imei = imei;
        this.oaid = oaid;
        this.sdkVersion = sdkVersion;
        this.imeiMd5 = imeiMd5;
        this.ua = ua;
        this.currentChannel = currentChannel;
        this.devAppId = devAppId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The argument order differs from the constructor's: devAppId comes first, imeiMd5 comes
        // after currentChannel, and an empty string fills the final parameter.
        String params = SdkRequest.buildMilinkParams(devAppId, appKey, packageName, deviceNo, channel, imei, oaid,
                sdkVersion, ua, currentChannel, imeiMd5, "");
        // getBytes encodes with the platform's default charset.
        SdkRequest.postRequest(callback, URLConfig.LOGIN_URL_ANONYMOUS, params.getBytes());
    }
}

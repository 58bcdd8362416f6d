/*
 * Runs the init request. It builds the parameter string, including the device client id, posts it
 * to the init address, and passes a successful body to SdkRequest.applyAntiConfig with the
 * caller's callback. Errors and the finish signal go straight through to that callback, and a body
 * that isn't valid JSON becomes an error.
 */
package com.xiaomi.hy.dj.request;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.utils.SocketTouch;
import com.xiaomi.hy.dj.config.URLConfig;

import org.json.JSONObject;

/**
 * 初始化请求：回复交给 applyAntiConfig
 */
final class InitTask implements Runnable {

    final Context context;
    final String channel, devAppId, appKey, packageName, imei, oaid, sdkVersion, ua, firstChannel, currentChannel, imeiMd5;
    final RequestCallback callback;

    InitTask(Context context, String channel, String devAppId, String appKey, String packageName, String imei,
             String oaid, String sdkVersion, String ua, String firstChannel, String currentChannel, String imeiMd5,
             RequestCallback callback) {
        this.context = context;
        this.channel = channel;
        this.devAppId = devAppId;
        this.appKey = appKey;
        this.packageName = packageName;
        this.imei = imei;
        this.oaid = oaid;
        this.sdkVersion = sdkVersion;
        this.ua = ua;
        this.firstChannel = firstChannel;
        this.currentChannel = currentChannel;
        this.imeiMd5 = imeiMd5;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The client id is read when the task runs, on the thread that executes it, not when the
        // task is constructed.
        String deviceNo = SocketTouch.getClientId(context);
        // The order differs from the constructor's: deviceNo follows packageName and firstChannel
        // comes last; it must match buildMilinkParams.
        String params = SdkRequest.buildMilinkParams(devAppId, appKey, packageName, deviceNo, channel, imei, oaid,
                sdkVersion, ua, currentChannel, imeiMd5, firstChannel);
        // The request body is params encoded with the platform default charset, which is UTF-8 on
        // Android.
        SdkRequest.postRequest(new RequestCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // Exceptions thrown from applyAntiConfig are caught here as well, so they
                    // produce the same error text as bad JSON.
                    SdkRequest.applyAntiConfig(new JSONObject(body), callback);
                } catch (Exception e) {
                    callback.onError("init 回复错误");
                }
            }

            @Override
            public void onError(String exceptionMsg) {
                callback.onError(exceptionMsg);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        }, URLConfig.LOGIN_URL_INIT, params.getBytes());
    }
}

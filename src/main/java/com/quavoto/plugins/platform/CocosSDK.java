/*
 * Forwards native results for ads, login, payments and free-form messages to the Cocos JavaScript
 * side. Each callback builds a call string and passes it to callJs, which evaluates it on the
 * engine's GL thread through reflection.
 */
package com.quavoto.plugins.platform;

import com.quavoto.plugin.helper.AppConfig;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class CocosSDK extends PlatformBase {


    /**
     * Reflection lets this compile without the Cocos library. The receiver is
     * AppConfig.getContext(); if that is not a Cocos2dxActivity, invoke throws and the error is
     * only printed, so the script never runs.
     */
    private void callJs(final String script){
        try {
            Runnable safelyCall = new Runnable() {
                @Override
                public void run() {
                    try {
                        // This lookup sits inside the runnable, so evalString executes on the GL
                        // thread. Because evalString is static, invoke takes null as its receiver.
                        Class evalJsJavaBridge = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
                        final Method evalStringMethod = evalJsJavaBridge.getMethod("evalString",String.class);
                        evalStringMethod.invoke(null,script);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Class cocosActivity = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            Method runOnGLThread = cocosActivity.getMethod("runOnGLThread",Runnable.class);
            runOnGLThread.invoke(AppConfig.getContext(),safelyCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adCallback(Boolean result) {
        // A Boolean concatenates as true, false or null, giving for example
        // cc.adCallback.onResult(true).
        callJs("cc.adCallback.onResult(" + result + ")");
    }

    @Override
    public void loginCallback(Boolean result) {
        callJs("cc.loginCallback.onResult("+result+")");
    }
    @Override
    public void payCallback(int paymentId,int errorCode){
        callJs("cc.payCallback.onResult(" + paymentId + "," + errorCode + ")");
    }
    @Override
    public void checkPayCallback(int paymentId,int errorCode){
        callJs("cc.checkPayCallback.onResult(" + paymentId + "," + errorCode + ")");
    }
    @Override
    public void nativeCallback(String info){
        // JSONObject.quote turns the text into a quoted, escaped JS string literal, so a"b becomes
        // "a\"b".
        callJs("cc.nativeCallback.onResult(" + JSONObject.quote(info) + ")");
    }

}

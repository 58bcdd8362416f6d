/*
 * Bridges native plugin results and lifecycle events into a LayaAir game by running JavaScript
 * through ConchJNI.RunJS, which is found by reflection. The instance callbacks call AdsManager
 * handlers. The static entry points show ads through PluginAPI and report video results back the
 * same way. onPause and onResume send focus-loss and focus-gain events to AndroidNative.
 */
package com.quavoto.plugins.platform;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.PluginAPI;
import com.quavoto.plugins.callbacks.BooleanResultCB;

import java.lang.reflect.Method;

public class LayaBoxSDK extends PlatformBase {

    /**
     * Unlike CocosSDK, this makes no thread hop: RunJS runs on the caller's thread. Any reflection
     * failure is printed and the script is dropped.
     */
    private static void callJs(final String script){
        try {
            Class evalJsJavaBridge = Class.forName("layaair.game.browser.ConchJNI");
            final Method evalStringMethod = evalJsJavaBridge.getMethod("RunJS",String.class);
            evalStringMethod.invoke(null,script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用回调js
    @Override
    public void adCallback(Boolean result) {
        callJs("AdsManager.ShowVideoHandler(" + result + ")");
    }

    @Override
    public void loginCallback(Boolean result) {
        callJs("AdsManager.loginCallback(" + result + ")");
    }
    @Override
    public void nativeCallback(String info){
        // info is inserted without quoting, so it must already be valid JavaScript, such as JSON
        // object text.
        callJs("AdsManager.nativeCallback(" + info + ")");
    }

    @Override
    public void payCallback(int paymentId, int errorCode){
        callJs("AdsManager.payCallback.onResult(" + paymentId + "," + errorCode + ")");
    }

    /**
     * This is not an override of PlatformBase. jsonInfo also goes in unquoted.
     */
    public void payInfoCallback(String jsonInfo){
        callJs("AdsManager.payInfoCallback.onResult(" + jsonInfo + ")");
    }



    public static void showBanner() {
        PluginAPI.playBanner();
    }

    /**
     * The cast truncates the double, so 2.9 selects position 2.
     */
    public static void showRewardedVideo(double position) {

        // The result goes to ShowVideoHandler, the same handler that adCallback calls.
        PluginAPI.playScreenOrVideo((int) position, new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                LayaBoxSDK.callJs("AdsManager.ShowVideoHandler(" + ret + ")");
            }
        });
    }

    public static void showInterstitial(double position) {
        // The interstitial result is ignored; the empty callback only satisfies the PluginAPI
        // signature.
        PluginAPI.playScreenOrVideo((int) position, new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {

            }
        });
    }


    public static void onPause() {
        LogHelper.printI("LAYA onPause");
        try {
            Class evalJsJavaBridge = Class.forName("layaair.game.browser.ConchJNI");
            final Method evalStringMethod = evalJsJavaBridge.getMethod("RunJS",String.class);
            // This repeats the callJs lookup inline to send the focus-loss script.
            evalStringMethod.invoke(null,"AndroidNative.OutFocuse()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume() {
        LogHelper.printI("LAYA onResume");
        try {
            Class evalJsJavaBridge = Class.forName("layaair.game.browser.ConchJNI");
            final Method evalStringMethod = evalJsJavaBridge.getMethod("RunJS",String.class);
            evalStringMethod.invoke(null,"AndroidNative.InFocuse()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

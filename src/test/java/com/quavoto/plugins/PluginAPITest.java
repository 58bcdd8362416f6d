/*
 * Runs each PluginAPI entry point with the MainApplication that the runner starts and a plain
 * started Activity as the game. startGame calls doActivityOnCreate and doInitSDK, then drains the
 * main looper until the init callback fires, so every test starts with the SDK ready. Most calls
 * report through work posted to the main thread. Tests therefore call idle() before reading
 * results, which collects the reported values in arrival order.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.BannerUtil;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.platform.CocosSDK;
import com.umeng.commonsdk.UMConfigure;

import layaair.game.browser.ConchJNI;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Each PluginAPI job, with the app started as Android starts it and an activity as a game's. */
@RunWith(RobolectricTestRunner.class)
public class PluginAPITest {
    private Activity game;
    private final List<Object> results = new ArrayList<Object>();

    static void idle() {
        // Runs the tasks now due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void startGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginAPI.doActivityOnCreate(game);
        PluginAPI.doInitSDK(game, ret -> results.add("init"));
        idle();
        // Taking init out leaves results empty for the test's own calls.
        assertEquals("init", results.remove(0));
    }

    @Test
    public void videoAtNegativePositionPlaysMiVideo() {
        // Position -1 plays a video, and one play is counted for today at that position.
        PluginAPI.playScreenOrVideo(-1, results::add);
        idle();
        assertEquals(List.of(true), results);
        assertEquals(1, PluginStatusControl.getPlayedTimesToday(-1));
    }

    @Test
    public void withoutServerTheAppStartsFromTheDefaults() throws Exception {
        // The 300 ms pause lets start-up work run first. Then uid and the cached config are
        // expected to be empty, and video play still allowed.
        Thread.sleep(300);
        assertEquals("", PluginAPI.getUid());
        assertEquals("", SpUtils.getStringFromSp("last_config", ""));
        assertTrue(PluginHelp.checkCanPlay(SType.Video));
    }

    @Test
    public void screenAdRefusals() {
        PluginAPI.playScreenOrVideo(5, results::add);                 // no_advance
        PluginAPI.playScreenOrVideo(1, results::add);
        PluginAPI.playScreenOrVideo(2, results::add);                 // playing
        idle();
        // Refusals report at once but the play reports only after idle. So 5 and 2 give false
        // before 1 gives true.
        assertEquals(List.of(false, false, true), results);
        PluginAPI.playScreenOrVideo(2, results::add);                 // free again once the play reported
        idle();
        assertEquals(true, results.get(3));
        ControlItem other = new ControlItem();
        // Twenty plays recorded at position 3 under another item reach the daily limit, so the
        // next request there is refused.
        for (int i = 0; i < 20; i++) {
            PluginStatusControl.addPlayedTimesToday(3, other);
        }
        PluginAPI.playScreenOrVideo(3, results::add);                 // pos_day_limit
        idle();
        assertEquals(false, results.get(4));
    }

    @Test
    public void bannerShowsAndHides() {
        PluginAPI.showBanner();
        idle();
        // showBanner puts one child in the shared container and makes it visible; hideBanner sets
        // it GONE.
        assertEquals(1, BannerUtil.getContainer().getChildCount());
        assertEquals(View.VISIBLE, BannerUtil.getContainer().getVisibility());
        PluginAPI.hideBanner();
        idle();
        assertEquals(View.GONE, BannerUtil.getContainer().getVisibility());
    }

    @Test
    public void fullVideoNativeAndPositionChecks() {
        PluginAPI.playFullVideo(1, results::add);
        PluginAPI.playNative(1, 0, 0, 600, 300, results::add);
        PluginAPI.playNative(1, results::add);
        idle();
        // The full video and the framed native call report false, and the native call without a
        // frame reports an empty string.
        assertEquals(List.of(false, false, ""), results);
        // ScreenAd is allowed at position 1 but not at 20. The int-type overload allows type 1 at
        // position -7.
        assertTrue(PluginAPI.checkCanPlayAtPosition(1, SType.ScreenAd));
        assertFalse(PluginAPI.checkCanPlayAtPosition(20, SType.ScreenAd));
        assertTrue(PluginAPI.checkCanPlayAtPosition(-7, 1));
    }

    @Test
    public void exitAndProtocolShowDialogs() {
        PluginAPI.exitGame();
        idle();
        // Each dialog is shown through posted work, so the looper is idled before the latest
        // dialog is fetched.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", shadowOf(exit).getTitle());
        exit.dismiss();
        PluginAPI.showUserProtocol();
        idle();
        AlertDialog protocol = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("《番茄游戏》用户协议", shadowOf(protocol).getTitle());
        String text = ((TextView) protocol.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text.startsWith("欢迎使用本游戏"));
    }

    @Test
    public void loginPayEventAndVibrate() {
        PluginAPI.login(results::add);
        PluginAPI.pay(1, new PayCallback() {
            public void success(int id) { results.add("paid"); }
            public void fail(int id, String error) { results.add(id + " " + error); }
            public void cancel(int id) { results.add("cancel"); }
        });
        PluginAPI.sendEvent("sp_finishLevel", "{\"level\":\"4\"}");
        PluginAPI.sendEvent("share", "{\"to\":\"wx\"}");
        idle();
        // Login reports true. Pay fails with the id and a reason when no payment SDK is found.
        assertEquals(List.of(true, "1 not found any pay sdk"), results);
        // An event named with the sp_ prefix is expected in the records as finishLevel with its
        // level. Other events keep their name and record the JSON as a map.
        assertTrue(UMConfigure.RECORDS.contains("finishLevel 4"));
        assertTrue(UMConfigure.RECORDS.contains("event share {to=wx}"));
        PluginAPI.vibrate(100);
        assertTrue(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void engineCallbacksReachTheGameScript() {
        // The callback-free overload reports the video result to the game script through ConchJNI.
        // A pay result reaches the script as cc.payCallback.onResult(id,code).
        PluginAPI.playScreenOrVideo(-1);
        idle();
        assertEquals("AdsManager.ShowVideoHandler(true)", ConchJNI.SCRIPTS.get(ConchJNI.SCRIPTS.size() - 1));
        new CocosSDK().payCallback(2, 0);
        assertTrue(Cocos2dxJavascriptJavaBridge.SCRIPTS.contains("cc.payCallback.onResult(2,0)"));
    }
}

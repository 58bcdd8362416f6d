/*
 * Runs the SDK's start-up against a local HTTP server from PluginServer, started once for the
 * whole class, and checks login, the saved ad configuration and the saved splash ad count. start
 * initializes the SDK for a Robolectric activity and drains the main looper. Network replies
 * arrive on other threads, so waitFor polls up to 100 times at 50 ms, about five seconds, and
 * returns without failing on timeout, leaving the assertions to catch it. Two tests build a fresh
 * SDKInitRunnable or GlobalConfigRunnable to act as the next launch, then read what an earlier
 * launch saved.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.os.Looper;

import com.quavoto.plugin.func.UserManager;
import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.net.NetConnect;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.run.GlobalConfigRunnable;
import com.quavoto.plugins.run.SDKInitRunnable;
import com.quavoto.server.PluginServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, ad configuration and control against the replacement server at the address apk_info.cnf names. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * The server's answer: the switch is on, with one mi unit of ad_type 1 named served_video,
     * ad_num 1 and no position. A later test rebuilds it as a Video item with limit 1.
     */
    private static final String SERVED = "{\"ad_swith\":1,\"data\":{\"ad_detail\":[{\"pop_type\":1,\"list\":["
            + "{\"ad_source\":\"mi\",\"ad_type\":1,\"ad_app\":\"1\",\"ad_unit\":\"served_video\",\"ad_probable\":\"9\","
            + "\"ad_num\":\"1\",\"ad_pos\":\"\"}]}]}}";
    private static HttpServer server;
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServer() throws Exception {
        // The port is fixed, unlike the other tests' ephemeral ports, because the class javadoc
        // ties the server to the address in apk_info.cnf.
        server = PluginServer.start(8765, SERVED, -1);                   // before the app starts
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    private void start() {
        // The empty callback ignores the init result. Idling the main looper runs whatever
        // doInitSDK posted there.
        PluginAPI.doInitSDK(game, ret -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginKeepsTheDevicesUid() throws Exception {
        start();
        waitFor(() -> !PluginAPI.getUid().isEmpty());
        String uid = PluginAPI.getUid();
        assertFalse(uid.isEmpty());
        String regTime = UserManager.getRegTime();
        Thread.sleep(100);                                               // the first login ends
        // Replacing the stored user info with an empty object forces a fresh login. The uid and
        // registration time must still come back unchanged, so they follow the device rather than
        // the saved user info.
        UserManager.saveUserInfo(new org.json.JSONObject());
        start();
        waitFor(() -> !PluginAPI.getUid().isEmpty());
        assertEquals(uid, PluginAPI.getUid());
        assertEquals(regTime, UserManager.getRegTime());
    }

    @Test
    public void formValuesArriveAsSent() throws Exception {
        List<String> bodies = new ArrayList<String>();
        // Binds to an ephemeral loopback port and records each raw request body. A length of -1 in
        // sendResponseHeaders sends a reply with no body.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        echo.start();
        // The value mixes non-ASCII text, a space, plus, ampersand and percent, all of which must
        // be form-encoded to arrive as one field.
        NetConnect.doExecute("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + echo.getAddress().getPort(),
                new JSONObject().put("device", "小米 10+ & 50%"));
        echo.stop(0);
        String device = null;
        // Splitting on & keeps the field whole only if NetConnect percent-encoded the & inside the
        // value. substring(7) drops the prefix device=.
        for (String pair : bodies.get(0).split("&")) {
            if (pair.startsWith("device=")) {
                device = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
            }
        }
        assertEquals("小米 10+ & 50%", device);
    }

    @Test
    public void servedConfigurationIsPlayedFromOnTheNextStart() throws Exception {
        // The whole server response, ad_swith included, is expected to be stored verbatim under
        // last_config.
        waitFor(() -> !SpUtils.getStringFromSp("last_config", "").isEmpty());
        assertEquals(SERVED, SpUtils.getStringFromSp("last_config", ""));
        new SDKInitRunnable(null);                                       // the next start
        start();
        List<Boolean> played = new ArrayList<Boolean>();
        // Playing at position -1 with the saved configuration must report exactly one true. That
        // play uses up served_video's daily count of 1, so checkCanPlayToday is then false.
        PluginAPI.playScreenOrVideo(-1, played::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), played);
        ControlItem served = new ControlItem();
        served.mProduct = SProduct.mi;
        served.mType = SType.Video;
        served.mUnitParam = "served_video";
        served.mMaxPlayTimeLimitToday = 1;
        assertFalse(PluginStatusControl.checkCanPlayToday(served));
    }

    @Test
    public void splashAdCountIsKeptForTheNextStart() throws Exception {
        // splashAdCount is stored as a string. A fresh GlobalConfigRunnable is expected to read it
        // back into AppConfig.splashAdCount as -1.
        waitFor(() -> !SpUtils.getStringFromSp("splashAdCount", "").isEmpty());
        new GlobalConfigRunnable();                                      // the next start
        assertEquals(-1, AppConfig.splashAdCount);
        int before = TomatoEnter.ActivityCount;
        // Re-running the application's onCreate and setting up one more activity must raise
        // TomatoEnter.ActivityCount by exactly one.
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(before + 1, TomatoEnter.ActivityCount);
    }
}

/*
 * Drives helper classes of the plugin directly, on a started plain Activity that is also given to
 * AppConfig as the context. The tests cover permission checks and requests, and pay points read
 * from assets. They also cover the cached last config, control parameters, placing native and
 * banner ad views, and process lookups through ActivityManager. Several helpers hold static state,
 * such as PermissionChecker.permissions and the NativeUtil and BannerUtil containers. Each test
 * reads that state back after its calls.
 */
package com.quavoto.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavoto.plugin.func.ParamControlManager;
import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.pay.PayHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.module.BannerUtil;
import com.quavoto.plugins.module.NativeUtil;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The helpers a game or a module calls that no PluginAPI call reaches. */
@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {
    private Activity game;
    private final List<Boolean> results = new ArrayList<Boolean>();

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setContext(game);
    }

    @Test
    public void permissionsAreAskedUntilGranted() {
        // While permissions are missing, the first request does not call back. After all seven are
        // granted, a second request reports true.
        PermissionUtils.requestMultiPermissions(results::add);
        assertTrue(results.isEmpty());
        assertTrue(PermissionUtils.getNoGrantedPermission(game, false).contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(PermissionUtils.hasStoragePermission(game));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(PermissionUtils.hasReadPhoneStatusPerimssion(game));
        PermissionUtils.requestMultiPermissions(results::add);
        assertEquals(List.of(true), results);

        // Adding CAMERA to the static list makes doLogic request it from the activity. Denial
        // leaves the callback count at one, and granting later flips checkHasGrantPermission.
        PermissionChecker.permissions.add(Manifest.permission.CAMERA);
        PermissionChecker.doLogic(game, results::add);
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(PermissionChecker.checkHasGrantPermission(Manifest.permission.CAMERA));
        assertEquals(1, results.size());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionChecker.checkHasGrantPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void payPointsReadFromAssets() throws Exception {
        // Wraps the game so that asset reads go to the system asset manager instead of the game's.
        Context noAssets = new ContextWrapper(game) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();               // holds no paypoint.json
            }
        };
        // Missing assets give null for a pay point and an empty JSON object for the list, not an
        // exception.
        assertNull(PayHelper.getPayInfo(noAssets, 1));
        assertEquals("{}", PayHelper.getPaymentInfos(noAssets));
        // From the test assets, pay point 1 has payId coin_100. Pay point 2 has reBuy 0.
        assertEquals("coin_100", PayHelper.getPayInfo(game, 1).payId);
        JSONObject infos = new JSONObject(PayHelper.getPaymentInfos(game));
        assertEquals("去广告", infos.getJSONObject("2").getString("name"));
        assertEquals(0, infos.getJSONObject("2").getInt("reBuy"));
    }

    @Test
    public void lastConfigIsPreferredOverDefault() {
        // The cached config holds one unit from source mi with ad_type 1, which is read back as an
        // SType.Video unit under SProduct.EMPTY. A type with no units gives null rather than an
        // empty list.
        SpUtils.setStringToSp("last_config", "{\"data\":{\"ad_detail\":[{\"pop_type\":0,\"list\":[{\"ad_source\":\"mi\","
                + "\"ad_type\":1,\"ad_app\":\"9\",\"ad_unit\":\"served_video\",\"ad_probable\":\"3\",\"ad_num\":\"5\",\"ad_pos\":\"\"}]}]}}");
        // doInit runs after the string is stored, so it loads this cached config instead of the
        // default.
        LastCacheGetter.doInit();
        ArrayList<ControlItem> videos = LastCacheGetter.findProductAllUnitsofType(SProduct.EMPTY, SType.Video, true);
        assertEquals("served_video", videos.get(0).mUnitParam);
        assertTrue(LastCacheGetter.isFilterByRate(SType.Video));
        assertEquals("9", LastCacheGetter.findProductCfg(SProduct.mi).mAppId);
        assertNull(LastCacheGetter.findProductAllUnitsofType(SProduct.EMPTY, SType.Banner, true));
    }

    @Test
    public void controlParamsFallBackToDefault() throws Exception {
        // A key present in the received params returns its value, here 45; an absent key returns
        // the given default, 30.
        ParamControlManager.onGotParams(new JSONObject("{\"interval\":\"45\"}"));
        assertEquals("45", ParamControlManager.getParam("interval", "30"));
        assertEquals("30", ParamControlManager.getParam("other", "30"));
    }

    @Test
    public void nativeAdIsPlacedAndCleared() {
        TextView ad = new TextView(game);
        DisplayInfo at = new DisplayInfo();
        at.xByLeftBottom = 40;
        at.yByLeftBottom = 60;
        at.width = 300;
        at.height = 100;
        // The view first sits at translationX 10000. It is moved only after 200 ms of main-looper
        // time, and the callback then reports true once.
        NativeUtil.showNative(ad, at, results::add);
        assertEquals(10000f, ad.getTranslationX(), 0);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNotEquals(10000f, ad.getTranslationX(), 0);
        assertEquals(View.VISIBLE, NativeUtil.getNativeContainer().getVisibility());
        // hideAdClear empties the container.
        NativeUtil.hideAdClear();
        assertEquals(0, NativeUtil.getNativeContainer().getChildCount());
        assertEquals(List.of(true), results);
    }

    @Test
    public void bannerDisplaysTheGivenView() {
        ControlItem item = new ControlItem();
        item.mProduct = SProduct.mi;
        View first = new View(game);
        // Showing the same view after hide makes the container visible again. A different item and
        // view replace the content instead of adding to it, so one child remains and it is not
        // first.
        BannerUtil.displayBanner(item, first, true);
        BannerUtil.hide();
        BannerUtil.displayBanner(item, first, true);
        assertEquals(View.VISIBLE, BannerUtil.getContainer().getVisibility());
        BannerUtil.displayBanner(new ControlItem(), new View(game), true);
        assertEquals(1, BannerUtil.getContainer().getChildCount());
        assertNotSame(first, BannerUtil.getContainer().getChildAt(0));

        View ad = new View(game);
        // Centered display wraps the ad in a child group, so the ad is a grandchild. Showing the
        // original item again after another view leaves ad as the only content.
        BannerUtil.displayBannerCentered(item, ad);
        BannerUtil.hide();
        BannerUtil.displayBannerCentered(item, ad);
        assertEquals(View.VISIBLE, BannerUtil.getContainer().getVisibility());
        BannerUtil.displayBannerCentered(new ControlItem(), new View(game));
        BannerUtil.displayBannerCentered(item, ad);
        assertEquals(1, BannerUtil.getContainer().getChildCount());
        assertSame(ad, ((ViewGroup) BannerUtil.getContainer().getChildAt(0)).getChildAt(0));
    }

    @Test
    public void processLookUps() {
        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(
                game.getPackageName(), android.os.Process.myPid(), null);
        // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, which isGameForground is expected to
        // read as foreground.
        main.importance = 100;
        // The second process carries the :gcsdk suffix and is expected to yield pid 4321 from
        // getSdkPluginProcessId.
        ActivityManager.RunningAppProcessInfo sdk = new ActivityManager.RunningAppProcessInfo(
                game.getPackageName() + ":gcsdk", 4321, null);
        shadowOf(am).setProcesses(List.of(main, sdk));
        assertEquals(game.getPackageName(), AppUtil.getCurrentProcessName(game));
        assertEquals(4321, AppUtil.getSdkPluginProcessId(game));
        assertTrue(AppUtil.isGameForground(game));
        // The current pid maps back to the main process name, which equals the package name.
        assertEquals(game.getPackageName(), MainApplication.getProcessName(game, android.os.Process.myPid()));
    }
}

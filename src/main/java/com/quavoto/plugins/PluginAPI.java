/*
 * Static entry point a game engine calls for ads, login, payment, event stats, lifecycle
 * forwarding and exit on Android. init must run first: it picks the engine bridge, builds
 * channelList from the "ads" config by reflection, copies the channels that also implement
 * StatsBase into statsList, reads the remaining config, starts two background runnables and
 * registers channels and product modules with CycleManager. An ad request asks
 * PluginHelp.findNextPushItem for a ControlItem, marks the ad kind as playing in
 * PluginStatusControl, then posts the product module's play call to the main thread through
 * GlobalHandler. Results come back through callbacks; the overloads without a callback forward
 * them to enginePlatform instead.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.widget.Toast;

import com.quavoto.plugin.func.UserManager;
import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.inf.ActivityCycle;
import com.quavoto.plugin.inf.ChannelBase;
import com.quavoto.plugin.inf.StatsBase;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.log.LogManager;
import com.quavoto.plugins.module.BannerUtil;
import com.quavoto.plugins.module.NativeUtil;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.Module;
import com.quavoto.plugins.platform.CocosSDK;
import com.quavoto.plugins.platform.LayaBoxSDK;
import com.quavoto.plugins.platform.PlatformBase;
import com.quavoto.plugins.run.GlobalConfigRunnable;
import com.quavoto.plugins.run.SDKInitRunnable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginAPI {
    /**
     * Set only by initPlatform, so it is null until init has run; every overload that reports to
     * the engine through it depends on that order.
     */
    private static PlatformBase enginePlatform;
    static Timer timer;

    /**
     * Filled by init in the order the "ads" config lists the channels. That order decides which
     * channel login tries first. init appends without clearing, so calling init again adds every
     * channel a second time.
     */
    public static final ArrayList<ChannelBase> channelList = new ArrayList<ChannelBase>();
    /**
     * Subset of channelList, built right after it, holding the channels whose class also
     * implements StatsBase; sendEvent fans out only to these.
     */
    public static final ArrayList<StatsBase> statsList = new ArrayList<StatsBase>();

    // 渠道号
    public static String channelId = "";

    // banner是否显示在顶部
    private static int bannerIsTop = 0;

    /**
     * Probes for each engine's bridge class. Class.forName throws when the class is absent, and
     * the catch ignores that. The LayaAir probe runs second, so if both classes exist LayaBoxSDK
     * replaces CocosSDK.
     */
    private static void initPlatform() {
        // 初始化平台
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            enginePlatform = new CocosSDK();
        } catch (Exception e) {
        }

        try {
            Class.forName("layaair.game.browser.ConchJNI");
            enginePlatform = new LayaBoxSDK();
        } catch (Exception e) {
        }
        // Neither engine was found, so the plain PlatformBase is used and enginePlatform is never
        // null after init.
        if(enginePlatform == null) {
            enginePlatform = new PlatformBase();
        }
    }

    // 游戏启动时 调用
    public static void init(Context context, StringResultCB callback) {
        // 初始化平台相关的东西
        initPlatform();
        // Must come before the config reads below that go through AppConfig.getContext().
        AppConfig.setContext(context);

        // The regex "[|]" matches a literal pipe, so "oppogame|abc" gives ["oppogame", "abc"]. An
        // empty config gives [""], which getChannel rejects, so channelList stays empty.
        String[] ads = PropertyHelper.readConfig(context, "ads", "").split("[|]");
        for(int i=0; i<ads.length; i++) {
            // getChannel returns null for names it rejects or cannot load, and those entries are
            // skipped.
            ChannelBase channel = getChannel(context, ads[i]);
            if(channel != null) {
                channelList.add(channel);
            }
        }
        // Runs after the whole channel list is built, so each loaded channel is checked once for
        // StatsBase.
        for(int i=0; i<channelList.size(); i++) {
            ChannelBase channel = channelList.get(i);
            if(StatsBase.class.isAssignableFrom(channel.getClass())) {
                statsList.add((StatsBase)channel);
            }
        }
        channelId = PropertyHelper.readConfig(AppConfig.getContext(), "channelId", "");
        // Integer.parseInt throws NumberFormatException on a non-integer value, and that escapes
        // init before the background runnables are started.
        bannerIsTop = Integer.parseInt(PropertyHelper.readConfig(AppConfig.getContext(), "bannerIsTop", "0"));
        // Debug mode turns on only for the exact string "1"; any other value, including a missing
        // key that defaults to "0", leaves it off.
        AppConfig.isDebugMode = "1".equals(PropertyHelper.readConfig(context, "debug", "0"));

        // sdk初始化线程
        try {
            // The completion callback only logs. init does not wait for this task, so init's own
            // callback below can fire before SDK setup has finished.
            SDKInitRunnable sdkInitRunnable = new SDKInitRunnable(new StringResultCB() {
                @Override
                public void OnResult(String ret) {
                    LogHelper.printE("SDKInitRunnable is done");
                }
            });
            // A failed submit is only logged, and init goes on with the rest of its setup.
            ThreadPool.getThreadPool().execute(sdkInitRunnable);
        } catch (Exception e) {
            LogHelper.printE("SDKInitRunnable submit error"+e.getMessage());
        }

        try {
            // Also runs without being awaited. Its failure is logged separately, so one submit
            // failing does not stop the other.
            GlobalConfigRunnable globalConfigRunnable = new GlobalConfigRunnable();
            ThreadPool.getThreadPool().execute(globalConfigRunnable);
        } catch (Exception e) {
            LogHelper.printE("GlobalConfigRunnable execute error" + e.getMessage());
        }

        // 供应商管理器注册
        for(ChannelBase channel : channelList) {
            // Each channel is registered for both activity and application lifecycle events, so
            // doActivityOnCreate reaches it.
            CycleManager.addActivityCycle(channel);
            CycleManager.addApplicationCycle(channel);
        }

        LogHelper.printE("addApplicationCycle begin->"+ PluginControlDataCenter.getProducts().size());

        // 产品管理器注册
        for(SProduct product : PluginControlDataCenter.getProducts()) {
            LogHelper.printI("addApplicationCycle: " + product.getProductName());
            // Each product contributes its Module, which is registered for the same two kinds of
            // lifecycle events as the channels.
            Module module = product.getModule();
            CycleManager.addActivityCycle(module);
            CycleManager.addApplicationCycle(module);
        }

        // Called synchronously on the caller's thread with an empty string, so callback must not
        // be null.
        callback.OnResult("");
    }

    public static void doActivityOnCreate(Activity activity) {
        // Forwards onCreate to every ActivityCycle registered in init, both channels and product
        // modules; nothing is forwarded if init has not run.
        for(ActivityCycle cycle : CycleManager.getActivityCycles()) {
            cycle.onActivityCreate(activity);
        }
    }

    // 开启广告初始化、登陆
    public static void doInitSDK(Context context, StringResultCB callback) {
        // Refreshes the context so later main-thread work uses the one passed here.
        AppConfig.setContext(context);
        // 初始化banner的显示位置
        BannerUtil.doInit(bannerIsTop == 0);

        // 会触发登陆操作
        UserManager.userLogin(null);

        // Runs after the login call above has been issued; the callback below is invoked at once
        // with an empty string and does not wait for either.
        ModuleLoader.startLoad();
        callback.OnResult("");
    }

    public static String getUid() {
        // Delegates straight to UserManager; the value depends on what the login triggered in
        // doInitSDK has stored there.
        return UserManager.getUID();
    }



    // 播放banner广告
    public static void playBanner(final BooleanResultCB cb) {
        LogHelper.printI("播放Banner");
        // Wraps the optional cb so the rest of the method can report without null checks.
        BooleanResultCB  callback = new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                if(cb != null) {
                    cb.OnResult(ret);
                }
            }
        };
        // Uses Integer.MAX_VALUE as the position and SProduct.EMPTY as the product, the same
        // lookup the other non-positional requests use.
        ControlItem playItem = PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.EMPTY, SType.Banner,false);

        if(playItem == null) {
            LogHelper.printI("播放Banner null");
            callback.OnResult(false);
        } else {
            // mWeight counts calls against mPriorityOrRate. With mPriorityOrRate 3 and mWeight at
            // 0, the first two calls pass needUpdate false and the third passes true and resets
            // mWeight to 0. With a value of 1 or less, every call passes true.
            playItem.mWeight++;
            if(playItem.mWeight >= playItem.mPriorityOrRate) {
                playItem.mWeight = 0;
                LogHelper.printI("播放Banner "+playItem);
                doPlayBannerLogic(playItem,callback,true);
            } else {
                LogHelper.printI("showBanner ");
                doPlayBannerLogic(playItem,callback,false);
            }
        }
    }

    public static void hideBanner() {
        // The flag is cleared synchronously on the caller's thread, while the view is hidden later
        // on the main thread.
        BannerUtil.setShown(false);
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                BannerUtil.hide();
            }
        });
    }

    public static void showBanner() {
        // Same path as playBanner with no callback.
        playBanner();
    }

    // 默认的
    public static void playBanner() {
        playBanner(null);
    }

    public static void playNative(int position) {
        // Passes the module's info string to the engine unchanged; an empty string means no item
        // was available.
        playNative(position, new StringResultCB() {
            @Override
            public void OnResult(String info) {
                LogHelper.printI("playNative OnResult: "+info);
                enginePlatform.nativeCallback(info);
            }
        });
    }

    public static void clickNative(int position) {
        // The click result is only logged and is not reported to the engine.
        clickNative(position, new BooleanResultCB() {
            @Override
            public void OnResult(boolean isSuccess) {
                LogHelper.printI("click:" + isSuccess);
            }
        });
    }

    public static void playNative(final int position, final StringResultCB callback) {
        // Looks up the item with Integer.MAX_VALUE rather than position; position is passed only
        // to the module. Unlike the DisplayInfo overload, this path does not check or set play
        // status.
        final ControlItem playItem = PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.EMPTY, SType.Native,false);

        if(playItem == null) {
            LogHelper.printI("播放Native null");
            // callback is invoked directly here and in the module call, so it must not be null.
            callback.OnResult("");
        } else {
            GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    playItem.mProduct.getModule().playNativeAd(position, playItem, callback);
                }
            });
        }
    }

    public static void clickNative(final int position, final BooleanResultCB callback) {
        // Same lookup as playNative above, so a click goes to whichever native item the lookup
        // returns at that moment.
        final ControlItem playItem = PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.EMPTY, SType.Native,false);

        if(playItem == null) {
            LogHelper.printI("点击Native null");
            callback.OnResult(false);
        } else {
            GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    playItem.mProduct.getModule().clickNativeAd(position, playItem, callback);
                }
            });
        }
    }

    public static void playNative(int position, int x_left, int y_bottom, int width, int height) {
        // Reports only success or failure to the engine through adCallback.
        playNative(position, x_left , y_bottom, width, height, new BooleanResultCB() {
            @Override
            public void OnResult(boolean isSuccess) {
                enginePlatform.adCallback(isSuccess);
            }
        });
    }

    public static void playNative(final int position, final int x_left, final int y_bottom, final int width, final int height, final BooleanResultCB cb) {
        // Coordinates are measured from the left-bottom corner, as the field names xByLeftBottom
        // and yByLeftBottom use.
        final DisplayInfo di = new DisplayInfo();
        di.height = height;
        di.width = width;
        di.xByLeftBottom = x_left;
        di.yByLeftBottom = y_bottom;

        LogHelper.printI("位置:"+position+" 请求播放原生广告");
        BooleanResultCB callback = new BooleanResultCB() {

            @Override
            public void OnResult(boolean ret) {
                LogHelper.printI("位置:" + position+"的原生广告播放结果:"+ret);
                if (cb != null) {
                    cb.OnResult(ret);
                }
            }
        };

        // The checks run in order: an already playing native ad, then readiness of any native
        // source, then the lookup for this position. Each failure reports false and stops.
        if (PluginStatusControl.checkIsPlaying(SType.Native)) {
            callback.OnResult(false);
            LogHelper.printI("playing");
            return;
        }

        if (!PluginHelp.checkCanPlay(SType.Native)) {
            callback.OnResult(false);
            LogHelper.printI("no ready");
            return;
        }

        // Unlike the other native overloads, this lookup uses the real position and true as the
        // last argument.
        ControlItem playItem = PluginHelp.findNextPushItem(position, SProduct.EMPTY, SType.Native,true);

        if(playItem == null) {
            callback.OnResult(false);
            LogHelper.printI("no ready");
        } else {
            doPlayNativeLogic(position, playItem, di, callback);
        }
    }

    // 播放全面视频
    public static void playFullVideo(int position,final BooleanResultCB cb) {
        LogHelper.printI("播放全面视频");
        // Wraps the optional cb; the lookup below ignores position, which is passed only to the
        // module.
        BooleanResultCB callback = new BooleanResultCB() {

            @Override
            public void OnResult(boolean ret) {
                if(cb != null) {
                    cb.OnResult(ret);
                }
            }
        };

        ControlItem playItem = PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.EMPTY, SType.FullVideo,false);

        if(playItem == null) {
            LogHelper.printI("播放fullVideo null");
            callback.OnResult(false);
        } else {
            doPlayFullVideoLogic(position, playItem, callback);
        }
    }

    public static void playFullVideo(int position) {
        // Reports the boolean result to the engine through adCallback.
        playFullVideo(position, new BooleanResultCB() {
            public void OnResult(boolean isSuccess) {
                enginePlatform.adCallback(isSuccess);
            }
        });
    }

    // 播放插屏或视频广告
    public static void playScreenOrVideo(int position) {
        // Engine-facing form; the result goes to adCallback.
        playScreenOrVideo(position,  new BooleanResultCB() {
            public void OnResult(boolean isSuccess) {
                enginePlatform.adCallback(isSuccess);
            }
        });
    }

    /**
     * A negative position means a rewarded video request and a non-negative one means a screen ad.
     * The ad type and product are settled step by step from the position config and readiness
     * checks, then the item is looked up. A failed video request may fall back to a screen ad.
     */
    public static void playScreenOrVideo(final int position,final BooleanResultCB cb) {
        LogHelper.printI("位置:"+position+" 请求播放广告");
        BooleanResultCB  callback = new BooleanResultCB() {

            @Override
            public void OnResult(boolean ret) {
                LogHelper.printI("位置:" + position+" 广告播放结果:"+ret);
                if(cb != null) {
                    cb.OnResult(ret);
                }
                // The toast appears only for failed video requests (position < 0). Setting
                // "auto_tips" to "off" suppresses it, and the "tips" config overrides its text.
                if(!ret && position < 0) {
                    final String s = PropertyHelper.readConfig(AppConfig.getContext(), "auto_tips", "");
                    if("off".equals(s)) {
                        return;
                    }
                    GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String tips = PropertyHelper.readConfig(AppConfig.getContext(), "tips", "视频资源正在补充，请稍后重试或者重启游戏");
                            Toast.makeText(AppConfig.getContext(), tips, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };

        // The busy check is per kind: screen ads for non-negative positions, videos for negative
        // ones.
        if(PluginStatusControl.checkIsPlaying(position >= 0 ? SType.ScreenAd :
                SType.Video)) {
            callback.OnResult(false);
            LogHelper.printI("playing");
            return;
        }

        // Defaults used when a negative position has no config entry: type Video, no forced
        // product.
        SType playAdType = SType.Fault;
        SProduct playAdProduct = SProduct.EMPTY;
        PosControlItem posControl = PluginControlDataCenter.findPosConfig(position);
        // A screen-ad position must be configured. A video position without config falls through
        // and is treated as plain Video.
        if(posControl == null && position >= 0) {
            LogHelper.printI("no_advance");
            callback.OnResult(false);
            return;
        }

        if(posControl != null) {
            // A limit of 0 or less means unlimited. With mMaxLimitToday 5 and 5 plays today, the
            // request is refused.
            if(posControl.mMaxLimitToday > 0) {
                int playedTimes = PluginStatusControl.getPlayedTimesToday(position);
                if(playedTimes >= posControl.mMaxLimitToday) {
                    LogHelper.printI("pos_day_limit");
                    callback.OnResult(false);
                    return;
                }
            }

            playAdType = posControl.mType;
            // A configured type of Fault means "pick by position": ScreenAd for non-negative
            // positions, Video for negative ones.
            if(playAdType == SType.Fault) {
                if(position >= 0) {
                    playAdType = SType.ScreenAd;
                } else {
                    playAdType = SType.Video;
                }
            }

            playAdProduct = posControl.mForceProduct;

            // Rate gating applies only to screen ads. nextInt(100) returns 0..99, so with mRate 30
            // only the values 0..29 pass, about 30%. A rate of 100 or more always passes and 0 or
            // less never does.
            if(playAdType == SType.ScreenAd) {
                Random rand = new Random();
                if(rand.nextInt(100) >= posControl.mRate) {
                    LogHelper.printI("rate_skip");
                    callback.OnResult(false);
                    return;
                }
            }
        } else {
            playAdType = SType.Video;
        }

        // If the forced product cannot play this type, the product is dropped. The type is then
        // reset by the sign of position, which also discards a type set in config.
        if(playAdProduct != SProduct.EMPTY && !PluginHelp.checkCanPlay(playAdProduct, playAdType)) {
            playAdProduct = SProduct.EMPTY;
            if(position >= 0) {
                playAdType = SType.ScreenAd;
            } else {
                playAdType = SType.Video;
            }
        }

        // If no source can play the chosen type, it falls back by sign again. The fallback is not
        // checked here; a missing item shows up as a null lookup below.
        if(!PluginHelp.checkCanPlay(playAdType)) {
            if(position >= 0) {
                playAdType = SType.ScreenAd;
            } else {
                playAdType = SType.Video;
            }
        }

        // Logs the user's video request before the lookup, so it is recorded even when no item is
        // found.
        if(position < 0) {
            LogManager.getLogger().onClickPlayVideoAdLog(playAdProduct.getProductName(), position);
        }

        ControlItem playItem = PluginHelp.findNextPushItem(position, playAdProduct, playAdType, true);

        if(playItem == null) {
            // Screen-ad requests fail here with no fallback; only a video request at a negative
            // position goes on to try a screen ad.
            if(position >= 0 || playAdType == SType.ScreenAd) {
                LogHelper.printI("no_ready");
                callback.OnResult(false);
                return;
            }

            // 播放insert广告
            ControlItem insertItem = PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.EMPTY, SType.ScreenAd, true);
            if(insertItem == null) {
                LogHelper.printI("no_screenAd");
                callback.OnResult(false);
            } else {
                // Converting a video to a screen ad is throttled by PluginStatusControl. The time
                // is recorded only when a conversion actually starts.
                if(PluginStatusControl.checkCanAutoConvertVideoToScreenAd_SDK()) {
                    doPlayScreenAdLogic(position, insertItem, callback);
                    PluginStatusControl.setLastVideoConvertToScreenAdTime_SDK();
                } else {
                    LogHelper.printI("has_screenAd,no time");
                    callback.OnResult(false);
                }
            }
            return;
        }

        // Only Video and ScreenAd reach this point, since every fallback above picks one of the
        // two.
        if (playAdType == SType.Video) {
            doPlayVideoLogic(position, playItem, callback);
        } else {
            doPlayScreenAdLogic(position, playItem, callback);
        }
    }

    private static void doPlayVideoLogic(final int position, final ControlItem data, final BooleanResultCB callback) {
        // The playing flag is set synchronously before the main-thread post, so a second request
        // made before the runnable runs already sees the kind as busy. The same holds for the
        // other doPlay methods below.
        PluginStatusControl.setPlayStatus(SType.Video, true);
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playVideoAd(position, data, callback);
            }
        });
    }

    private static void doPlayScreenAdLogic(final int position, final ControlItem data, final BooleanResultCB callback) {
        PluginStatusControl.setPlayStatus(SType.ScreenAd, true);
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playScreenAd(position, data, callback);
            }
        });
    }

    /**
     * needUpdate comes from the weight counter in playBanner; the module gets -1 as the position
     * and null as the second argument.
     */
    private static void doPlayBannerLogic(final ControlItem data, final BooleanResultCB callback,  final boolean needUpdate) {
        PluginStatusControl.setPlayStatus(SType.Banner, true);
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playBannerAd(-1, null, data, callback, needUpdate);
            }
        });
    }

    /**
     * displayInfo carries the left-bottom rectangle built by the caller to the module unchanged.
     */
    private static void doPlayNativeLogic(final int position, final ControlItem data, final DisplayInfo displayInfo, final BooleanResultCB callback) {
        PluginStatusControl.setPlayStatus(SType.Native, true);
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playNativeAd(position, displayInfo, data, callback);
            }
        });
    }

    public static void hideNative() {
        // Runs on the main thread, which the NativeUtil view call needs.
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.hideAdClear();
            }
        });
    }

    private static void doPlayFullVideoLogic(final int position, final ControlItem data, final BooleanResultCB callback) {
        // The FullVideo flag is set before the post, in the same way as the other ad kinds.
        PluginStatusControl.setPlayStatus(SType.FullVideo, true);
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playFullVideoAd(position, data, callback);
            }
        });
    }

    // 退出游戏
    public static void exitGame() {
        // Every channel is offered the exit, since eachChannels does not stop early. The built-in
        // confirmation dialog is shown only when none handles it.
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!eachChannels(new ChannelExecutor() {
                    @Override
                    public boolean execute(ChannelBase channel) {
                        return channel.exitGame();
                    }
                })){
                    showExit(AppConfig.getContext());
                }
            }
        });
    }

    /**
     * Uses the shared AppConfig context. Confirming kills the current process outright and
     * cancelling only dismisses the dialog.
     */
    private static void showExit(Context context) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle("退出游戏");
        ad.setMessage("确定退出游戏吗？");
        ad.setCancelable(true);
        ad.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        });
        ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.create().show();
    }

    /**
     * Bare "oppo", "vivo" and "mi" are rejected, while "oppogame", "vivogame" and "migame" map to
     * those bare names. The name is uppercased into a class name, so "oppogame" loads
     * com.quavoto.plugin.plat.ChannelOPPO. That class needs a static no-argument getInstance,
     * since it is invoked with a null receiver.
     */
    private static ChannelBase getChannel(Context context, String channelName) {
        LogHelper.printI("channelName=" + channelName);
        if(channelName.equals("oppo") || channelName.equals("vivo") ||
                channelName.equals("mi")) {
            return null;
        }

        if(channelName.equals("oppogame")) {
            channelName = "oppo";
        } else if(channelName.equals("vivogame")) {
            channelName = "vivo";
        } else if(channelName.equals("migame")) {
            channelName = "mi";
        }

        if("".equals(channelName)) {
            return null;
        }
        ChannelBase channel = null;
        try {
            Class<?> c = Class.forName("com.quavoto.plugin.plat.Channel" + channelName.toUpperCase());
            Method method = c.getDeclaredMethod("getInstance");
            channel = (ChannelBase) method.invoke(null);
        } catch (Exception e) {
            LogHelper.printE("getChannel Exception: " + channelName);
        }

        return channel;
    }

    // 获取渠道号
    public static String getChannel() {
        // Returns the value read in init, or "" before init has run or when the config key is
        // absent.
        return channelId;
    }

    public static boolean checkCanPlayAtPosition(final int position, final SType type) {
        // Thin delegate so engine code needs only this class.
        return PluginHelp.checkCanPlayAtPosition(position, type);
    }

    public static boolean checkCanPlayAtPosition(final int position, final int intType) {
        // Converts the engine's integer code with SType.getType before the same check.
        return checkCanPlayAtPosition(position, SType.getType(intType));
    }

    // 发送事件
    public static void sendEvent(final String eventName, final String eventJson) {
        // With no stats channels nothing is parsed or posted.
        if(statsList.size()==0) {
            return;
        }
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                // params stays null when eventJson is null or fails to parse, and stats channels
                // receive null in those cases.
                HashMap<String, String> params = null;
                if(eventJson != null) {
                    try {
                        JSONObject json = new JSONObject(eventJson);
                        Iterator<String> iterator = json.keys();
                        params = new HashMap<String, String>();
                        while(iterator.hasNext()) {
                            String key = iterator.next();
                            // optString flattens each value to text, so {"lv":3} becomes "lv" →
                            // "3" and nested objects become their JSON text.
                            String value = json.optString(key);
                            params.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                for(StatsBase stats : statsList) {
                    stats.sendEvent(AppConfig.getContext(), eventName, params);
                }
            }
        });

    }

    public static void sendEvent(String eventName) {
        // Sends the event with null params.
        sendEvent(eventName, null);
    }

    // 支付
    public static void pay(final int paymentId, final PayCallback callback) {
        LogHelper.printI("pay,"+paymentId);
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Every channel is offered the payment without stopping early, so each one that
                // accepts may start its own flow. fail is reported only when none accepts, and
                // callback must not be null.
                if(!eachChannels(new ChannelExecutor() {
                    @Override
                    public boolean execute(ChannelBase channel) {
                        return channel.pay(paymentId, callback);
                    }
                })) {
                    callback.fail(paymentId, "not found any pay sdk");
                }
            }
        });
    }

    public static void pay(final int paymentId) {
        LogHelper.printI("pay,"+paymentId);
        // Maps the outcome to the engine's codes: 0 success, 1 fail, 2 cancel.
        pay(paymentId, new PayCallback() {
            @Override
            public void success(int paymentId) {
                enginePlatform.payCallback(paymentId, 0);
            }

            @Override
            public void fail(int paymentId, String error) {
                enginePlatform.payCallback(paymentId, 1);
            }

            @Override
            public void cancel(int paymentId) {
                enginePlatform.payCallback(paymentId, 2);
            }
        });
    }

    public static void checkAllPay() {
        // Only recovered successes are reported to the engine (code 0); fail and cancel are
        // dropped.
        checkAllPay(new PayCallback() {
            @Override
            public void success(int paymentId) {
                enginePlatform.payCallback(paymentId, 0);
            }

            @Override
            public void fail(int paymentId, String error) {

            }

            @Override
            public void cancel(int paymentId) {

            }
        });
    }

    public static void checkAllPay(PayCallback cb) {
        // Runs on the caller's thread, unlike pay, and asks every channel in list order.
        for(ChannelBase channel : channelList) {
            channel.checkAllPay(cb);
        }
    }

    public static void playScreenOrVideo(int position, String successCallback, String failCallback) {
        LogHelper.printI("playScreenOrVideo,"+position+","+successCallback);
    }

    // 登录
    public static void login() {
        // The boolean result goes to the engine through loginCallback.
        login(new BooleanResultCB() {
            @Override
            public void OnResult(boolean isSuccess) {
                enginePlatform.loginCallback(isSuccess);
            }
        });
    }

    public static void login(final BooleanResultCB cb) {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            // A failed channel login shows the retry dialog instead of reporting false, so cb only
            // ever receives true. The stored context must be an Activity for the cast here.
            BooleanResultCB newCb = new BooleanResultCB() {
                @Override
                public void OnResult(boolean ret) {
                    if(ret) {
                        cb.OnResult(true);
                    } else {
                        showRelogin((Activity) AppConfig.getContext(), cb);
                    }
                }
            };
            @Override
            public void run() {
                boolean ret = false;
                // Channels are tried in list order, and the first whose login returns true takes
                // over; unlike eachChannels this loop stops there.
                for(int i=0; i<channelList.size(); i++) {
                    LogHelper.printI("login channel=" + channelList.get(i).getClass().getName());
                    if(channelList.get(i).login(newCb)) {
                        LogHelper.printI("login channel 1=" + channelList.get(i).getClass().getName());
                        ret = true;
                        break;
                    }
                }
                // With no channel handling login, the caller is told login succeeded.
                if(!ret) {
                    LogHelper.printI("no any channel login");
                    cb.OnResult(true);
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled. Retry calls login again with the same cb, so it repeats
     * until a login succeeds or the user exits through System.exit.
     */
    private static void showRelogin(final Activity activity, final BooleanResultCB cb) {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                ad.setTitle("登录失败");
                ad.setMessage("是否重新登录？");
                ad.setCancelable(false);
                ad.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        login(cb);
                    }

                });
                ad.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        System.exit(0);
                    }
                });
                ad.create().show();
            }
        });
    }

    // 更多游戏
    public static void moreGame() {
        // Called on the caller's thread, and every channel gets the request.
        for(ChannelBase channel : channelList) {
            channel.moreGame();
        }
    }

    // 打开协议界面
    public static void showUserProtocol() {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = AppConfig.getContext();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("《"+getAppName(context)+"》用户协议");
                //代码动态获取string资源
                int stringId = context.getResources().getIdentifier("tomato_protocol","string",context.getPackageName());
                alertDialog.setMessage(stringId);
                // The button listener does nothing itself; the dialog closes because AlertDialog
                // buttons dismiss it.
                alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertDialog.show();
            }
        });
    }

    private static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label is given as a literal rather than a resource; getString
            // then throws, and the catch makes the result "".
            int labelRes = packageInfo.applicationInfo.labelRes;

            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Used by eachChannels; each channel reports whether it handled the action.
     */
    interface ChannelExecutor {
        // 返回该渠道是否处理了此操作
        boolean execute(ChannelBase channel);
    }

    /**
     * Visits every channel even after one returns true, and returns whether any did. An empty list
     * gives false, which makes exitGame and pay use their fallbacks.
     */
    private static boolean eachChannels(ChannelExecutor executor) {
        boolean result = false;
        for(int i=0; i<channelList.size(); i++) {
            ChannelBase channel = channelList.get(i);
            if(executor.execute(channel)) {
                result = true;
            }
        }
        return result;
    }

    // 设备震动
    public static void vibrate(int milliseconds) {
        // Uses the shared context's vibrator service; the Android VIBRATE permission is required
        // for the call.
        Vibrator vibrator = (Vibrator) AppConfig.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}

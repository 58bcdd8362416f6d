/*
 * Adapts the app's ad framework to a mediation ad SDK, covering banner, full-screen interstitial
 * and rewarded video units. At application start the SDK is initialised and a stored orientation
 * flag is read. For interstitials and videos, each load request first empties the unit's cached ad
 * object, then fills it when the SDK reports a successful load; each play call takes that object
 * from the cache and shows it. Banners are created up front, then loaded and shown straight into a
 * shared container. The shared bannerIsLoaded flag decides whether a banner play call has to
 * reload first.
 */
package com.quavoto.module.products;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.BannerUtil;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.Module;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.banner.MMAdBanner;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.List;

public class MIModule extends Module {
    private MIModule() {

    }

    private static Module _instance = null;

    /**
     * Lazily creates the single instance on first call; later calls return that same object.
     */
    public static Module getInstance() {
        if (_instance == null)
            _instance = new MIModule();
        return _instance;
    }

    /**
     * Looks up the application's label resource through the package manager and resolves it to a
     * string; if any step throws, it prints the stack trace and returns null.
     */
    public String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isSDKInitSuccess = false;
    private boolean isLand=false;

    /**
     * Debug mode selects both the debug and staging SDK settings, otherwise both are off; the SDK
     * is then initialised with the configured app id and the label from getAppName.
     */
    @Override
    public void doApplicationOnCreate(Context context) {
        super.doApplicationOnCreate(context);
        ProductConfig productConfig = getConfig();
        MIMOAdSdkConfig miMoNewConfig;
        if (AppConfig.isDebugMode) {
            miMoNewConfig = new MIMOAdSdkConfig.Builder()
                    .setDebug(true)//设置是否开启debug模式
                    .setStaging(true)
                    .build();
        } else {
            miMoNewConfig = new MIMOAdSdkConfig.Builder()
                    .setDebug(false)//设置是否开启debug模式
                    .setStaging(false)
                    .build();
        }
        MiMoNewSdk.init(context, productConfig.mAppId, getAppName(context), miMoNewConfig);
        // Any stored value other than "0" turns landscape on; the default "0" keeps portrait, so
        // "1" gives horizontal videos and interstitials.
        isLand=!PropertyHelper.readConfig(AppConfig.getContext(),"adSplashLand","0").equals("0");
    }

    @Override
    public SProduct getProduct() {
        return SProduct.mi;
    }

    /**
     * Banners count as always ready because they load and show in one step; other types defer to
     * the base class's status for the unit.
     */
    @Override
    public boolean isLoadReady(ControlItem controlItem) {
        switch (controlItem.mType) {
            case Banner:
                return true;
            default:
                return getAdStatus(controlItem);
        }
    }

    @Override
    public boolean hasType(SType type) {
        switch (type) {
            case Banner:
            case ScreenAd:
            case Video:
            case OpenScreen:
                return true;
        }
        return false;
    }

    /**
     * Builds a rewarded-video loader for the unit, requests an ad, and on success caches the
     * loaded ad so doPlayVideoAd can find it.
     */
    private void loadVideo(ControlItem data) {
        final MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(getActivity(), data.mUnitParam);
        //调用onCreate方法
        adRewardVideo.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.setRewardVideoActivity(getActivity());
        adConfig.rewardName = "金币";
        adConfig.rewardCount = 1;
        adConfig.userId = "test1234";
        // Follows the isLand flag read at application start, so changing the stored setting only
        // takes effect after the next doApplicationOnCreate.
        adConfig.videoOrientation = isLand ? MMAdConfig.Orientation.ORIENTATION_HORIZONTAL : MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        //激励视频广告加载回调的监听器
        adRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                // The SDK error's text becomes the failure reason passed to the base class.
                onUnitLoadResult(data, false, mmAdError.toString());
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                // The result is reported before the ad object is cached.
                onUnitLoadResult(data, true, "");
                setAdView(data, mmRewardVideoAd);
            }
        });
    }
    /**
     * Same flow as loadVideo but for full-screen interstitials, with deeplinks enabled; the loaded
     * ad is cached for doPlayScreenAd.
     */
    private void loadScreenAd(ControlItem data) {
        MMAdFullScreenInterstitial adFullScreenInterstitial=new MMAdFullScreenInterstitial(getActivity(), data.mUnitParam);
        //调用onCreate方法
        adFullScreenInterstitial.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.setInsertActivity(getActivity());
        adConfig.videoOrientation = isLand ? MMAdConfig.Orientation.ORIENTATION_HORIZONTAL : MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        //全屏插屏广告加载回调的监听器
        adFullScreenInterstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                onUnitLoadResult(data, false, mmAdError.toString());
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                onUnitLoadResult(data, true, "");
                setAdView(data, mmFullScreenInterstitialAd);
            }
        });
    }

    /**
     * Dispatches one unit load by type; unlisted types such as OpenScreen do nothing here.
     */
    @Override
    protected void loadAd(ControlItem controlItem) {
        LogHelper.printE(controlItem.mType + " 开始加载版位:" + controlItem.mUnitParam);
        switch (controlItem.mType) {
            case Banner:
                // The banner object must already be cached by doLoadBannerAd; if it is missing,
                // this case does nothing.
                final MMAdBanner bannerAd = (MMAdBanner) getAdView(controlItem);
                if (bannerAd != null) {
                    BannerUtil.clear();
                    final ViewGroup container = BannerUtil.getContainer();
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.supportDeeplink = true;
                    adConfig.viewWidth = 600;
                    adConfig.viewHeight = 90;
                    adConfig.setBannerContainer(container); //banner广告的容器
                    adConfig.setBannerActivity(getActivity());

                    // Cleared before the request so a play call made while loading triggers
                    // another load; onAdLoad sets it and onAdDismissed clears it again.
                    bannerIsLoaded = false;
                    bannerAd.loadAndShow(adConfig, new MMAdBanner.BannerAdInteractionListener() {
                        @Override
                        public void onAdLoad() {
                            bannerIsLoaded = true;
                        }

                        @Override
                        public void onError(MMAdError mmAdError) {
                        }

                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdDismissed() {
                            bannerIsLoaded = false;
                            LogHelper.printI("onAdDismissed");
                        }
                    });
                }
                break;
            case ScreenAd:
                // Clearing the cache first means a play call made before the new load finishes
                // hits the null check and fails with "cache error" instead of showing an old ad.
                setAdView(controlItem, null);
                loadScreenAd(controlItem);
                break;
            case Video:
                setAdView(controlItem, null);
                loadVideo(controlItem);
                break;
        }
    }

    /**
     * Starts a load for every unit and returns true whenever the list is non-empty, because
     * results arrive later through callbacks; a null or empty list returns false.
     */
    @Override
    protected boolean doLoadScreenAd(List<ControlItem> controlItems) {
        boolean load = false;
        if (controlItems != null && !controlItems.isEmpty()) {
            for (int i = 0; i < controlItems.size(); i++) {
                ControlItem item = controlItems.get(i);
                LogHelper.printI("doLoadScreenAd >> " + item.mUnitParam);
                loadAd(item);
            }
            load = true;
        }
        return load;
    }

    /**
     * Takes the cached interstitial, attaches play callbacks, then shows it on the current
     * activity.
     */
    @Override
    protected boolean doPlayScreenAd(int position, final ControlItem controlItem) {
        MMFullScreenInterstitialAd unifiedScreenAD = (MMFullScreenInterstitialAd) getAdView(controlItem);
        if (unifiedScreenAD == null) {
            onAdPlayFail(controlItem, "cache error");
            return false;
        }
        unifiedScreenAD.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            }

            // Closing the interstitial counts as a successful play whether or not any video part
            // finished.
            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                onAdPlaySuc(controlItem);
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            }

            // The failure reason combines code and message, e.g. code 3 with "timeout" gives
            // "errorCode:3,timeout".
            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
                onAdPlayFail(controlItem, "errorCode:" + i + "," + s);
            }
        });
        unifiedScreenAD.showAd(getActivity());
        return true;
    }

    /**
     * Same contract as doLoadScreenAd: true only for a non-empty list, regardless of later load
     * results.
     */
    @Override
    protected boolean doLoadVideoAd(List<ControlItem> controlItems) {
        boolean load = false;
        if (controlItems != null && !controlItems.isEmpty()) {
            for (int i = 0; i < controlItems.size(); i++) {
                ControlItem item = controlItems.get(i);
                LogHelper.printI("doLoadVideoAd >> " + item.mUnitParam);
                loadAd(item);
            }
            load = true;
        }
        return load;
    }

    /**
     * Shows the cached rewarded video; success is decided only when the ad closes.
     */
    @Override
    protected boolean doPlayVideoAd(int position, final ControlItem controlItem) {
        MMRewardVideoAd rewardVideoAd = (MMRewardVideoAd) getAdView(controlItem);
        if (rewardVideoAd == null) {
            onAdPlayFail(controlItem, "cache error");
            return false;
        }
        rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            // Each play call gets a fresh listener, so this flag starts false for every showing.
            boolean isEnd = false;

            @Override

            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override

            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override

            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                onAdPlayFail(controlItem, mmAdError.toString());
            }

            @Override

            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                isEnd = true;
            }

            // Closing after onAdVideoComplete reports success; closing earlier, for instance
            // skipping halfway, reports a failure with reason "skiped".
            @Override

            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                if (isEnd) {
                    onAdPlaySuc(controlItem);
                } else {
                    onAdPlayFail(controlItem, "skiped");
                }
            }

            @Override

            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {

            }

            @Override

            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {

            }
        });
        rewardVideoAd.showAd(getActivity());
        return true;
    }

    @Override
    protected boolean doPlayOpenScreenAd(Activity activity, final ControlItem controlItem) {
        return false;
    }

    /**
     * Shared between loadAd's banner callbacks and doPlayBannerAd.
     */
    boolean bannerIsLoaded = false;

    /**
     * Creates and caches one banner object per unit before calling loadAd, which depends on
     * finding it in the cache.
     */
    @Override
    protected boolean doLoadBannerAd(List<ControlItem> controlItems) {
        boolean load = false;
        if (controlItems != null && !controlItems.isEmpty()) {
            for (int i = 0; i < controlItems.size(); i++) {
                ControlItem item = controlItems.get(i);
                LogHelper.printI("doLoadBannerAd >> " + item.mUnitParam);
                MMAdBanner adBanner = new MMAdBanner(getActivity(), item.mUnitParam);
                adBanner.onCreate();
                setAdView(item, adBanner);
                loadAd(item);
            }
            load = true;
        }
        return load;
    }

    /**
     * Reloads into the container when no banner is currently loaded, then makes the container
     * visible; it always reports true, even if the reload later fails.
     */
    @Override
    protected boolean doPlayBannerAd(int position, DisplayInfo displayInfo, final ControlItem controlItem) {
        if (!bannerIsLoaded) {
            loadAd(controlItem);
        }
        BannerUtil.show();
        return true;
    }
}

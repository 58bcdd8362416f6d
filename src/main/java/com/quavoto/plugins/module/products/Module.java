/*
 * Base class for ad modules that turns load and play requests for an ad type into calls on
 * subclass hooks and tracks how they turn out. doInitProduct starts a load for every unit of one
 * type and arms a timeout. Subclasses report back through onUnitLoadResult, onAdPlaySuc and
 * onAdPlayFail, which log, notify the stored callbacks and reload. Per-type state (init code,
 * callbacks, position) lives in one ModuleStatus per instance, while ad views and loaded flags
 * live in a static map shared by all modules. Android lifecycle events are forwarded to
 * overridable do* hooks.
 */
package com.quavoto.plugins.module.products;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugin.inf.ActivityCycle;
import com.quavoto.plugin.inf.ApplicationCycle;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.PluginControlDataCenter;
import com.quavoto.plugins.PluginStatusControl;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.log.LogManager;
import com.quavoto.plugins.module.ModuleStatus;
import com.quavoto.plugins.module.ModuleStatus.ModuleInitCode;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Module implements ActivityCycle, ApplicationCycle {
	/**
	 * Shared by every module subclass and keyed by getControlItemKey, so the view for a
	 * product_type_unit and its loaded flag sit side by side, the flag under the same key plus
	 * "_status".
	 */
	private static HashMap<String, Object> dataMap = new HashMap<>();
	/**
	 * One status per ad type, created on first use by getStatus; the play methods store the
	 * callback and position here so later result callbacks can find them.
	 */
	private HashMap<SType,ModuleStatus> statusMap = new HashMap<>();

    /**
     * Counts retry loads per unit after failed loads; reset to 0 on success or once the retry
     * budget runs out.
     */
    private HashMap<ControlItem, Integer> reloadTimes = new HashMap<>();

	/**
	 * Load hooks default to false, which doInitProduct treats as an unsupported type: it fails the
	 * init callback at once and arms no timeout.
	 */
	protected boolean doLoadFullVideoAd(List<ControlItem> units){
		return false;
	}
	protected boolean doLoadScreenAd(List<ControlItem> units){
		return false;
	}
	protected boolean doLoadVideoAd(List<ControlItem> units){
		return false;
	}
	protected boolean doLoadBannerAd(List<ControlItem> units){
		return false;
	}
	protected boolean doLoadNativeAd(List<ControlItem> units){
		return false;
	}
	/**
	 * Play hooks also default to false; only the native-with-display and open-screen play paths
	 * act on that result, the others ignore it.
	 */
	protected boolean doPlayScreenAd(int pos, ControlItem data){
		return false;
	}
	protected boolean doPlayFullVideoAd(int pos, ControlItem data){
		return false;
	}
	protected boolean doPlayVideoAd(int pos, ControlItem data){
		return false;
	}
	protected boolean doPlayBannerAd(int pos, DisplayInfo displayInfo, ControlItem data){
		return false;
	}
	protected boolean doPlayNativeAd(int pos, ControlItem data, StringResultCB cb){
		return false;
	}
	protected boolean doClickNativeAd(int pos, ControlItem data, BooleanResultCB cb){
		return false;
	}
	protected boolean doPlayNativeAd(int pos, DisplayInfo displayInfo, ControlItem data){
		return false;
	}
	protected boolean doPlayOpenScreenAd(Activity activity, ControlItem data){
		return false;
	}

	public void load(ControlItem data){
		loadAd(data);
	}
	public boolean isSplashInMainActivity(){
		return true;
	}
	public void doApplicationOnCreate(Context context) {}
	public void doActivityOnCreate(Activity activity){}
	public void doActivityOnPause(Activity activity){}
	public void doActivityOnResume(Activity activity){}

	/**
	 * Returns true only when the named class can be loaded; any Exception thrown by Class.forName
	 * is swallowed and yields false.
	 */
	protected static boolean checkCode(String className){
		boolean success = false;
		try {
			Class.forName(className);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * Activity callbacks cast the Context to Activity before forwarding, so they expect an
	 * Activity; only create, pause and resume are forwarded, the rest do nothing.
	 */
	@Override
	public void onActivityCreate(Context activity) {
		doActivityOnCreate((Activity)activity);
	}

	@Override
	public void onActivityStart(Context activity) {
		
	}
	@Override
	public void onActivityPause(Context activity) {
		doActivityOnPause((Activity)activity);	
	}
	@Override
	public void onActivityResume(Context activity) {
		doActivityOnResume((Activity)activity);
	}
	@Override
	public void onActivityRestart(Context activity) {
		
	}
	@Override
	public void onActivityNewIntent(Context activity, Intent newIntent) {
		
	}
	@Override
	public void onActivityStop(Context activity) {
		
	}
	@Override
	public void onActivityDestroy(Context activity) {
		
	}
	@Override
	public void onActivityRes(Context activity, int requestCode, int resultCode, Intent data) {
		
	}
	@Override
	public boolean onActivityKeyDown(Context activity, int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public void onActivityConfigurationChanged(Context activity, Configuration newConfig) {
		
	}
	@Override
	public void onActivityRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults) {
		
	}

	@Override
	public void onApplicationCreate(Application application) {
		doApplicationOnCreate(application);
	}
	@Override
	public void attachBaseContext(Application application) {
		
	}
	@Override
	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
		
	}
	@Override
	public void onApplicationTerminate(Application application) {
		
	}

	/**
	 * Creates the status for a type on first use, so callers never get null, and every later
	 * lookup for that type shares the same object.
	 */
	private ModuleStatus getStatus(SType type){
		ModuleStatus status = null;
		if(statusMap.containsKey(type)){
			status = statusMap.get(type);
		}else{
			status = new ModuleStatus();
			statusMap.put(type, status);
		}
		return status;
	}

	/**
	 * Returns whether the subclass hook accepted the load. The callback gets false on an empty
	 * unit list, an unsupported type or a timeout; it gets true only through onUnitLoadResult.
	 */
	public final boolean doInitProduct(final SType type,final BooleanResultCB callback){
		LogHelper.printI(getProduct() + ", " + type + " 开始加载了。。");
		ModuleStatus status = getStatus(type);
		// INITING has to be set before the load hook runs, because a hook that reports
		// synchronously through onUnitLoadResult checks this code before it reaches the init
		// callback.
		status.code = ModuleInitCode.INITING;
		status.mInitCB = callback;
        LogManager.getLogger().onStartLoadLog(getProduct(), type);
		ArrayList<ControlItem> units = PluginControlDataCenter.findProductAllUnitsofType(getProduct(), type, true);
		boolean ret = false;
		if(units != null && !units.isEmpty()){
			int timeoutTimeLimit = 0;
			// Types without a case here, such as OpenScreen, leave ret false and take the failure
			// path below; Video gets a 30-second limit, the other listed types 15.
			switch(type){
			        case FullVideo:
			        	ret = doLoadFullVideoAd(units);
			        	timeoutTimeLimit = 15;
			        	break;
			        case ScreenAd:
			        	ret = doLoadScreenAd(units);
			        	timeoutTimeLimit = 15;
			        	break;
			        case Video:
			        	ret = doLoadVideoAd(units);
			        	timeoutTimeLimit = 30;
			        	break;
					case Banner:
						ret = doLoadBannerAd(units);
						timeoutTimeLimit = 15;
						break;
					case Native:
						ret = doLoadNativeAd(units);
						timeoutTimeLimit = 15;
						break;
				default:
                    break;
            }
            if (!ret) {
			    //not implement this ad type!
			    callback.OnResult(false);
			    // END here stops onUnitLoadResult from forwarding any late result to the init
			    // callback.
			    status.code = ModuleInitCode.END;
            } else {
                // report a timeout if loading has not finished within the limit
                GlobalHandler.getInstance().waitForSeconds(timeoutTimeLimit, new BooleanResultCB() {
                    @Override
                    public void OnResult(boolean ret) {
                        // The timeout acts only if nothing ended the init first, because
                        // onUnitLoadResult sets END. Example: a Video load that reports at 20
                        // seconds beats its 30-second limit, so no timeout is logged.
                        ModuleStatus status = getStatus(type);
                        if (status.code == ModuleInitCode.INITING) {
                            status.code = ModuleInitCode.END;
                            callback.OnResult(false);
                            // A synthetic item with an empty unit param is built only so the
                            // timeout can be logged for this product and type.
                            ControlItem tmp = new ControlItem();
                            tmp.mType = type;
                            tmp.mProduct = getProduct();
                            tmp.mUnitParam = "";
                            LogManager.getLogger().onLoadResultLog(tmp, false, "10", "");
                        }
                    }
                });
            }
        }else {
            if(callback != null){
                callback.OnResult(false);
            }
			status.code = ModuleInitCode.END;
			println(type + " has no units");
		}
		return ret;
	}

	/**
	 * Called by subclasses when a unit finishes loading. When one type has several units, only the
	 * first result that arrives while INITING reaches the init callback, because this method then
	 * sets END.
	 */
	protected void onUnitLoadResult(final ControlItem item,final boolean result,final String message){
		if(item != null){
			ModuleStatus status = getStatus(item.mType);
			if(status.code == ModuleInitCode.INITING && status.mInitCB != null){
				status.mInitCB.OnResult(result);
			}
			// Banner results are logged only during init, so reloads started by playBannerAd go
			// unlogged; every other type logs every result, and types without a case, such as
			// FullVideo, log with an empty code.
			if(item.mType != SType.Banner || (item.mType == SType.Banner && status.code == ModuleInitCode.INITING)){
                String messagecode = "";
                switch (item.mType) {
                    case ScreenAd: {
                        if(result)
                            messagecode = "6";
                        else
                            messagecode = "7";
                    }
                    break;

                    case Video: {
                        if (result)
                            messagecode = "8";
                        else
                            messagecode = "9";
                    }
                    break;
                    case Banner: {
                        if (result)
                            messagecode = "2";
                        else
                            messagecode = "3";
                    }
                    break;
                    case OpenScreen: {
                        if (result)
                            messagecode = "4";
                        else
                            messagecode = "5";
                    }
                    break;

                    default: {

                    }
                    break;
                }

                LogManager.getLogger().onLoadResultLog(item, result, messagecode, message);
            }
			// Records the loaded flag in the shared map that getAdStatus reads.
			setAdStatus(item, result);
			
			status.code = ModuleInitCode.END;
			// A failed open-screen load also reports failure to any play callback stored by
			// playOpenScreenAd.
			if (item.mType == SType.OpenScreen && !result && status.mPlayCB != null) {
				status.mPlayCB.OnResult(false);
			}
			// Open-screen units are never retried here.
			if (item.mType != SType.OpenScreen) {
				if (!result) {
					// retry a failed load after a short delay, giving up after a few attempts
					GlobalHandler.getInstance().waitForSeconds(3, new BooleanResultCB() {

						@Override
						public void OnResult(boolean ret) {
							// The retry runs 3 seconds later, and only if the unit may still play
							// today and is not already loaded.
							if (PluginStatusControl.checkCanPlayToday(item) == false) {
								return;
							}
							if (isLoadReady(item) == false) {
								int times = 0;
								if (reloadTimes.containsKey(item)) {
									times = reloadTimes.get(item);
								}
								// Trace: counts 0 through 3 each allow another loadAd and raise
								// the count, so up to four retries follow; at count 4 the count
								// resets to 0 without a load, and the next failure starts a new
								// round.
								if (times > 3) {
									reloadTimes.put(item, 0);
								} else {
									reloadTimes.put(item, times + 1);
									loadAd(item);
								}
							}
						}
					});
				} else {
					// A successful load resets the retry budget.
					reloadTimes.put(item, 0);
				}
			}
		}
	}
	/**
	 * Called by subclasses when showing an ad fails. It logs a type-specific code ("0" for types
	 * without a case), clears the playing flag, fails the stored play callback, marks the unit not
	 * loaded and reloads it at once without checking the daily limit.
	 */
	protected void onAdPlayFail(ControlItem item, String message){
		String messagecode = "0";
		switch(item.mType){
				case Banner: {
					messagecode = "13";
				}break;
				case ScreenAd: {
					messagecode = "16";
				}break;
				case Video: {
					messagecode = "19";
				}break;
				case OpenScreen: {
					messagecode = "21";
				}break;
				default: break;
		}
        LogManager.getLogger().onAdPlayResultLog(getCurrentPos(item.mType), item, messagecode, message);
		ModuleStatus status = getStatus(item.mType);		
		PluginStatusControl.setPlayStatus(item.mType, false);
		if(status.mPlayCB != null){
			status.mPlayCB.OnResult(false);
		}
		setAdStatus(item,false);
		loadAd(item);
	}
	/**
	 * Called by subclasses when showing an ad succeeds; mirrors onAdPlayFail but reports true.
	 */
	protected void onAdPlaySuc(ControlItem item){
		String messagecode = "0";
		switch(item.mType){
			case Banner: {
				messagecode = "12";
			}break;
			case ScreenAd: {
				messagecode = "15";
			}break;
			case Video: {
				messagecode = "18";
			}break;
			case OpenScreen: {
				messagecode = "20";
			}break;
			default: break;
		}
        LogManager.getLogger().onAdPlayResultLog(getCurrentPos(item.mType), item, messagecode, "");
		ModuleStatus status = getStatus(item.mType);	
		PluginStatusControl.setPlayStatus(item.mType, false);
		if(status.mPlayCB != null){
			status.mPlayCB.OnResult(true);
		}

		// The play is counted under the position stored by the play method that started it.
		PluginStatusControl.addPlayedTimesToday(getCurrentPos(item.mType), item);
		// Banner and OpenScreen keep their loaded flag; a show uses up any other type, so it is
		// marked not loaded and reloaded only while the daily limit still allows it.
		if(item.mType != SType.Banner && item.mType != SType.OpenScreen){
			
			setAdStatus(item,false);
			if (PluginStatusControl.checkCanPlayToday(item)) {
				loadAd(item);
			}
		}
	}
	/**
	 * Each play method stores the callback and position before calling the hook, so onAdPlaySuc
	 * and onAdPlayFail, which look them up by type, depend on a play call having come first.
	 */
	public final void playScreenAd(int pos, ControlItem data, BooleanResultCB playCB){
        LogManager.getLogger().onAdPlayStartLog(pos, data, "14");
		ModuleStatus ms = getStatus(data.mType);
		ms.mPlayCB = playCB;
		ms.currentPos = pos;
		doPlayScreenAd(pos, data);
	}

	public final void playVideoAd(int pos, ControlItem data, BooleanResultCB playCB){
        LogManager.getLogger().onAdPlayStartLog(pos, data, "17");
		// Status is looked up under Video whatever data.mType holds.
		ModuleStatus ms = getStatus(SType.Video);
		ms.mPlayCB = playCB;
		ms.currentPos = pos;
		doPlayVideoAd(pos, data);
	}
	public final void playBannerAd(final int pos, final DisplayInfo displayInfo, final ControlItem data, final BooleanResultCB playCB, boolean needUpdate){
        LogManager.getLogger().onAdPlayStartLog(pos, data, "11");
		ModuleStatus ms = getStatus(data.mType);
		ms.mPlayCB = playCB;
		ms.currentPos = pos;
        doPlayBannerAd(pos, displayInfo, data);
        // needUpdate requests a fresh load right after the show is started.
        if(needUpdate){
        		loadAd(data);
        }
	}
	
	public final void playFullVideoAd(final int pos, final ControlItem data, final BooleanResultCB playCB){
		LogManager.getLogger().onAdPlayStartLog(pos, data, "1000");
		ModuleStatus ms = getStatus(data.mType);
		ms.mPlayCB = playCB;
		ms.currentPos = pos;
		doPlayFullVideoAd(pos, data);
	}

	/**
	 * This native variant skips the status, the start log and the result check; the callback goes
	 * straight to the hook.
	 */
	public final void playNativeAd(int pos, ControlItem data, StringResultCB playCB){
		doPlayNativeAd(pos, data, playCB);
	}

	public final void clickNativeAd(int pos, ControlItem data, BooleanResultCB playCB) {
		doClickNativeAd(pos,data, playCB);
	}

	public final void playNativeAd(int pos, DisplayInfo displayInfo, ControlItem data, BooleanResultCB playCB){
		LogManager.getLogger().onAdPlayStartLog(pos, data, "30");
		ModuleStatus ms = getStatus(data.mType);
		ms.mPlayCB = playCB;
		ms.currentPos = pos;
		boolean ret = doPlayNativeAd(pos,displayInfo,data);
		// A false hook result counts as an immediate failure: the playing flag is cleared and the
		// callback gets false.
		if(ret == false){
			PluginStatusControl.setPlayStatus(data.mType, false);
			if(playCB!= null){
				playCB.OnResult(false);
			}
		}
	}

	public final void playOpenScreenAd(Activity activity, ControlItem data, BooleanResultCB playCB){
		ModuleStatus ms = getStatus(data.mType);
		ms.mPlayCB = playCB;
		// Open-screen plays always use position 0 and log no start event.
		ms.currentPos = 0;
		boolean ret = doPlayOpenScreenAd(activity, data);
		if(ret == false){
			if(playCB!= null){
				playCB.OnResult(false);
			}
		}
	}

	protected int getCurrentPos(SType type){
		return getStatus(type).currentPos;
	}
	
	protected ProductConfig getConfig(){
		return PluginControlDataCenter.findProductCfg(getProduct());
	}
	protected abstract void loadAd(ControlItem data);
	public abstract boolean hasType(SType type);
	public abstract SProduct getProduct();
	
	
	/**
	 * Units with the same product, type and unit param map to one key, so they share a view and a
	 * loaded flag across all module instances.
	 */
	private static String getControlItemKey(ControlItem data) {
		return data.mProduct + "_" + data.mType + "_" + data.mUnitParam;
	}

	protected static Object getAdView(ControlItem data) {
		String key = getControlItemKey(data);
		return dataMap.containsKey(key) ? dataMap.get(key) : null;
	}

	protected static void setAdView(ControlItem data, Object o) {
		String key = getControlItemKey(data);
		dataMap.put(key, o);
	}

	/**
	 * Returns false for a null item or for a unit that was never marked.
	 */
	protected static boolean getAdStatus(ControlItem data) {
		boolean isLoaded = false;
		if (data != null) {
			String key = getControlItemKey(data) + "_status";
			if (dataMap.containsKey(key)) {
				isLoaded = (Boolean) dataMap.get(key);
			}
		}
		return isLoaded;
	}

	protected static void setAdStatus(ControlItem data, boolean status) {
		String key = getControlItemKey(data) + "_status";
		dataMap.put(key, status);
	}
	
	protected void println(String message){
		LogHelper.printI(getProduct()+  " ==> " + message);
	}

	protected ViewGroup getRootView(){
		Activity activity = (Activity)AppConfig.getContext();
		return getRootView(activity);
	}
	/**
	 * Returns null for a null activity, and falls back to the window's decor view when the
	 * activity has no view with that id.
	 */
	protected ViewGroup getRootView(Activity activity){
		ViewGroup vg = null;
		if (activity == null){
			return null;
		}
		vg = activity.findViewById(0x400);
		if (vg == null) {
			vg = (ViewGroup) activity.getWindow().getDecorView();
		}
		return vg;
	}
	protected Activity getActivity(){
		return (Activity) AppConfig.getContext();
	}
	/**
	 * Subclasses report whether a unit is loaded; the retry in onUnitLoadResult skips reloading
	 * when it is.
	 */
	public abstract boolean isLoadReady(ControlItem data);
}

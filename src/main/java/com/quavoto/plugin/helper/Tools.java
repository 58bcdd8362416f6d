/*
 * Gathers device and app details: a persistent random identifier, screen size and orientation,
 * resource ids looked up by name, phone details in a PhoneInfo, and app details in a cached
 * GameInfo. Phone details come from locale, telephony, settings and connectivity services. App
 * details come from the apk_info.cnf asset and the package manager. Each lookup sits in its own
 * try block, so a failure leaves only its fields unset while the rest are still filled.
 */
package com.quavoto.plugin.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quavoto.plugin.item.GameInfo;
import com.quavoto.plugin.item.PhoneInfo;
import com.quavoto.plugin.util.LogHelper;

import java.io.StringReader;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class Tools {

	/**
	 * Set by the first readGameInfo call and returned unchanged afterwards, even if that first
	 * call failed part-way.
	 */
	private static GameInfo mGameInfo = null;
	
	/**
	 * Synchronized so that two threads cannot each generate and save a different id. The key
	 * string must stay as spelled to find values saved earlier.
	 */
	public synchronized static String createUserIdentifier(){
		String key = "user_indetifier";
		String val = DataFileUtil.readFromFile(key, "");
		if(TextUtils.isEmpty(val)){
			// Saved through DataFileUtil to both storage copies, so the external copy can still
			// supply it if the private one is missing.
			val = UUID.randomUUID().toString();
			DataFileUtil.saveToFile(key, val);
		}
		return val;
	}
	
	public static DisplayMetrics getScreenSize(){
		Context c = AppConfig.getContext();
		// Without a Context this returns an empty DisplayMetrics with zero width and height, so
		// getScreenDirect reports 1.
		return c == null ? new DisplayMetrics() : c.getResources().getDisplayMetrics();
	}
	
	// 0:横屏
	// 1:纵向
	public static int getScreenDirect(){
		DisplayMetrics dm = getScreenSize();
		// Example: 1920x1080 gives 0, while 1080x1920 or a square 1080x1080 gives 1.
		if(dm != null && dm.widthPixels > dm.heightPixels)
			return 0;
		return 1;
	}
	
	/**
	 * getIdentifier returns 0 when no resource of that name and type exists.
	 */
	public static int getId(Context context, String name){
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	
	public static int getDrawable(Context context, String name){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	public static int getLayout(Context context, String name){
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
	
	public static PhoneInfo readPhoneInfo(){
		PhoneInfo phoneInfo = new PhoneInfo();
		phoneInfo.uuid = Tools.createUserIdentifier();
		
		try{
			Locale l = Locale.getDefault();
			phoneInfo.country = l.getCountry();
			phoneInfo.language = l.getLanguage();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			// If a call here throws, the rest of this block is skipped. Example: operate stays set
			// while imei, imsi and iccid stay unset.
			TelephonyManager telephonyManager = (TelephonyManager)AppConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			phoneInfo.operate = telephonyManager.getSimOperatorName();
			phoneInfo.imei = telephonyManager.getDeviceId();
			phoneInfo.imsi = telephonyManager.getSubscriberId();
			phoneInfo.iccid = telephonyManager.getSimSerialNumber();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			phoneInfo.device = Build.MODEL;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			phoneInfo.androidId = Settings.Secure.getString(AppConfig.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			ConnectivityManager manager = (ConnectivityManager)AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, getActiveNetworkInfo returns null. The resulting exception
			// is caught and net stays unset.
			phoneInfo.net = manager.getActiveNetworkInfo().getTypeName();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return phoneInfo;
	}
	
	public static GameInfo readGameInfo(){
		if(mGameInfo != null)
			return mGameInfo;
		GameInfo gameInfo = new GameInfo();
		// sign is always "1" whatever the asset contains.
		gameInfo.sign = "1";
		String data = DataFileUtil.readToString(AppConfig.getContext(), "apk_info.cnf");
		LogHelper.printE(data);
		Properties p = new Properties();
		try {
			p.load(new StringReader(data));
			// A missing or non-numeric appId makes parseInt throw NumberFormatException. That also
			// skips reading channelId.
			gameInfo.appId = Integer.parseInt(p.getProperty("appId"));
			LogHelper.printE("appId=" + gameInfo.appId);
			gameInfo.channelId = p.getProperty("channelId");
			LogHelper.printE("channel_id=" + gameInfo.channelId);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.printE("get game info ex:" + e.getMessage());
		}
		
		try {
			Context c = AppConfig.getContext();
			gameInfo.pkg = c.getPackageName();
			PackageInfo packInfo;
			// Flag 0 requests only the basic package fields, which include versionCode and
			// versionName.
			packInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			gameInfo.versionCode = packInfo.versionCode;
			LogHelper.printE("versionCode=" + gameInfo.versionCode);
			gameInfo.versionName = packInfo.versionName;
			LogHelper.printE("versionName=" + gameInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.printE("get pack info ex:" + e.getMessage());
		}
		
		mGameInfo = gameInfo;
		
		return mGameInfo;
	}
}

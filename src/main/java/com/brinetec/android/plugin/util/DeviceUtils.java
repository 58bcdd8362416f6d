/*
 * Static device helpers: stack-trace text, a main-thread check, device identifiers read with any
 * failure turned into "", and a root check that looks for su binaries.
 */
package com.brinetec.android.plugin.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;

public class DeviceUtils
{
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
	
	public static String getStackTrace(Throwable e)
	{
		return Log.getStackTraceString(e);
	}
	
	public static boolean isMainThread()
	{
		// On a thread without a looper, myLooper is null, which differs from the main looper and
		// gives false.
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	public static String getImei(Context ctx)
	{
		try
		{
			// Any exception, for example a SecurityException when phone permission is missing,
			// returns "" instead of propagating.
			String imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return (imei != null) ? imei : "";
		}
		catch (Exception e)
		{
			return "";
		}
	}
	
	public static String getImsi(Context ctx)
	{
		try
		{
			String imsi = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return (imsi != null) ? imsi : "";
		}
		catch (Exception e)
		{
			return "";
		}
	}
	
	public static String getMac(Context ctx)
	{
		try
		{
			// The wifi service is fetched from the application context, while the telephony
			// lookups use ctx directly.
			WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return (mac != null) ? mac : "";
		}
		catch (Exception e)
		{
			return "";
		}
	}
	
	// a device counts as rooted when an su binary is found in one of the usual places
	public static boolean isRooted()
	{
		// Returns at the first path that exists; when none exist, all five are checked and the
		// result is false.
		for (String path : SU_PATHS)
			if (new File(path).exists())
				return true;
		return false;
	}
}

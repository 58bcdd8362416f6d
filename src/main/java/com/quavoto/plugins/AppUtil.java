/*
 * Process helpers built on ActivityManager's list of running processes. They find this process's
 * name, the app's main and SDK plugin process IDs, and whether the app is in the foreground. The
 * exit methods use those IDs to kill processes. A PID of 0 means not found, and the exit methods
 * skip it.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUtil {
	private static final int PID_INVALID = 0;
	private static final String SDK_PLUGIN_PROCESS_NAME_POSTFIX = ":gcsdk";

	/**
	 * 查看当前进程名字
	 */
	public static String getCurrentProcessName(Context context) {
		String result = null;
		int pid = android.os.Process.myPid();
		Iterator<ActivityManager.RunningAppProcessInfo> appProcesses = getRunningAppProcessInfos(context);
		if (appProcesses == null) {
			// Returns null when the process list is unavailable or this PID is not in it.
			return result;
		}
		ActivityManager.RunningAppProcessInfo appProcess;
		while (appProcesses.hasNext()) {
			appProcess = appProcesses.next();
			if (appProcess.pid == pid) {
				result = appProcess.processName;
				break;
			}
		}
		return result;
	}

	public static int getPPid(int pid) {
		int ret = -1;
		Class<android.os.Process> clz = android.os.Process.class;
		try {
			// getParentPid is looked up by reflection; any failure, such as a missing method or
			// denied access, leaves the result at -1.
			Method method = clz.getDeclaredMethod("getParentPid", int.class);
			ret = (Integer) method.invoke(null, pid);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static void exitGameProcess(Context context) {
		try {
			// PIDs are collected before the activity is finished. Only processes named exactly as
			// the package count, so the process with the plugin postfix is not included.
			List<Integer> pidList = getGameProcessId(context);
			if (context instanceof Activity) {
				Activity ctx = (Activity) context;
				if(!ctx.isFinishing()){
					ctx.finish();
				}
				
			}
			for (int pid : pidList) {
				if (pid != PID_INVALID) {
					android.os.Process.killProcess(pid);
				}
			}
			// After the kills, System.exit ends the calling process; any exception along the way
			// is swallowed.
			System.exit(0);
		} catch (Exception e) {
		}
	}

	private static List<Integer> getGameProcessId(Context context) {
		List<Integer> _pidList = new ArrayList<Integer>();
		Iterator<ActivityManager.RunningAppProcessInfo> _it = getRunningAppProcessInfos(context);
		if (_it != null) {
			String pkg = context.getPackageName();
			while (_it.hasNext()) {
				ActivityManager.RunningAppProcessInfo _info = _it.next();
				if (_info.processName.equals(pkg)) {
					_pidList.add(_info.pid);
				}
			}
		}

		return _pidList;
	}

	public static void exitSdkPluginProcess(Context context) {
		try {
			int pid = getSdkPluginProcessId(context);
			if (pid != PID_INVALID) {
				android.os.Process.killProcess(pid);
			}
		} catch (Exception e) {
		}


	}

	public static int getSdkPluginProcessId(Context context) {
		int sdkPluginPID = PID_INVALID;
		Iterator<ActivityManager.RunningAppProcessInfo> _it = getRunningAppProcessInfos(context);
		if (_it != null) {
			String pkg = context.getPackageName();
			while (_it.hasNext()) {
				ActivityManager.RunningAppProcessInfo _info = _it.next();
				// The name must equal the package name plus the postfix exactly; the first match
				// wins, and otherwise PID_INVALID is returned.
				if (_info.processName.equals(pkg + SDK_PLUGIN_PROCESS_NAME_POSTFIX)) {
					sdkPluginPID = _info.pid;
					break;
				}
			}
		}
		return sdkPluginPID;
	}

	private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
		Iterator<ActivityManager.RunningAppProcessInfo> _it = null;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> _list = activityManager.getRunningAppProcesses();
		// A null list and an empty list both become a null iterator, so callers only need to check
		// for null.
		if ((_list != null) && (!_list.isEmpty())) {
			_it = _list.iterator();
		}
		return _it;
	}


	public static boolean isGameForground(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					// This uses contains rather than equals, so a process whose name extends the
					// current one, such as one with the plugin postfix, also counts. If the
					// current name is null, this throws and the catch returns false.
					if (appProcess.processName.contains(getCurrentProcessName(context)) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}




}

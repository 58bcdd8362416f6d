/*
 * Writes error-level log lines under the single fixed tag "brinetec".
 */
package com.brinetec.android.plugin.util;

import android.util.Log;

public class LogUtils
{
	private static final String TAG = "brinetec";
	
	public static void e(String msg)
	{
		Log.e(TAG, msg);
	}
}

/*
 * Holds the shared application Context and a few global flags. getContext falls back to reflection
 * when setContext has not been called.
 */
package com.quavoto.plugin.helper;

import android.content.Context;

import com.quavoto.plugin.util.LogHelper;

import java.lang.reflect.Method;

public class AppConfig {
	
	private static Context mContext;
	public static boolean isSendAdLog = true;//是否发送广告日志 
	public static boolean isDebugMode = false;
    public static int splashAdCount = 1;
	
	public static void setContext(Context context)
	{
		LogHelper.printE("setContext==>" + context);
		mContext = context;
	}
	
	public static Context getContext()
	{
		// Reflection asks the current android.app.ActivityThread for its Application. Any
		// Exception or Error is swallowed, so the result can still be null.
		if (mContext == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = activityThread.getMethod("currentActivityThread");
                Object activity = currentActivityThread.invoke(null);
                Method getApplication = activityThread.getMethod("getApplication");
                mContext = (Context) getApplication.invoke(activity);
            } catch (Exception e) {

            } catch (Error e) {

            }
        }
        return mContext;
	}
}

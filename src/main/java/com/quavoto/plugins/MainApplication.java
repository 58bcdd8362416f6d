/*
 * Application subclass that boots the plugin layer and passes each process lifecycle event on to
 * the ApplicationCycle listeners supplied by CycleManager. attachBaseContext installs MultiDex,
 * starts PluginAPI and then notifies every cycle. onCreate, onTerminate and onConfigurationChanged
 * forward the same way after calling super. When AppConfig.splashAdCount is -1, onCreate also
 * keeps the shared counter TomatoEnter.ActivityCount in step with the activities that exist.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.inf.ApplicationCycle;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.StringResultCB;

import java.util.Iterator;
import java.util.List;

public class MainApplication  extends Application {

    public final static String TAG = "ApplicationTest";
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before any class from a secondary dex is touched, so it runs
        // right after super and ahead of PluginAPI.init and the cycle loop.
        MultiDex.install(this);

        // The callback only logs completion; the cycle loop below runs as soon as init returns and
        // does not wait for this callback.
        PluginAPI.init(this, new StringResultCB() {
            @Override
            public void OnResult(String ret) {
                LogHelper.printI("PluginAPI init is completed");
            }
        });

        for(ApplicationCycle cycle : CycleManager.getApplicationCycles()){
            cycle.attachBaseContext(this);
        }
    }



    @Override
    public void onCreate() {
        super.onCreate();
        for(ApplicationCycle cycle : CycleManager.getApplicationCycles()){
            cycle.onApplicationCreate(this);
        }

        // The activity callbacks are registered only when splashAdCount equals -1; with any other
        // value this class never changes ActivityCount.
        if(AppConfig.splashAdCount == -1) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // The counter goes up on create and down on destroy, so it counts activities
                    // that exist, not those on screen; for example, three created and one
                    // destroyed leaves 2.
                    TomatoEnter.ActivityCount++;
                    Log.i(TAG, "onActivityCreated: count=" + TomatoEnter.ActivityCount + "," + activity.getLocalClassName());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.i(TAG, "onActivityStarted: " + activity.getLocalClassName());
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Log.i(TAG, "onActivityResumed: " + activity.getLocalClassName());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.i(TAG, "onActivityPaused: " + activity.getLocalClassName());
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Log.i(TAG, "onActivityStopped: " + activity.getLocalClassName());
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.i(TAG, "onActivitySaveInstanceState: " + activity.getLocalClassName());
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    TomatoEnter.ActivityCount--;
                    Log.i(TAG, "onActivityDestroyed: count=" + TomatoEnter.ActivityCount + "," + activity.getLocalClassName());
                }

            });
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for(ApplicationCycle cycle : CycleManager.getApplicationCycles()){
            cycle.onApplicationTerminate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for(ApplicationCycle cycle : CycleManager.getApplicationCycles()){
            cycle.onApplicationConfigurationChanged(this, newConfig);
        }
    }

    private boolean checkApplication(){
        return true;
    }

    /**
     * 根据Pid得到进程名
     */
    public static String getProcessName(Context cxt, int pid) {
        // Walks the running app processes reported by ActivityManager and returns the name of the
        // first one whose pid matches; it returns null when the list is null or no entry matches.
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

}

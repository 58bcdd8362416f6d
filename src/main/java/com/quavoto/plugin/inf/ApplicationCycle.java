/*
 * Callbacks for application creation, attachBaseContext, configuration changes and termination,
 * collected through CycleManager.addApplicationCycle.
 */
package com.quavoto.plugin.inf;

import android.app.Application;
import android.content.res.Configuration;

public interface ApplicationCycle {
    void onApplicationCreate(Application application);
    void attachBaseContext(Application application);
    void onApplicationConfigurationChanged(Application application, Configuration newConfig);
    void onApplicationTerminate(Application application);
}

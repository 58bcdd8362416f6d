/*
 * Callbacks for each stage of an activity's life, plus activity results, key presses,
 * configuration changes and permission answers; each gets the activity as a Context.
 * onActivityKeyDown returns a boolean. Implementations can be registered through
 * CycleManager.addActivityCycle.
 */
package com.quavoto.plugin.inf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public interface ActivityCycle {
    void onActivityCreate(Context activity);
    void onActivityStart(Context activity);
    void onActivityPause(Context activity);
    void onActivityResume(Context activity);
    void onActivityRestart(Context activity);
    void onActivityNewIntent(Context activity, Intent newIntent);
    void onActivityStop(Context activity);
    void onActivityDestroy(Context activity);
    void onActivityRes(Context activity, int requestCode, int resultCode, Intent data);
    boolean onActivityKeyDown(Context activity, int keyCode, KeyEvent event);
    void onActivityConfigurationChanged(Context activity, Configuration newConfig);
    void onActivityRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults);
}

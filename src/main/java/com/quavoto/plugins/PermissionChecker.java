/*
 * Checks a static list of runtime permissions against an activity and either reports success at
 * once or asks the system for the missing ones.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugins.callbacks.BooleanResultCB;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    /**
     * Scratch list rebuilt on each doLogic call with the permissions not yet granted.
     */
    static List<String> mPermissionList = new ArrayList<>();
    static ArrayList<String> permissions = new ArrayList<>();

    public static void doLogic(Activity activity, BooleanResultCB callback) {
        mPermissionList.clear();
        for(int i = 0; i < permissions.size(); ++i)
        {
            if(ContextCompat.checkSelfPermission(activity, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions.get(i));
            }
        }

        // The callback fires only when nothing is missing; after a request the answer reaches the
        // activity's onRequestPermissionsResult with request code 101, and this callback is not
        // called.
        if(mPermissionList.isEmpty()) {

            callback.OnResult(true);
        }
        else {
            String[] strs = new String[mPermissionList.size()];
            strs = mPermissionList.toArray(strs);
            ActivityCompat.requestPermissions(activity, strs, 101);
        }
    }

    public static boolean checkHasGrantPermission(String permission) {
        // AppConfig.getContext() must return an Activity here, otherwise the cast throws
        // ClassCastException.
        Activity currentActivity = (Activity) AppConfig.getContext();
        return ContextCompat.checkSelfPermission(currentActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

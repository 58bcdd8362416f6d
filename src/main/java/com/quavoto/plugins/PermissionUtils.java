/*
 * Works out which manifest-declared permissions are still ungranted and requests them.
 * getRequestPermissions reads the app's requested permissions and keeps only names that exist as
 * constants on android.Manifest.permission. getNoGrantedPermission filters that list with
 * checkSelfPermission, and requestMultiPermissions asks for what remains through the activity from
 * AppConfig.getContext(). The has…Permission helpers treat a permission the manifest does not
 * declare as available.
 */
package com.quavoto.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Request code given to requestPermissions; the grant result returns to the activity's
     * onRequestPermissionsResult under this code.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    //获取Application要求的权限列表
    private static ArrayList<String> getRequestPermissions(Activity activity){
        ArrayList<String> results = new ArrayList<String>();

        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares no permissions; the loop
            // then throws and the outer catch yields an empty list.
            String[] usesPermissionsArray = info.requestedPermissions;//当前应用所有权限

            for (int i = 0; i < usesPermissionsArray.length; i++) {
                String permission = usesPermissionsArray[i];
                try {
                    // The part after the last dot is looked up as a public field; for example
                    // android.permission.CAMERA maps to the CAMERA field. Custom permissions have
                    // no such field, so getField throws NoSuchFieldException and they are left
                    // out.
                    Field f = android.Manifest.permission.class.getField(permission.substring(permission.lastIndexOf(".") + 1));
                    if (f != null) {
                        results.add(permission);
                        LogHelper.printI("需要申请权限:" + permission);
                    }
                } catch (Exception e) {
                    LogHelper.printE("没有该权限:" + permission);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while reading the package info discards partial results, so callers get
            // an empty list and treat nothing as required.
            results.clear();
        }

        return results;
    }

    //申请权限
    public static void requestMultiPermissions( BooleanResultCB callback){
        LogHelper.printI("requestMultiPermissions 1");
        final Activity activity = (Activity) AppConfig.getContext();
        final List<String> needGrantPermissions = getNoGrantedPermission(activity, false);
        LogHelper.printI("requestMultiPermissions 2 " + needGrantPermissions.size());
        // The callback runs only when nothing needs granting; after a request the outcome comes to
        // the activity under CODE_MULTI_PERMISSION, not through callback.
        if(needGrantPermissions != null && !needGrantPermissions.isEmpty()){
            LogHelper.printI("requestMultiPermissions 3");
            ActivityCompat.requestPermissions(activity, needGrantPermissions.toArray(new String[needGrantPermissions.size()]), CODE_MULTI_PERMISSION);
            LogHelper.printI("requestMultiPermissions 4");
        }else {

            if(callback != null){
                callback.OnResult(true);
            }
            LogHelper.printI("requestMultiPermissions 5");
        }
    }

    public static boolean hasStoragePermission(Activity activity){
        ArrayList<String> regrant = getRequestPermissions(activity);
        // If the manifest does not declare WRITE_EXTERNAL_STORAGE it counts as available;
        // otherwise the runtime grant decides.
        if(!regrant.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return true;
        }else{
            return isPermissionGet(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static boolean hasReadPhoneStatusPerimssion(Activity activity){
        ArrayList<String> regrant = getRequestPermissions(activity);
        if(!regrant.contains(Manifest.permission.READ_PHONE_STATE)){
            return true;
        }else{
            return isPermissionGet(activity, Manifest.permission.READ_PHONE_STATE);
        }
    }

    //判断权限是否申请到
    public static boolean isPermissionGet(Activity activity, String permission){
        // Any exception thrown by the check is swallowed and reported as not granted.
        boolean isGet = false;
        try {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED){
                isGet = true;
            }
        }catch (Exception e){

        }
        return isGet;
    }

    /**
     * 获取没有被授予的权限
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean is_deny_or_noreq){
        ArrayList<String> permissions_deny_not_req = new ArrayList<String>();
        ArrayList<String> permissions_reqed_allow = new ArrayList<String>();
        ArrayList<String> permissions = new ArrayList<String>();

        ArrayList<String> requestPermissions = getRequestPermissions(activity);
        for (int i = 0; i < requestPermissions.size(); i++) {
            String requestPermission = requestPermissions.get(i);
            try {
                // Permissions that are granted and those whose check throws are both skipped, so
                // the returned list holds only permissions that were checked and found ungranted.
                if (ActivityCompat.checkSelfPermission(activity, requestPermission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
            } catch (RuntimeException e) {
                LogHelper.printE("checkSelfPermission ex:" + e.getMessage());
                continue;
            }
            permissions.add(requestPermission);
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {
                permissions_deny_not_req.add(requestPermission);
            }else {
                permissions_reqed_allow.add(requestPermission);
            }
        }
        return permissions;
    }

}

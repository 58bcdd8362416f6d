/*
 * Logs in on a background thread by posting an empty JSON object to the "login_url" entry of the
 * apk config. It stores the response's "data" object through DataFileUtil under "user_info".
 * getUID and getRegTime later parse that stored record. An atomic flag lets only one login run at
 * a time.
 */
package com.quavoto.plugin.func;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.DataFileUtil;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.net.NetConnect;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.StringResultCB;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UserManager {

    /**
     * True while a login thread runs. compareAndSet makes an overlapping call return at once
     * without starting a second request.
     */
    private static AtomicBoolean mLoginFlag = new AtomicBoolean(false);

    public static void userLogin(final StringResultCB callback) {
        if(mLoginFlag.compareAndSet(false, true)){
            new Thread(new Runnable() {
                public void run() {
                    try{
                        LogHelper.printE("login start");
                        JSONObject jObj = new JSONObject();
                        String url = PropertyHelper.readConfig(AppConfig.getContext(), "login_url", "");
                        String res = NetConnect.doExecute(url, jObj);
                        // A response without a "data" object leaves the stored user info
                        // untouched, but the callback still gets the raw response.
                        JSONObject dataJsonObj = new JSONObject(res).optJSONObject("data");
                        if (dataJsonObj != null)
                            saveUserInfo(dataJsonObj);
                        // The callback runs on the worker thread. It is skipped when the request
                        // or parsing throws.
                        if (callback != null)
                            callback.OnResult(res);
                    } catch (Exception ex) {
                        LogHelper.printE("login ex:" + ex.getMessage());
                        ex.printStackTrace();
                    }finally {
                        // Cleared in finally so that a failed login does not block later attempts.
                        mLoginFlag.set(false);
                    }
                }
            }).start();
        }
    }

    public static String getUID() {
        String uid = "";
        try {
            String userInfo = DataFileUtil.readFromFile("user_info", "");
            // When nothing is stored, the default "" makes the JSONObject constructor throw. The
            // exception is caught, so "" is returned.
            uid = new JSONObject(userInfo).optString("uid", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uid;
    }

    public static String getRegTime() {
        String regTime = "";
        try {
            String userInfo = DataFileUtil.readFromFile("user_info", "");
            regTime = new JSONObject(userInfo).optString("regTime", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return regTime;
    }

    /**
     * Replaces the whole stored record rather than merging fields into it.
     */
    public static void saveUserInfo(JSONObject jsonObject) {
        try {
            DataFileUtil.saveToFile("user_info", jsonObject.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

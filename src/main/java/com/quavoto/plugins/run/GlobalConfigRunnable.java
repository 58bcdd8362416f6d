/*
 * Sets the splash ad count at construction from the value cached in shared preferences, or from
 * the bundled properties if none is cached, and stores it in AppConfig. run fetches control data
 * from a server and caches a new count. That count only takes effect when a later instance is
 * constructed.
 */
package com.quavoto.plugins.run;

import android.text.TextUtils;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.net.NetConnect;
import com.quavoto.plugin.util.LogHelper;

import java.util.Properties;

import org.json.JSONObject;

public class GlobalConfigRunnable implements Runnable {

    private Properties properties;

    public GlobalConfigRunnable() {

        properties = PropertyHelper.readProperty(AppConfig.getContext());

        String splashAdCount = SpUtils.getStringFromSp("splashAdCount", "");
        // An empty cache falls back to the property, with a default of 1.
        if (TextUtils.isEmpty(splashAdCount)) {
            splashAdCount = properties.getProperty("splashAdCount", "1");
        }
        // A non-numeric value is silently ignored, leaving AppConfig.splashAdCount unchanged.
        try {
            AppConfig.splashAdCount = Integer.parseInt(splashAdCount);
        } catch (Exception e) {

        }
    }

    @Override
    public void run() {
        try {
            String url = properties.getProperty("control_url", "https://api.example-union.example/union/game/getcontrol");
            // With no properties set, the query is ?gameid=1000&gchannelid=0009999&version=100.
            url += "?gameid=" + properties.getProperty("appId", "1000");
            url += "&gchannelid=" + properties.getProperty("channelId", "0009999");
            url += "&version=" + properties.getProperty("versionCode", "100");

            String server_data = NetConnect.doExecute(url);
            if (!TextUtils.isEmpty(server_data)) {
                try {
                    JSONObject jsonObject = new JSONObject(server_data);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // If data or info is absent, optJSONObject returns null and the next call
                    // throws; the inner catch logs this and nothing is cached.
                    JSONObject info = data.optJSONObject("info");
                    // optInt returns 0 when the key is missing, so "0" is then stored.
                    int count = info.optInt("splashAdCount");
                    SpUtils.setStringToSp("splashAdCount", "" + count);
                } catch (Exception e) {
                    LogHelper.printE(e.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.printE("GlobalConfigRunnable run: >" + ex.getMessage());
            ex.printStackTrace();
        }
    }
}

/*
 * Applies an ad configuration at construction and refreshes it from the network in run. The
 * constructor uses the last server response cached in shared preferences, or the bundled
 * default_ad.cnf. It passes that response's data object to PluginControlDataCenter and sets the ad
 * log switch. run only caches a fresh response, so the update applies on the next construction.
 */
package com.quavoto.plugins.run;

import android.text.TextUtils;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.DataFileUtil;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.net.NetConnect;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.PluginControlDataCenter;
import com.quavoto.plugins.callbacks.StringResultCB;

import org.json.JSONObject;

public class SDKInitRunnable implements Runnable {

    private StringResultCB mInitResultCallback = null;

    public SDKInitRunnable(StringResultCB initResultCallback) {

        mInitResultCallback = initResultCallback;

        try {
            String last_config = SpUtils.getStringFromSp("last_config", "");
            if (TextUtils.isEmpty(last_config))
                last_config = DataFileUtil.readToString(AppConfig.getContext(), "default_ad.cnf");

            JSONObject json = new JSONObject(last_config);
            JSONObject ret_data = json.optJSONObject("data");
            // ad_swith is read from the top level, not from data. A missing key counts as 1, which
            // enables ad logs.
            AppConfig.isSendAdLog = (json.optInt("ad_swith", 1) == 1);

            PluginControlDataCenter.onGotConfig(ret_data);
        } catch (Exception ex) {
            LogHelper.printE("SDKInitRunnable init: >>" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            // The finally block reports completion with an empty string exactly once, whether or
            // not the config was applied.
            if (mInitResultCallback != null)
                mInitResultCallback.OnResult("");
        }
    }

    @Override
    public void run() {

        String flag = PropertyHelper.readConfig(AppConfig.getContext(), "staticAd", "0");
        // A staticAd value of 1 skips the request and keeps the cached or bundled config.
        if (!flag.equals("1")) {
            try {
                String request_url = PropertyHelper.readConfig(AppConfig.getContext(), "ad_config_url", "");

                JSONObject reqData = new JSONObject();
                reqData.put("ad_ver", 1);

                String server_data = NetConnect.doExecute(request_url, reqData);
                if (!TextUtils.isEmpty(server_data)) {

                    // The response is stored without being parsed; an empty reply keeps the
                    // previous cache.
                    SpUtils.setStringToSp("last_config", server_data);
                }
            } catch (Exception ex) {
                LogHelper.printE("SDKInitRunnable run: >" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
}

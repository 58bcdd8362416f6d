package com.xiaomi.hy.dj.milink;

import android.text.TextUtils;

import com.xiaomi.hy.dj.config.URLConfig;

public class MilinkUtils {

    /** @return the Milink command that serves url, or null when Milink has none */
    public static String getCommand(String url) {
        if (TextUtils.equals(url, URLConfig.LOGIN_URL_INIT)) {
            return "gamesdk.account.init";
        }
        if (TextUtils.equals(url, URLConfig.LOGIN_URL_ANONYMOUS)) {
            return "gamesdk.account.anonymouslogin";
        }
        if (TextUtils.equals(url, URLConfig.VISITOR_URL)) {
            return "gamesdk.account.visitor";
        }
        return null;
    }
}

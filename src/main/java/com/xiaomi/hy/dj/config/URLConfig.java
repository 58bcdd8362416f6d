package com.xiaomi.hy.dj.config;

/**
 * 服务器地址
 */
public class URLConfig {

    public static String LOGIN_URL_INIT;

    public static String LOGIN_URL_ANONYMOUS;

    public static String VISITOR_URL;

    static {
        setHost("https://hysdk.game.xiaomi.com");
    }

    /** points every address at the server at host (scheme, name and port) */
    public static void setHost(String host) {
        LOGIN_URL_INIT = host + "/account/init";
        LOGIN_URL_ANONYMOUS = host + "/account/anonymous/login";
        VISITOR_URL = host + "/account/visitor";
    }
}

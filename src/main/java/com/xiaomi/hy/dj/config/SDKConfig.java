package com.xiaomi.hy.dj.config;

/**
 * A public mutable static that stays false unless a caller sets it.
 */
public class SDKConfig {

    /** talking to the test server */
    public static boolean isTestUrl = false;
}

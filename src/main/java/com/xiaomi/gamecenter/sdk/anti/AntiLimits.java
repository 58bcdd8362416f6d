/*
 * Every field is public and static, so there is one process-wide set of limits; until written,
 * booleans are false, numbers 0 and strings null.
 */
package com.xiaomi.gamecenter.sdk.anti;

/**
 * 防沉迷限制，由初始化接口下发
 */
public class AntiLimits {

    public static boolean supportVisitorMode;

    public static boolean addiction;

    public static boolean jarEnabled;

    public static boolean antiEnabled;

    public static long noGamesBeforeMillisOfDay;

    public static long noGamesAfterMillisOfDay;

    public static long workdayDuration;

    public static long freeDayDuration;

    public static String redirectButtonName;

    public static String redirectUrl;
}

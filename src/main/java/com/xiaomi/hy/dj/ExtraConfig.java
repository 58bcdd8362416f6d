package com.xiaomi.hy.dj;

/**
 * 额外配置
 */
public class ExtraConfig {

    /** requests go over Milink when its connection is ready */
    private static boolean milink = true;

    /**
     * Always true, since nothing in this class changes the private flag.
     */
    public static boolean isMilink() {
        return milink;
    }
}

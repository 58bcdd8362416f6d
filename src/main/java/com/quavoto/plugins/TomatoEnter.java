/*
 * A single public static int field that any code may read and write directly.
 */
package com.quavoto.plugins;

public class TomatoEnter {
    // 当前存活的Activity数量
    public static int ActivityCount = 0;
}

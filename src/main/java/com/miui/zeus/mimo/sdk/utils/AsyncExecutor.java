/*
 * One shared cached thread pool, created at class load, for background work.
 */
package com.miui.zeus.mimo.sdk.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncExecutor {
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();
}

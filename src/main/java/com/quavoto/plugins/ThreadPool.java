/*
 * Creates one cached thread pool on first request; synchronized so concurrent first calls share
 * that single pool.
 */
package com.quavoto.plugins;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static ExecutorService mThreadPool = null;

    public static synchronized ExecutorService getThreadPool() {
        if(mThreadPool == null) {
            mThreadPool = Executors.newCachedThreadPool();
        }
        return mThreadPool;
    }
}

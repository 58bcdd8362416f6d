/*
 * Hands out one shared logger, a ServerLog created lazily on first request.
 */
package com.quavoto.plugins.log;

public class LogManager {
    private static LogBase mLogger = null;

    public static LogBase getLogger() {
        if (mLogger == null) {
            mLogger = new ServerLog();
        }
        return mLogger;
    }

}

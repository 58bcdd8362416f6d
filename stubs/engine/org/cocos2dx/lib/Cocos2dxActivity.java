/*
 * Stand-in for the Cocos game engine's activity (on the example's and the tests' classpath only):
 * runs what is queued for the GL thread at once, on the caller's thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxActivity {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}

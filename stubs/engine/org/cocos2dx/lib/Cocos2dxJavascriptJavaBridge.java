/*
 * Stand-in for the Cocos game engine's JavaScript bridge (on the example's and the tests'
 * classpath only): keeps each script it is given instead of running it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String script) {
        SCRIPTS.add(script);
        return 0;
    }
}

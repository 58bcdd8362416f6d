/*
 * Stand-in for the LayaBox game engine's native bridge (on the example's and the tests' classpath
 * only): keeps each script it is given instead of running it.
 */
package layaair.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConchJNI {
    public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<String>());

    public static void RunJS(String script) {
        SCRIPTS.add(script);
    }
}

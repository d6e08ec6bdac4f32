/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge (org.cocos2dx.lib): no script engine runs here, so each
 * script handed back to JavaScript is kept, in order, for the start command to print.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> SCRIPTS = new ArrayList<>();

    public static synchronized int evalString(String script) {
        SCRIPTS.add(script);
        return 0;
    }
}

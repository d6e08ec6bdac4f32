/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), whose engine and renderer are not part of
 * this project. The game's GL thread is played by the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}

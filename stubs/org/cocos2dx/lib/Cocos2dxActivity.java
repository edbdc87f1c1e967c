/*
 * Stand-in for Cocos2d-x's activity, which a Cocos game's main activity extends. Cocos cannot run
 * here: this one is the start's game activity (so it hands its lifecycle to the SDK like the
 * game's own) with the calls the SDK makes by reflection; runOnGLThread runs the task on the UI
 * thread, as there is no GL thread.
 */
package org.cocos2dx.lib;

import com.GF.framework.GameActivity;

public class Cocos2dxActivity extends GameActivity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void runOnGLThreadSafe(Runnable runnable) {
        runOnUiThread(runnable);
    }
}

// Stand-in for Cocos2d-x's Cocos2dxAccelerometer: would feed motion to the engine; with no engine
// it listens to nothing.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxAccelerometer {
    private boolean enabled;

    public Cocos2dxAccelerometer(Context context) {
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}

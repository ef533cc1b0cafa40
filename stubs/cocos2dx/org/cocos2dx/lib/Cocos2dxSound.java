// Stand-in for Cocos2d-x's Cocos2dxSound: the engine's sound effect player; nothing plays.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxSound {
    public Cocos2dxSound(Context context) {
    }

    public void end() {
    }
}

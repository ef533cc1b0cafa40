// Stand-in for Cocos2d-x's Cocos2dxMusic: the engine's background music player; nothing plays.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxMusic {
    public Cocos2dxMusic(Context context) {
    }

    public void end() {
    }
}

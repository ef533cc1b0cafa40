// Stand-in for the VAP anim player's AnimViewPlayManager: holds the app-wide play callback.
package com.tencent.qgame.animplayer;

public final class AnimViewPlayManager {
    public static IAnimViewCallback mAnimViewCallback;

    private AnimViewPlayManager() {
    }
}

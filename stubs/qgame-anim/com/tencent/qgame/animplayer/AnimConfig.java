// Stand-in for the VAP anim player's AnimConfig: facts about an animation file.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    public int version;
    public int totalFrames;
    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;
    public int fps;
    public boolean isMix;
}

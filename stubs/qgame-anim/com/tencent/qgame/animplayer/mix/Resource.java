// Stand-in for the VAP anim player's Resource: one image or text slot of a mixed animation.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {
    public String id = "";
    public String type = "";
    public String tag = "";
    public Bitmap bitmap;
}

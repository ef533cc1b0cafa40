// Stand-in for the VAP anim player's IAnimViewCallback: app-wide play notices per file.
package com.tencent.qgame.animplayer;

import java.io.File;

public interface IAnimViewCallback {
    void onStarted(File file);

    void onVideoRender(File file);

    void onVideoComplete(File file);
}

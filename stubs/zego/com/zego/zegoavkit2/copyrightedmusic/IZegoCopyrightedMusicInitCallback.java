// Stand-in for ZEGO's IZegoCopyrightedMusicInitCallback: result of a copyrighted-music request.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicInitCallback {
    void onInitCallback(int errorCode);
}

// Stand-in for ZEGO's IZegoCopyrightedMusicRequestAccompanimentCallback: result of a copyrighted-music request.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicRequestAccompanimentCallback {
    void onRequestAccompanimentCallback(int errorCode, String resource);
}

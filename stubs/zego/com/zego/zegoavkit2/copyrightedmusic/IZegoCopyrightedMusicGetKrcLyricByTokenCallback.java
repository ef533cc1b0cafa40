// Stand-in for ZEGO's IZegoCopyrightedMusicGetKrcLyricByTokenCallback: result of a copyrighted-music request.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicGetKrcLyricByTokenCallback {
    void onGetKrcLyricByTokenCallback(int errorCode, String lyrics);
}

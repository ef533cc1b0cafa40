// Stand-in for ZEGO's IZegoCopyrightedMusicGetStandardPitchCallback: result of a copyrighted-music request.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicGetStandardPitchCallback {
    void onGetStandardPitchCallback(int errorCode, String pitch);
}

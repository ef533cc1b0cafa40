// Stand-in for ZEGO's IZegoCopyrightedMusicDownloadCallback: result of a copyrighted-music request.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicDownloadCallback {
    void onDownloadCallback(int errorCode);
}

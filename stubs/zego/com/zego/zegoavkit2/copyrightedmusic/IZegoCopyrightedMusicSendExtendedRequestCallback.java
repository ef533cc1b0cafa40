// Stand-in for ZEGO's IZegoCopyrightedMusicSendExtendedRequestCallback: result of a copyrighted-music request.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicSendExtendedRequestCallback {
    void onSendExtendedRequestCallback(int errorCode, String command, String result);
}

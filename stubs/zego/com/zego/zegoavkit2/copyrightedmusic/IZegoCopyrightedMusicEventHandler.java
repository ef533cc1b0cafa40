// Stand-in for ZEGO's IZegoCopyrightedMusicEventHandler: download progress and pitch updates.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicEventHandler {
    void onDownloadProgressUpdate(String resourceID, float progressRate);

    void onCurrentPitchValueUpdate(String resourceID, int currentDuration, int pitchValue);
}

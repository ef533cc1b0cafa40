// Stand-in for ZEGO's ZegoMediaPlayer: no player is present; start answers with a play error.
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;

public class ZegoMediaPlayer {
    public static final int PlayerTypePlayer = 0;
    public static final int PlayerTypeAux = 1;
    /** Error code the callbacks get: no player is available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoMediaPlayerCallback callback;
    private IZegoMediaPlayerWithIndexCallback indexCallback;
    private int index;

    public void init(int playerType) {
    }

    public void init(int playerType, int playerIndex) {
        index = playerIndex;
    }

    public void uninit() {
        callback = null;
        indexCallback = null;
    }

    public void setCallback(IZegoMediaPlayerCallback cb) {
        callback = cb;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback cb) {
        indexCallback = cb;
    }

    public void setView(Object view) {
    }

    public void setVolume(int volume) {
    }

    public void setPlayVolume(int volume) {
    }

    public void setPublishVolume(int volume) {
    }

    public void setPlayerType(int type) {
    }

    public void setAudioStream(int streamIndex) {
    }

    public void setAudioPublishStream(int streamIndex) {
    }

    /**
     * Plays nothing, unlike ZEGO's player, which plays the file at path. Instead fail() posts
     * onPlayError(ERROR_NOT_AVAILABLE) to the main looper, for whichever callbacks were set at
     * this call.
     */
    public void start(String path, boolean repeat) {
        fail();
    }

    public void startCopyrightedMusic(String resourceID, long startPosition) {
        fail();
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    private void fail() {
        final IZegoMediaPlayerCallback cb = callback;
        final IZegoMediaPlayerWithIndexCallback icb = indexCallback;
        main.post(() -> {
            if (cb != null) {
                cb.onPlayError(ERROR_NOT_AVAILABLE);
            }
            if (icb != null) {
                icb.onPlayError(ERROR_NOT_AVAILABLE, index);
            }
        });
    }
}

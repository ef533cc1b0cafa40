// Stand-in for ijkplayer's IMediaPlayer: the player type the app's video views drive.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

/**
 * Declares only a small part of the methods and listeners in ijkplayer's IMediaPlayer.
 */
public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    void setSurface(Surface surface);

    void setDataSource(String path) throws IOException;

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setVolume(float leftVolume, float rightVolume);

    boolean isPlaying();

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();
}

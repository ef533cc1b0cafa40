// Stand-in for ijkplayer's IjkMediaPlayer: the native player is not present, so nothing is loaded
// or profiled and nothing plays: a stream is taken but never reported prepared.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

public class IjkMediaPlayer implements IMediaPlayer {
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDataSource(String path) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    /** Without the native player no stream opens, so there is no playing error to report either. */
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /** Nothing is ever prepared, so nothing plays. */
    @Override
    public boolean isPlaying() {
        return false;
    }

    /** Without the native player no stream opens, so the prepared listener is never called. */
    @Override
    public void prepareAsync() {
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }
}

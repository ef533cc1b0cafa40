// Stand-in for ijkplayer's IMediaPlayer: the player type the app's video views drive.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    void setSurface(Surface surface);
}

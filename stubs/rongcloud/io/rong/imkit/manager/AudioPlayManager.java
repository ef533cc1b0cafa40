// Stand-in for RongCloud IM kit's AudioPlayManager: plays one voice clip at a time with android.media.MediaPlayer.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startPlay(Context context, Uri uri, IAudioPlayListener playListener) {
        stopPlay();
        if (context == null || uri == null) return;
        // Playback starts as soon as the clip is prepared. There is no audio focus request and no
        // proximity-sensor switch to the earpiece, both of which the kit's manager does.
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context.getApplicationContext(), uri);
            mp.setOnCompletionListener(done -> finish(mp, true));
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            Log.e("AudioPlayManager", "cannot play " + uri, e);
            mp.release();
            return;
        }
        player = mp;
        playingUri = uri;
        listener = playListener;
        if (listener != null) listener.onStart(uri);
    }

    public synchronized void stopPlay() {
        if (player != null) finish(player, false);
    }

    private synchronized void finish(MediaPlayer mp, boolean completed) {
        if (mp != player) return;
        Uri uri = playingUri;
        IAudioPlayListener l = listener;
        try {
            mp.stop();
        } catch (IllegalStateException ignored) {
            // already stopped
        }
        mp.release();
        player = null;
        playingUri = null;
        listener = null;
        if (l != null) {
            if (completed) l.onComplete(uri);
            else l.onStop(uri);
        }
    }

    public synchronized boolean isPlaying() {
        return player != null;
    }

    public synchronized Uri getPlayingUri() {
        return playingUri;
    }

    public boolean isInNormalMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null || am.getMode() == AudioManager.MODE_NORMAL;
    }

    public boolean isInVOIPMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}

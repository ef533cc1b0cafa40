/*
 * Loops playback: when a track ends, the adapter's player rewinds to the start and plays again.
 */
package com.faceunity.ui.adapter;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    EffectRecyclerAdapter adapter;

    @Override
    public void onCompletion(MediaPlayer mp) {
        adapter.mediaPlayer.seekTo(0);
        adapter.mediaPlayer.start();
    }
}

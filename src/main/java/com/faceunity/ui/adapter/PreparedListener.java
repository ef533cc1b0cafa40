/*
 * When the adapter's player is prepared, starts playback and schedules the 50 ms position loop.
 * The adapter field must be set first.
 */
package com.faceunity.ui.adapter;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    EffectRecyclerAdapter adapter;

    @Override
    public void onPrepared(MediaPlayer mp) {
        adapter.mediaPlayer.start();
        adapter.handler.postDelayed(adapter.progressRunnable, 50);
    }
}

/*
 * Takes MediaPlayer buffering progress and ignores every reported percentage.
 */
package com.faceunity.ui.adapter;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}

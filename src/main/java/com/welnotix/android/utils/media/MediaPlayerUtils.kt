package com.welnotix.android.utils.media

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log

/**
 * Plays one audio clip from the network (a voice introduction in a list): start() loads the path
 * set last and plays it to its end; stop() ends it early. The listener hears each step.
 */
class MediaPlayerUtils {

    private var player: MediaPlayer? = null
    private var netPath: String? = null
    private var listener: MediaPlayFunctionListener? = null

    /** True from start() until the clip ends or stop(), while loading as well. */
    var isPlaying: Boolean = false
        private set

    fun setNetPath(path: String?) {
        netPath = path
    }

    fun setMediaPlayFunctionListener(listener: MediaPlayFunctionListener?) {
        this.listener = listener
    }

    fun start() {
        val path = netPath
        release()
        listener?.reset()
        if (path.isNullOrEmpty()) {
            return
        }
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        isPlaying = true
        try {
            mediaPlayer.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build())
            mediaPlayer.setDataSource(path)
            mediaPlayer.setOnPreparedListener {
                listener?.prepared()
                it.start()
                listener?.start()
            }
            mediaPlayer.setOnCompletionListener { stop() }
            mediaPlayer.setOnErrorListener { _, what, extra ->
                Log.w(TAG, "play $path failed: $what/$extra")
                stop()
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Log.w(TAG, "play $path", e)
            stop()
        }
    }

    /** Ends the clip, if one is loading or playing, and tells the listener. */
    fun stop() {
        if (player == null) {
            return
        }
        release()
        listener?.stop()
    }

    private fun release() {
        val mediaPlayer = player ?: return
        player = null
        isPlaying = false
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
        } catch (e: IllegalStateException) {
            Log.w(TAG, "stop", e)
        }
        mediaPlayer.release()
    }

    companion object {
        private const val TAG = "MediaPlayerUtils"
    }
}

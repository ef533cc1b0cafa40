/*
 * Provides an open base for Zego media player callbacks with an index, so a subclass overrides
 * only the events it needs. Start, pause, stop, resume, error, video and audio begin, end, buffer
 * and seek events are logged by name under one tag, without the player index or error code. The
 * remaining callbacks do nothing.
 */
package com.welnotix.android.utils.zegoPlayer

import android.graphics.Bitmap
import com.welnotix.android.sdk.lib.util.LogUtils
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback

open class BaseIZegoMediaPlayerWithIndexCallback : IZegoMediaPlayerWithIndexCallback {
    /**
     * The shared log tag for every logging callback; subclasses that call super inherit it.
     */
    val TAG = "ZegoMusicManager"

    override fun onProcessInterval(timestamp: Long, playerIndex: Int) {

    }

    override fun onPlayStart(playerIndex: Int) {
        LogUtils.i(TAG, "onPlayStart")
    }

    override fun onPlayPause(playerIndex: Int) {
        LogUtils.i(TAG, "onPlayPause")
    }

    override fun onPlayStop(playerIndex: Int) {
        LogUtils.i(TAG, "onPlayStop")
    }

    override fun onPlayResume(playerIndex: Int) {
        LogUtils.i(TAG, "onPlayResume")
    }

    /**
     * Logs only the event name, so a subclass that needs errorCode must override this.
     */
    override fun onPlayError(errorCode: Int, playerIndex: Int) {
        LogUtils.i(TAG, "onPlayError")
    }

    override fun onVideoBegin(playerIndex: Int) {
        LogUtils.i(TAG, "onVideoBegin")
    }

    override fun onAudioBegin(playerIndex: Int) {
        LogUtils.i(TAG, "onAudioBegin")
    }

    override fun onPlayEnd(playerIndex: Int) {
        LogUtils.i(TAG, "onPlayEnd")
    }

    override fun onBufferBegin(playerIndex: Int) {
        LogUtils.i(TAG, "onBufferBegin")
    }

    override fun onBufferEnd(playerIndex: Int) {
        LogUtils.i(TAG, "onBufferEnd")
    }

    override fun onLoadComplete(playerIndex: Int) {

    }

    override fun onSeekComplete(errorCode: Int, millisecond: Long, playerIndex: Int) {
        LogUtils.i(TAG, "onSeekComplete")
    }

    override fun onMediaPlayerVideoSizeChanged(width: Int, height: Int, playerIndex: Int) {

    }

    override fun onSnapshot(bitmap: Bitmap?, playerIndex: Int) {

    }

    override fun onReadEOF(playerIndex: Int) {

    }

    override fun onRenderingProcessInterval(timestamp: Long, playerIndex: Int) {

    }
}

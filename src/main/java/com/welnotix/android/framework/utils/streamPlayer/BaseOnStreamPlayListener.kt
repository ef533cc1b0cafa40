/*
 * No-op implementation of every onStreamPlayListener callback, so a subclass overrides only the
 * events it needs before being passed to addListener.
 */
package com.welnotix.android.framework.utils.streamPlayer

open class BaseOnStreamPlayListener : onStreamPlayListener {
    override fun onPlayingChanged(playing: Boolean) {
    }

    override fun onDecoderInfo(streamId: String?, isIsSupportHardWare: Boolean) {
    }

    override fun onPlayError(code: Int, message: String?) {
    }

    override fun onPlayEvent(code: Int, description: String?) {
    }

    override fun onVideoSizeChanged(streamId: String?, width: Int, height: Int) {
    }
}

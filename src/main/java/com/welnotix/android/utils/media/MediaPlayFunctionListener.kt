package com.welnotix.android.utils.media

/** What MediaPlayerUtils tells of its clip: set anew, ready, playing, paused, ended or stopped. */
interface MediaPlayFunctionListener {
    fun reset()
    fun prepared()
    fun start()
    fun pause()
    fun stop()
}

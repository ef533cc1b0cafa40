package com.welnotix.android.utils.anim

import com.tencent.qgame.animplayer.AnimView
import java.io.File

/**
 * 播放本地 mp4 特效。The view's own listener hears how the play ends; onFileMissing runs when there
 * is no file to play, so the caller can go on at once.
 */
object Mp4Manager {

    fun playFileMp4(file: File, view: AnimView, loopCount: Int, onFileMissing: () -> Unit) {
        if (!file.exists()) {
            onFileMissing()
            return
        }
        view.setLoop(loopCount)
        view.startPlay(file)
    }
}

/*
 * Defines the contract a streaming backend implements: the room session through loginRoom,
 * switchRoom and loginOut, playing and stopping remote streams by id, and controls for volume,
 * role, audio and video. AbstractStreamPlayer supplies the session and timing bookkeeping behind
 * it.
 */
package com.welnotix.android.utils.streamPlayer

import com.welnotix.android.modules.live.ROOMROLE

interface StreamPlayer {
    fun switchRoom(roomId: String)

    fun loginRoom(roomId: String)

    fun loginOut()

    /**
     * @param streamId  流ID
     * @param surface   视频流展示的view
     * @param enableVideo   是否开启视频
     */
    fun startPlayingStream(streamId: String, surface: Any?, enableVideo: Boolean = true, streamOption: StreamOption? = null)

    fun stopPlayingStream(streamId: String)

    fun stopAllPlayingStream()
    /**
     * 设置本地播放音量
     */
    fun setPlayVolume(volume: Int)
    /**
     * 设置角色
     */
    fun setBroadCastRole(role: ROOMROLE)

    fun enableAduio(enable:Boolean)
    fun enableAduio(enable:Boolean,streamId:String)
    fun enableVideo(enable:Boolean)
    fun enableRemoteVideo(enable: Boolean)
}

/*
 * Lists the callbacks a stream player delivers to observers: room login result, kick-out,
 * disconnection, single-room pull status, multi-room layout changes and the first frame's size.
 */
package com.welnotix.android.utils.streamPlayer

interface onStreamPlayListener {
    fun onLoginRoomStatus(success: Boolean)

    fun onKickOut(reason: Int, roomID: String?)

    fun onDisConnect(errorCode: Int, roomID: String?)

    /**
     * onStreamPull 表示对单房间拉流状态的监听
     */
    fun onStreamPull(stream: String?, success: Boolean, statusCode:Int)

    /**
     * 表示多房间的布局状态
     */
    fun onStreamUpdated()

    /**
     * 表示多房间单个房间对应视频大小会变化
     */
    fun onFirstStreamArrive(streamID: String?, width: Int, height: Int)

}

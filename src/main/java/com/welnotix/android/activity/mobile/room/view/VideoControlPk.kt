/*
 * Declares what a PK seat view must offer: its video surface, member data with a progress value,
 * video or audio display, mic control, and PK state, score and top-rank display.
 */
package com.welnotix.android.activity.mobile.room.view

import android.view.TextureView

import com.welnotix.android.cloudapi.result.StageRoomInfoResult

interface VideoControlPk {

    fun findVideoView(): TextureView?

    fun onData(data: StageRoomInfoResult.MembersBean?,progress:Int)

    fun checkFollow()

    fun starPositionEmpty()

    fun showVideo()

    fun showAudio()

    fun resetStatue()

    fun controlMic(open: Boolean)

    fun showPkState(state: Int,result:Long)

    fun showPkNum(pkNum: Long,showAnim: Boolean)

    fun showPkTop(state:Int)
}

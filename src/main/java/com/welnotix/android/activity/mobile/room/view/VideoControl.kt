/*
 * Callbacks that a stream publish/play controller calls on the room UI. They find or swap
 * TextureViews per stream id, show Zego sound levels, rank changes and stage member data, switch
 * between video and audio display, and toggle the mic and the star lock.
 */
package com.welnotix.android.activity.mobile.room.view

import android.view.TextureView

import com.welnotix.android.cloudapi.data.RankChangeData
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo

/**
 * 推拉流过程中需要回调的方法
 */
interface VideoControl {
    fun findVideoView(): TextureView?
    fun findVideoViewByDel(): TextureView?
    fun changeVideoView(taget: TextureView, stramId: Long)
    fun checkFollow()
    fun showSoundLevel(zegoSoundLevelInfos: Array<out ZegoSoundLevelInfo?>?)
    fun showRankData(data: RankChangeData)
    fun showVideo()
    fun showAudio()
    fun onData(data: StageRoomInfoResult.MembersBean?)
    fun controlMic(open: Boolean)
    fun lockStar(lock: Boolean)
    fun showAdd(url: String)

}

/*
 * Declares the audio/video calls exposed through RouterServiceManager.zegoService, covering room
 * login, publishing, stream playback, device toggles and volume reporting. Only Android views,
 * strings, numbers and callbacks cross this boundary, so callers need no streaming engine types.
 */
package com.welnotix.android.router.service

import android.view.View
import com.alibaba.android.arouter.facade.template.IProvider
import com.welnotix.android.utils.data.AudioVolumeInfo
import com.welnotix.android.utils.streamPlayer.onStreamPlayListener

interface ZegoService:IProvider {

    //显示美颜弹窗
    fun showBeautyDialog()
    /**
     * 自动推流检查流程
     *
     * @param previewView 推流显示控件
     * @param uid 房间id
     * @param onCall 除开推流和登录流程外做了什么操作
     *
     */
    fun autoPublishVideo(previewView: View, uid:String, onCall: () -> Unit)

    fun publishAudio(previewView: View, uid:String, onCall: () -> Unit)
    fun login(roomId:String)
    fun stopPublish()

    /**
     * streamView is Any?, so null is accepted and its type is left for the implementation to
     * check.
     */
    fun startStream(roomId:String, streamView: Any?)

    fun stopStream(roomId:String)

    fun destroy()

    fun isPublish():Boolean

    fun updateZegoAvConfig(width:Int, height:Int, bitrate:Int)

    fun setPreviewView(previewview: View)

    fun startHeartbeat()

    fun onAudioVolumeChange(cb: ((List<AudioVolumeInfo>) -> Unit))

    fun video(enable:Boolean)

    fun audio(enable:Boolean)

    /**
     * Remove the listener later with the same instance through removeStreamPlayListener.
     */
    fun addStreamPlayListener(onStream: onStreamPlayListener)

    fun removeStreamPlayListener(onStream: onStreamPlayListener)

    fun enable3A(enable:Boolean)

    fun preViewDialog(hasPublishingStream: View, blOnVideo: () -> Unit, destroyVideo: () -> Unit)
}

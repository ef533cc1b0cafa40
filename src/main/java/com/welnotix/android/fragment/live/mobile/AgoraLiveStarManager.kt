/*
 * Drives the streamer side of a live room through the VideoManager singleton. requestLive logs
 * out, gets star login data through AgoraHelper, joins the channel and then calls requestLiveInfo.
 * Preview needs setPreviewView to have stored a TextureView first. startCameraPreview then starts
 * the preview, pushes encoder size and bitrate, and sets isPreview and isInitCamera;
 * stopCameraPreview clears isPreview. Mic, mirroring and camera switching are each one applyConfig
 * call.
 */
package com.welnotix.android.fragment.live.mobile

import android.view.TextureView
import android.view.View

import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.VideoEncoderData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.agora.AgoraHelper
import com.welnotix.android.utils.ext.toast

/**
 * 主播端负责视频流的推出和接入
 */
class AgoraLiveStarManager:LiveStarManager(){

    val TAG = "AgoraLiveStarManager"

    private var previewView: TextureView? = null

    private var videoSwitch = true // 摄像头的开关

    /**初始化Config*/
    override fun initConfig() {

    }

    /** 开始推流 */
    override fun publishStream() {

    }

    override fun setPreviewView(view: View?) {
        LogUtils.i(TAG, "setPreviewView $view  isPreview: $isPreview")
        previewView = view as TextureView
        view.setTag(com.welnotix.android.R.id.tag_keep, 1)
    }

    override fun findCameras() {
    }


    /**
     * Any earlier session is logged out before the new login. A null login result, channel name or
     * token falls back to an empty string. A false return from login shows the failure toast
     * instead of requesting live info.
     */
    override fun requestLive(roomId: String?) {
        VideoManager.getInstance().logout()
        AgoraHelper.starLogin {
            if (!(VideoManager.getInstance() as PartyVideoInterface).
                    login(UserUtils.userId, it?.channelName?:"", it?.roomToken?:"", true)) {
                toast("开播失败,请稍候重试～")
            } else {
                requestLiveInfo("", "", "", "")
            }
        }
    }

    override fun startCameraPreview() {
        LogUtils.i(TAG, "startCameraPreview")
        // With no stored preview view the method returns here, so neither the encoder config nor
        // the flags change.
        VideoManager.getInstance().startPreView(previewView ?: return)
        updateAvConfig()
        isPreview = true
        isInitCamera = true
    }

    private fun updateAvConfig(){
        val config = PropertiesUtils.getMeMeZegoAvConfig()
        val encoderData = VideoEncoderData().apply {
            encodeHeight = config.height
            encodeWidth = config.width
            bitrate = config.videoBitrate
        }
        VideoManager.getInstance().applyConfig(Config.ENCODER, encoderData)
    }

    override fun sdkLogout() {
        VideoManager.getInstance().logout()
    }

    override fun initCamera() {

    }

    override fun setEnableVideoMirrorMode(bFlag: Boolean) {
        LogUtils.i(TAG, "setEnableVideoMirrorMode $bFlag")
        VideoManager.getInstance().applyConfig(Config.VIDEO_MIRRORING, null)
    }

    override fun setEnableMic(bFlag: Boolean) {
        LogUtils.i(TAG, "setEnableMic $bFlag")
        // The AUDIO config is given the negated flag, so enabling the mic passes false, while
        // micState keeps the flag as given.
        VideoManager.getInstance().applyConfig(Config.AUDIO, !bFlag)
        micState = bFlag
    }

    override fun switchCamera() {
        VideoManager.getInstance().applyConfig(Config.VIDEO_SWITCH, !videoSwitch)
    }

    override fun stopCameraPreview() {
        LogUtils.i(TAG, "stopCameraPreview")
        isPreview = false
        VideoManager.getInstance().stopPreView()
    }
}

/*
 * Receives the RTC engine's event callbacks, logs most of them, and forwards a few to lambdas that
 * callers register through the setters. The forwarded callbacks are user joined, user offline,
 * first remote video frame, volume indications and a one-shot screen-capture callback. Four of the
 * listeners default to no-op lambdas, so the engine callbacks can invoke them without null checks,
 * and clearCallBack returns them to that state. Connection changes whose reason is a token problem
 * broadcast a refresh request through DataChangeNotification. The joined flag records a successful
 * channel join for callers that poll it.
 */
package com.valmenix.rtc.agora

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.data.AudioVolumeInfo as VolumeInfo
import com.welnotix.android.utils.ext.debugToast
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine

class RtcEngineEventHandlerImpl : IRtcEngineEventHandler() {
    var TAG = "RtcEngineEventHandlerImpl"

    /**
     * Only stored and returned through getCheckAliveTime and setCheckAliveTime; no engine callback
     * in this class reads or changes it.
     */
    private var checkAliveTime = 0
    /**
     * Set to true in onJoinChannelSuccess; no method in this class sets it back to false,
     * including onLeaveChannel and clearCallBack.
     */
    var joined = false

    /**
     * 收麦回调
     */
    private var onAudioVolumeChange: ((List<VolumeInfo>) -> Unit) = {}

    /**
     * Receives (uid, elapsed) from onUserJoined; it is invoked directly inside the engine
     * callback, not posted to another thread.
     */
    private var userJoined:((Int, Int) -> Unit) = { _: Int, _: Int ->}

    /**
     * Receives (uid, reason) from onUserOffline; calling setUserOffline again replaces the
     * previous listener, so only one is held at a time.
     */
    private var userOffline:((Int, Int) -> Unit) = { _:Int, _: Int ->}

    /**
     * Receives (uid, width, height, elapsed) from onFirstRemoteVideoFrame; it is the only listener
     * here that is dispatched through Manager.instance().executeMain.
     */
    private var userFirstFrame:((Int, Int, Int, Int) -> Unit) = { _:Int, _:Int, _: Int, _: Int ->}

    /**
     * 打开屏幕
     */
    private var videoScreen: (() -> Unit)? = null

    override fun onLocalAudioStateChanged(state: Int, error: Int) {
        super.onLocalAudioStateChanged(state, error)
        LogUtils.e(TAG, "onError code $error message ${RtcEngine.getErrorDescription(state)}")
    }

    override fun onAudioPublishStateChanged(
        channel: String?,
        oldState: Int,
        newState: Int,
        elapseSinceLastState: Int
    ) {
        super.onAudioPublishStateChanged(channel, oldState, newState, elapseSinceLastState)
        LogUtils.i(
            TAG,
            "onAudioPublishStateChanged channel:$channel oldState:$oldState newState:$newState elapseSinceLastState:$elapseSinceLastState"
        )
    }

    /**
     * Does not call super; it shows a debug toast and logs the code together with the engine's own
     * description of it.
     */
    override fun onError(err: Int) {
        "rtc onError $err".debugToast()
        LogUtils.e(TAG, "onError code $err message ${RtcEngine.getErrorDescription(err)}")
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        super.onUserMuteAudio(uid, muted)
        LogUtils.i(TAG, "onUserMuteAudio uid:$uid muted:$muted")

    }


    override fun onLeaveChannel(stats: RtcStats?) {
        super.onLeaveChannel(stats)
        LogUtils.i(TAG, "local user leaveChannel!  users ${stats?.users} ")
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        LogUtils.i(TAG, "onJoinChannelSuccess channel $channel uid $uid")
        joined = true
    }


    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
        LogUtils.i(TAG, "onRemoteVideoStateChanged->$uid, state->$state, reason->$reason")
    }


    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        "rtc onUserJoined $uid".debugToast()
        LogUtils.i(TAG, "onUserJoined->$uid")
        // Runs after the debug toast and log, so a listener that throws does not suppress them.
        userJoined.invoke(uid, elapsed)
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        super.onTokenPrivilegeWillExpire(token)
        LogUtils.i(TAG, "onTokenPrivilegeWillExpire token:$token")
    }

    override fun onEncryptionError(errorType: Int) {
        super.onEncryptionError(errorType)
        LogUtils.i(TAG, "onEncryptionError errorType:$errorType")
    }

    override fun onAudioVolumeIndication(
        speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
        totalVolume: Int
    ) {
        // Converts the engine's volume entries into the app's VolumeInfo type, widening uid from
        // Int to Long; for example speakers [{uid 7, volume 120}] becomes [VolumeInfo(uid = 7L,
        // volume = 120)].
        super.onAudioVolumeIndication(speakers, totalVolume)
        //收麦回调
        val list = mutableListOf<VolumeInfo>()
        // A null speakers array yields an empty list, which is still delivered to the listener.
        speakers?.forEach {
            list.add(VolumeInfo().apply {
                this.volume = it.volume
                this.uid = it.uid.toLong()
            })
        }
        onAudioVolumeChange.invoke(list)
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        LogUtils.i(TAG, "user $uid offline! reason:$reason")
        // Forwards the engine's reason code unchanged; no mapping or filtering is applied here.
        userOffline.invoke(uid, reason)
    }



    override fun onLocalAudioStats(localAudioStats: LocalAudioStats?) {
    }

    override fun onRemoteAudioStats(remoteAudioStats: RemoteAudioStats?) {
    }

    override fun onRemoteVideoStats(remoteVideoStats: RemoteVideoStats?) {
        val tag = this.TAG
        val format = String.format(
            ("onRemoteVideoStats user  ${remoteVideoStats?.uid} width: ${remoteVideoStats?.width} " +
                    "height: ${remoteVideoStats?.height}" +
                    "  receivedBitrate :${remoteVideoStats?.receivedBitrate}"
                    )
        )
        LogUtils.releaseOnly(tag, format)
    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        if (txQuality >= 4 || rxQuality >= 4) {
            LogUtils.releaseOnly(TAG, "onNetworkQuality->uid :${uid}  上行：${txQuality}   下行：${rxQuality}")
        } else {
            LogUtils.releaseOnly(TAG, "onNetworkQuality->uid :${uid}  上行：${txQuality}   下行：${rxQuality}")
        }
    }


    fun getCheckAliveTime(): Int {
        return checkAliveTime
    }

    fun setCheckAliveTime(checkAliveTime: Int) {
        this.checkAliveTime = checkAliveTime
    }

    override fun onRtcStats(rtcStats: RtcStats?) {
        val tag = this.TAG
        LogUtils.releaseOnly(tag, "onRtcStats->  rxVideoBytes: ${rtcStats?.rxVideoBytes}")
    }


    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, otherwise failed
        val showToast = when (state) {
            3 -> "网络已连接"
            1 -> "网络连接断开"
            4 -> "重新建立网络连接中"
            2 -> "建立网络连接中"
            else -> "网络连接失败"
        }

        // 8 invalid token, 9 token expired
        val shouldGetToken =
            (reason == 8) || (reason == 9)
        // The refresh notification depends only on reason, so it is sent whatever the new
        // connection state is.
        if (shouldGetToken) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NEED_REFRESH_AGORA_TOKEN)
        }

        val shouldLogReleaseOnly =
            (state == 1) || (state == 4)
        if (shouldLogReleaseOnly) {
            LogUtils.i(TAG, "onConnectionStateChanged: $showToast  reason:$reason")
        } else {
            LogUtils.i(TAG, "onConnectionStateChanged: $showToast  reason:$reason")
        }

    }

    fun getOnAudioVolumeChange(): (List<VolumeInfo>) -> Unit {
        return onAudioVolumeChange
    }

    /**
     * Replaces any previously registered volume listener; passing {} is equivalent to clearing it.
     */
    public fun setOnAudioVolumeChange(onAudioVolumeChange: (List<VolumeInfo>) -> Unit) {
        this.onAudioVolumeChange = onAudioVolumeChange
    }


    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
        LogUtils.i(TAG, "onFirstRemoteVideoFrame->$uid")
        // The listener is handed to executeMain rather than invoked inline, so it may run after
        // this callback has already returned.
        Manager.instance().executeMain {
            userFirstFrame.invoke(uid, width, height, elapsed)
        }
    }

    override fun onLocalVideoStats(source: Constants.VideoSourceType?, stats: LocalVideoStats?) {
        super.onLocalVideoStats(source, stats)
        // Only the primary screen-capture source is checked; camera and other sources are ignored.
        if (source == Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY) {
            // A positive encoded width marks the first stats report with real encoded output; the
            // callback then fires and is cleared so later reports do nothing until setVideoScreen
            // is called again.
            if (stats!!.encodedFrameWidth > 0) {
                videoScreen?.invoke()
                videoScreen = null
            }
        }
    }

    /**
     * Restores the four listeners to no-op lambdas so later engine callbacks stay harmless;
     * videoScreen and joined keep their current values.
     */
    fun clearCallBack() {
        onAudioVolumeChange = {}
        userJoined = { _: Int, _: Int -> }
        userOffline = { _: Int, _: Int -> }
        userFirstFrame = { _: Int, _: Int, _: Int, _: Int -> }
    }

    fun getUserJoined(): (Int, Int) -> Unit {
        return userJoined
    }

    fun setUserJoined(userJoined: (Int, Int) -> Unit) {
        this.userJoined = userJoined
    }

    fun getUserOffline(): (Int, Int) -> Unit {
        return userOffline
    }

    fun setUserOffline(userOffline: (Int, Int) -> Unit) {
        this.userOffline = userOffline
    }

    fun getUserFirstFrame(): (Int, Int, Int, Int) -> Unit {
        return userFirstFrame
    }

    fun setUserFirstFrame(userFirstFrame: (Int, Int, Int, Int) -> Unit) {
        this.userFirstFrame = userFirstFrame
    }

    fun getVideoScreen(): (() -> Unit)? {
        return videoScreen
    }

    fun setVideoScreen(videoScreen: (() -> Unit)?) {
        this.videoScreen = videoScreen
    }


}

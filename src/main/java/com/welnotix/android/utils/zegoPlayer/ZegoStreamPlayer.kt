/*
 * Plays live-room streams through the Zego live-room SDK under the AbstractStreamPlayer contract.
 * It logs into or switches rooms, starts and stops pulling streams, and sets playback volume
 * either for all streams or for one. Every SDK call goes through the single zegoLiveRoom held by
 * ZegoApiManager, so the player, room and live-event callbacks set when a stream starts are shared
 * by all streams: each later start registers new ones, and stopPlayingStream clears them. Callback
 * results go to playListenerList, to the StreamOption's streamListener, to DataChangeNotification
 * for room refresh and video-break loading, and to SensorsUtils, MemeReporter and ZegoLogHelper
 * for reporting. Login and room switch both end in loginCompletionAction, whose timestamps feed
 * one first-frame report per stream.
 */
package com.welnotix.android.utils.zegoPlayer

import android.view.SurfaceView
import android.view.TextureView

import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.modules.live.VIDEO_BREAK_END
import com.welnotix.android.modules.live.VIDEO_BREAK_START
import com.welnotix.android.modules.live.ROOMROLE
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.PreferenceUtil
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.ZegoLogHelper
import com.welnotix.android.utils.ZegoPlayStreamQualityHelper
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.ZEGO_INIT
import com.welnotix.android.utils.report.ZEGO_LOGIN
import com.welnotix.android.utils.report.ZEGO_LOGIN_FAIL
import com.welnotix.android.utils.report.ZEGO_LOGIN_SUCCESS
import com.welnotix.android.utils.report.ZEGO_STREAM
import com.welnotix.android.utils.report.ZEGO_STREAM_L3
import com.welnotix.android.utils.report.onKickOut
import com.welnotix.android.utils.streamPlayer.AbstractStreamPlayer
import com.welnotix.android.utils.streamPlayer.StreamOption
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo

import java.util.HashMap

/**
 * Constructing with login = true joins the current LiveCommonData room at once through switchRoom,
 * except when isSelfRoomLive() is true; otherwise the caller must call loginRoom or switchRoom
 * before room callbacks can arrive.
 */
class ZegoStreamPlayer(var login: Boolean = false) : AbstractStreamPlayer() {
    /**
     * Per-stream audio choice from enableAduio(enable, streamId), keyed by stream id; true means
     * audible (volume 100) and false means silenced. The first-frame callback in
     * startPlayingStream applies it again, stopPlayingStream removes the entry and
     * stopAllPlayingStream clears all entries.
     */
    private val muteAudioUsers = mutableMapOf<String, Boolean>()

    /**
     * Runs once per instance: it sets the audience role, makes sure the SDK is initialised, and
     * only then may switch rooms, because the room call needs an initialised SDK.
     */
    init {
        // 角色：2 观众，1 主播
        role = 2
        // Initialises the SDK only if ZegoApiManager reports it is not yet initialised, so several
        // player instances do not initialise it twice.
        if (!ZegoApiManager.getInstance().hasInitSDK()) {
            ZegoApiManager.getInstance().initSDK()
        }
        // The room id from LiveCommonData is converted to a string because the SDK room calls take
        // string ids.
        if (login && !LiveCommonData.isSelfRoomLive()) {
            switchRoom(LiveCommonData.getRoomId().toString())
        }
    }

    /**
     * The base class is called first; the result comes later, asynchronously, in
     * loginCompletionAction, which also receives the room's current stream list.
     */
    override fun loginRoom(roomId: String) {
        super.loginRoom(roomId)
        LogUtils.i(ROOMTAG, "开始登陆房间 roomId : $roomId role:$role")
        ZegoApiManager.getInstance().zegoLiveRoom.loginRoom(roomId, role) { i, zegoStreamInfos -> loginCompletionAction(roomId, i, zegoStreamInfos) }
    }

    /**
     * Shared completion handler for loginRoom and switchRoom. A stateCode of 0 counts as success
     * and any other value as failure. In both cases loginEndTime is recorded, every play listener
     * is told the outcome, and a ZEGO_LOGIN event is reported with the raw code as text. For
     * example, code 0 reports ZEGO_LOGIN_SUCCESS with "0".
     */
    fun loginCompletionAction(roomId: String, stateCode: Int, zegoStreamInfos: Array<ZegoStreamInfo>?) {
        // Set on failure too. It is later paired with loginStartTime in the first-frame report
        // sent from onVideoSizeChangedTo.
        loginEndTime = System.currentTimeMillis()
        var zego_login_success = ZEGO_LOGIN_SUCCESS
        if (stateCode == 0) {
            // login_time is updated only on success, so after a failed attempt it still holds the
            // time of the previous successful login.
            LiveCommonData.login_time = System.currentTimeMillis()
            LogUtils.i(ROOMTAG, "登录房间成功 roomId : $roomId role:$role")

            playListenerList.forEach {
                it.onLoginRoomStatus(true)
            }
        } else {
            LogUtils.e(ROOMTAG, "登录房间失败, stateCode : $stateCode  roomId : $roomId")
            playListenerList.forEach {
                it.onLoginRoomStatus(false)
            }
            zego_login_success = ZEGO_LOGIN_FAIL
        }
        MemeReporter.instance.reportEvent(ZEGO_LOGIN, zego_login_success, stateCode.toString())
        // The stream array can be null, for example on failure, so it is only logged when present.
        zegoStreamInfos?.forEach {
            LogUtils.i(ROOMTAG, "extraInfo:" + it.extraInfo + "  streamID:" + it.streamID + " userID:" + it.userID + " userName:" + it.userName)
        }
    }

    /**
     * Resets the role to audience (2) so that an anchor role set earlier by setBroadCastRole does
     * not carry over into the next login.
     */
    override fun loginOut() {
        super.loginOut()
        role = 2
        ZegoApiManager.getInstance().zegoLiveRoom.logoutRoom()
        LogUtils.i(ROOMTAG, "loginOut退出房间")
    }

    /**
     * Uses the same completion path as loginRoom, so listeners get onLoginRoomStatus in either
     * case. The room id is passed as both of the first two SDK arguments.
     */
    override fun switchRoom(roomId: String) {
        super.switchRoom(roomId)
        LogUtils.i(ROOMTAG, "开始切换房间switchRoom roomId : $roomId role:$role")
        ZegoApiManager.getInstance().zegoLiveRoom.switchRoom(roomId, roomId, role) { i, zegoStreamInfos -> loginCompletionAction(roomId, i, zegoStreamInfos) }
    }

    /**
     * Volume is set for this stream only: 100 when enabled, 0 when not. The choice is also stored
     * so it can be applied again when the stream's first frame arrives.
     */
    override fun enableAduio(enable: Boolean, streamId: String) {
        LogUtils.i(ROOMTAG, "enableAduio:$enable"+" streamId: "+streamId)
        if (enable) {
            ZegoApiManager.getInstance().zegoLiveRoom.setPlayVolume(100, streamId)
        } else {
            ZegoApiManager.getInstance().zegoLiveRoom.setPlayVolume(0, streamId)
        }
        muteAudioUsers[streamId] = enable
    }

    /**
     * Sets the volume of all playing streams. The muteAudio flag wins over the argument: while it
     * is set the volume stays 0 even when enable is true. Otherwise true gives 100 and false gives
     * 0.
     */
    override fun enableAduio(enable: Boolean) {
        if (muteAudio) {
            ZegoApiManager.getInstance().zegoLiveRoom.setPlayVolume(0)
        } else if (enable) {
            ZegoApiManager.getInstance().zegoLiveRoom.setPlayVolume(100)
        } else {
            ZegoApiManager.getInstance().zegoLiveRoom.setPlayVolume(0)
        }
    }

    /**
     * The volume goes to the SDK unchanged, with no range check and no regard for muteAudio or
     * per-stream choices.
     */
    override fun setPlayVolume(volume: Int) {
        ZegoApiManager.getInstance().zegoLiveRoom.setPlayVolume(volume)
    }

    /**
     * Only sets the role value. It takes effect at the next loginRoom or switchRoom, which pass
     * role to the SDK. A ROOMROLE other than AUDIENCE or ANCHOR leaves the role unchanged.
     */
    override fun setBroadCastRole(role: ROOMROLE) {
        when (role) {
            ROOMROLE.AUDIENCE -> this.role = 2
            ROOMROLE.ANCHOR -> this.role = 1
            else -> {}
        }
    }

    /**
     * Configures and starts pulling one stream. It first calls the base method, then builds SDK
     * play options from streamOption, registers new player, room and live-event callbacks on the
     * shared SDK instance, and then starts playback. Callbacks are set before startPlayingStream
     * so that early state and first-frame events reach these handlers.
     */
    override fun startPlayingStream(streamId: String, surface: Any?, enableVideo: Boolean, streamOption: StreamOption?) {
        super.startPlayingStream(streamId, surface, enableVideo, streamOption)
        // Only logs the surface kind. A surface that is not a SurfaceView or TextureView is still
        // passed to the SDK.
        if (surface != null) {
            if (surface is SurfaceView || surface is TextureView) {
                LogUtils.i(ROOMTAG, "surface传入正常画布：${surface.javaClass.simpleName}")
            } else {
                LogUtils.e(ROOMTAG, "surface传入异常画布：${surface.javaClass.simpleName}")
            }
        } else {
            LogUtils.i(ROOMTAG, "surface传入为null")
        }
        // Without a streamOption the SDK gets default extra play info. With one, its params and
        // server-switch flag are copied and mode is set to 0.
        var zegoStreamExtraPlayInfo = ZegoStreamExtraPlayInfo()
        streamOption?.let {
            zegoStreamExtraPlayInfo.params = streamOption.params
            zegoStreamExtraPlayInfo.shouldSwitchServer = streamOption.shouldSwitchServer
            zegoStreamExtraPlayInfo.mode = 0
        }
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLivePlayerCallback(object : IZegoLivePlayerCallback {
            // A stateCode of 0 means the pull succeeded. The stream's recorder, if there is one,
            // gets the end time and code used later in the first-frame report, and every failure
            // is also reported to SensorsUtils.
            override fun onPlayStateUpdate(stateCode: Int, streamID: String) {
                LogUtils.i(ROOMTAG, "onPlayStateUpdate:streamID:$streamID stateCode:$stateCode")
                val streamRecoder = streamRecoderMap[streamID]
                streamRecoder?.apply {
                    pullStreamEndTime = System.currentTimeMillis()
                    pullStreamCode = stateCode
                }
                if (stateCode != 0) {
                    SensorsUtils.instance.reportPullFlowFailure(streamID, stateCode, "zego")
                }
                playListenerList.forEach {
                    it.onStreamPull(streamID, stateCode == 0, stateCode)
                }
                // The stream's own listener hears this after the shared playListenerList.
                streamOption?.streamListener?.onStreamPull(streamID, stateCode == 0, stateCode)
            }

            override fun onInviteJoinLiveRequest(seq: Int, fromUserID: String?, fromUserName: String?, roomID: String?) {
                LogUtils.i(ROOMTAG, "onInviteJoinLiveRequest:seq:$seq fromUserID:$fromUserID  roomID:$roomID")
            }

            // Called repeatedly with quality samples. It feeds three independent checks: a
            // low-decode-fps report, a stutter report and video-break detection.
            override fun onPlayQualityUpdate(streamID: String?, sq: ZegoPlayStreamQuality?) {
                ZegoPlayStreamQualityHelper.onPlayQualityUpdate(streamID, sq)
                // A decode fps below pullStreamLowestFps triggers a report. The third argument is
                // the star id when it is positive, and otherwise the stream id again.
                if (sq != null &&  sq.vdecFps < pullStreamLowestFps){
                    if (LiveCommonData.getStarId() <= 0){
                        MemeReporter.instance.reportPullZegoStream(sq, streamID ?: "", streamID ?: "")
                    } else {
                        MemeReporter.instance.reportPullZegoStream(sq, streamID ?: "", LiveCommonData.getStarId().toString())
                    }
                }
                // The threshold bean is loaded lazily on the first sample. If it is still null,
                // the stutter and video-break checks below are skipped for that sample.
                if (mVideoQualityRepBean == null) {
                    mVideoQualityRepBean = PropertiesUtils.getVideoQualityReport()
                }
                // Counts as stutter only when decode fps is at or below the configured fps and
                // quality is at or above the configured quality value. Both conditions must hold.
                // Each such sample updates stuck_time, sends a report and uploads a log.
                if (mVideoQualityRepBean != null && sq != null && sq.vdecFps <= mVideoQualityRepBean!!.fps
                    && sq.quality >= mVideoQualityRepBean!!.quality) {
                    LiveCommonData.stuck_time = System.currentTimeMillis()
                    SensorsUtils.reportVideoQuality(
                        streamID,
                        LiveCommonData.startTime,
                        LiveCommonData.stuck_time,
                        sq,
                        mVideoQualityRepBean,
                        PreferenceUtil.getInstance().userID
                    )

                    ZegoLogHelper.uploadCatonLog(sq, streamID)
                }

                // video break
                if (mVideoQualityRepBean != null && sq != null && streamID.equals(mCurrentStreamId)) {
                    // Only the current stream (mCurrentStreamId) is tracked. last_video_break_time
                    // marks when low network fps began. Duration is in whole seconds because of
                    // the division: with video_break_duration 3, samples at 0 s, 2 s and 3.9 s
                    // give 0, 2 and 3, so START is first sent at 3.9 s and then again on every
                    // later low sample.
                    if (sq.vnetFps <= mVideoQualityRepBean!!.video_break_fps) {
                        video_break_time = System.currentTimeMillis()
                        if (last_video_break_time == 0L) {
                            last_video_break_time = System.currentTimeMillis()
                        }
                        val break_time: Long = (video_break_time - last_video_break_time) / 1000
                        if (break_time >= mVideoQualityRepBean!!.video_break_duration) {
                            isVideoBreak = true
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, VIDEO_BREAK_START)
                        }
                    } else {
                        // Any sample above the threshold restarts the timer, and END is sent only
                        // if START had been sent, so a short dip produces neither.
                        last_video_break_time = 0L
                        if (isVideoBreak) {
                            isVideoBreak = false
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, VIDEO_BREAK_END)
                        }
                    }
                }
            }

            override fun onRecvEndJoinLiveCommand(fromUserID: String?, fromUserName: String?, roomID: String?) {
                LogUtils.i(ROOMTAG, "onRecvEndJoinLiveCommand:fromUserID:$fromUserID fromUserName:$fromUserName  roomID:$roomID")
            }

            // Handler.removeMessages compares the message object by identity, so the interned
            // string only matches a pending message that was posted with the same interned
            // instance.
            override fun onVideoSizeChangedTo(streamID: String, width: Int, height: Int) {
                // Video has arrived, so this stream's pending Pull_Stream_Failed message is
                // dropped before it can fire.
                mHandler.removeMessages(Pull_Stream_Failed, streamID.intern())
                val streamRecoder = streamRecoderMap[streamID]
                // firstFrameArriveTime is overwritten on every size change, but
                // hasReportFirstFrame limits the first-frame report to once per recorder. The
                // report combines login times from loginCompletionAction with the pull times from
                // onPlayStateUpdate.
                streamRecoder?.let {
                    it.firstFrameArriveTime = System.currentTimeMillis()
                    if (!it.hasReportFirstFrame) {
                        SensorsUtils.instance.trackRoomFirstFrameTime(
                            "zego",
                            streamID,
                            PreferenceUtil.getInstance().userID,
                            loginStartTime,
                            loginEndTime,
                            it.pullStreamStartTime,
                            it.pullStreamEndTime,
                            it.firstFrameArriveTime,
                            it.pullStreamCode
                        )
                        it.hasReportFirstFrame = true
                    }
                }
                // 打点
                val key: String = SensorsUtils.getKey(streamID)
                // The key's entry holds the current time followed by the key. stopPlayingStream
                // clears the whole map.
                SensorsUtils.videoIds[key] = System.currentTimeMillis().toString() + key
                LogUtils.i(ROOMTAG, "onVideoSizeChangedTo:streamID:$streamID width:$width height:$height")
                playListenerList.forEach {
                    it.onFirstStreamArrive(streamID, width, height)
                }
                streamOption?.streamListener?.onFirstStreamArrive(streamID, width, height)
                // Applies any stored per-stream mute choice again once video is flowing. Streams
                // with no entry keep their current volume.
                muteAudioUsers[streamID]?.let {
                    enableAduio(it, streamID)
                }
            }
        })
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoRoomCallback(object : IZegoRoomCallback {
            override fun onRecvCustomCommand(p0: String?, p1: String?, p2: String?, p3: String?) {
            }

            // Disconnect and kick-out go to both the shared listeners and this stream's listener.
            // Reconnect is only logged.
            override fun onDisconnect(errorCode: Int, roomID: String?) {
                LogUtils.i(ROOMTAG, "onDisconnect: errorCode：$errorCode   roomID：$roomID")
                playListenerList.forEach {
                    it.onDisConnect(errorCode, roomID)
                }
                streamOption?.streamListener?.onDisConnect(errorCode, roomID)
            }

            override fun onKickOut(reason: Int, roomID: String?, p2: String?) {
                val onKickOutContent = "onKickOut: reason：$reason   roomID：$roomID" + "  userId: " + PreferenceUtil.getInstance().userID
                LogUtils.i(ROOMTAG, onKickOutContent)
                // The kick-out is reported under the ZEGO_INIT event with the onKickOut type, and
                // its text includes the local user id.
                val eventParam = EventParam()
                eventParam.event = ZEGO_INIT
                eventParam.event_type = onKickOut
                eventParam.content = onKickOutContent
                MemeReporter.instance.i(eventParam)
                playListenerList.forEach {
                    it.onKickOut(reason, roomID)
                }
                streamOption?.streamListener?.onKickOut(reason, roomID)
            }

            override fun onReconnect(errorCode: Int, roomID: String?) {
                LogUtils.i(ROOMTAG, "onReconnect: errorCode：$errorCode   roomID：$roomID")
            }

            override fun onFatalError(p0: Int) {
            }

            override fun onStreamUpdated(type: Int, listStream: Array<out ZegoStreamInfo>?, roomID: String?) {
                LogUtils.i(ROOMTAG, "onStreamUpdated: type：$type   roomID：$roomID  推流变化的列表${listStream?.size}:$listStream")
                // Only type 2001 with a non-null list is handled. Each stream whose id is not "0"
                // sends one ISSUE_ROOM_REFRESH notification carrying that id.
                if (type != 2001 || listStream == null) {
                    return
                }
                for (info in listStream) {
                    if (info.streamID != "0") {
                        LogUtils.i(
                            ROOMTAG,
                            "onStreamUpdated: type：$type   roomID：$roomID  推流变化的列表:$listStream  ${info.streamID}"
                        )
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH, info.streamID)
                    }
                }
            }

            override fun onTempBroken(p0: Int, p1: String?) {
            }

            override fun onRoomInfoUpdated(p0: ZegoRoomInfo?, p1: String?) {
            }

            override fun onStreamExtraInfoUpdated(p0: Array<out ZegoStreamInfo>?, p1: String?) {
            }

            override fun onNetworkQuality(p0: String?, p1: Int, p2: Int) {

            }

            override fun onTokenWillExpired(p0: String?, p1: Int) {

            }

        })
        // live event
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLiveEventCallback(object : IZegoLiveEventCallback {
            // Every live event is logged and passed to ZegoLogHelper for upload.
            override fun onLiveEvent(event: Int, info: HashMap<String, String>?) {
                LogUtils.i(ROOMTAG, "onLiveEvent: event：$event   info：$info  ")
                ZegoLogHelper.uploadErrorEvent(event, info)
            }
            override fun onStreamEvent(event: Int, streamID: String?, extraInfo: HashMap<String, String>?) {
                LogUtils.i("onStreamEvent", "event:"+event+"  streamID:"+streamID+"  extraInfo:"+extraInfo)
                // A missing key or a null map gives an empty resource type. A report is sent only
                // when the type differs from the last one seen, so repeated events with the same
                // type are reported once. In test mode a toast also shows the switch.
                var resourceType = extraInfo?.get("resourceType") ?: ""
                if (mCurrentResourceType != resourceType) {
                    mCurrentResourceType = resourceType
                    if (EnvironmentUtils.Config.isTestMode()) {
                        PromptUtils.showToast("切换至${resourceType}")
                    }
                    val eventParam = EventParam()
                    eventParam.event = ZEGO_STREAM
                    eventParam.event_type = ZEGO_STREAM_L3
                    eventParam.resourceType = resourceType
                    eventParam.content = "event:$event  streamID:$streamID  extraInfo:$extraInfo"
                    MemeReporter.instance.i(eventParam)
                }
            }

        })
        LogUtils.i(ROOMTAG, "streamId："+streamId +" startPlayingStream-StreamOption:" + JSONUtils.toJsonString(zegoStreamExtraPlayInfo))
        // The view mode is set after playback starts and applies to this stream id only.
        ZegoApiManager.getInstance().zegoLiveRoom.startPlayingStream(streamId, surface, zegoStreamExtraPlayInfo)
        ZegoApiManager.getInstance().zegoLiveRoom.setViewMode(1, streamId)
        LogUtils.i(ROOMTAG, "startPlayingStream-surface:$surface")
    }

    /**
     * Does nothing here; video for a started stream cannot be turned on or off through this
     * player.
     */
    override fun enableVideo(enable: Boolean) {}


    /**
     * 播放预览的方法，需要自己去stop
     */
    fun startPreviewPlayingStream(streamId: String, surface: Any?, streamOption: StreamOption?) {
        // Calls the base startPlayingStream directly with video enabled, so this class's
        // startPlayingStream override does not run. The callbacks it sets up differ from the live
        // path. Pull results and first frames go only to streamOption's listener, not to
        // playListenerList. Room disconnect and kick-out still reach playListenerList.
        super.startPlayingStream(streamId, surface, true, streamOption)
        if (surface != null) {
            if (surface is SurfaceView || surface is TextureView) {
                LogUtils.i(ROOMTAG, "surface传入正常画布：${surface.javaClass.simpleName}")
            } else {
                LogUtils.e(ROOMTAG, "surface传入异常画布：${surface.javaClass.simpleName}")
            }
        } else {
            LogUtils.i(ROOMTAG, "surface传入为null")
        }
        // The play options are built the same way as in startPlayingStream: defaults unless a
        // streamOption supplies params and the server-switch flag.
        val zegoStreamExtraPlayInfo = ZegoStreamExtraPlayInfo()
        streamOption?.let {
            zegoStreamExtraPlayInfo.params = streamOption.params
            zegoStreamExtraPlayInfo.shouldSwitchServer = streamOption.shouldSwitchServer
            zegoStreamExtraPlayInfo.mode = 0
        }
        // These callbacks are set on the same shared SDK instance, so they take over from any
        // callbacks that startPlayingStream set for streams already playing.
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLivePlayerCallback(object : IZegoLivePlayerCallback {
            // Unlike the live path, the pull result goes only to the stream's own listener.
            override fun onPlayStateUpdate(stateCode: Int, streamID: String) {
                LogUtils.i(ROOMTAG, "onPlayStateUpdate:streamID:$streamID stateCode:$stateCode")
                val streamRecoder = streamRecoderMap[streamID]
                streamRecoder?.apply {
                    pullStreamEndTime = System.currentTimeMillis()
                    pullStreamCode = stateCode
                }
                if (stateCode != 0) {
                    SensorsUtils.instance.reportPullFlowFailure(streamID, stateCode, "zego")
                }
                streamOption?.streamListener?.onStreamPull(streamID, stateCode == 0, stateCode)
            }

            override fun onInviteJoinLiveRequest(seq: Int, fromUserID: String?, fromUserName: String?, roomID: String?) {
                LogUtils.i(ROOMTAG, "onInviteJoinLiveRequest:seq:$seq fromUserID:$fromUserID  roomID:$roomID")
            }

            // The fps report, stutter check and video-break tracking are the same as in
            // startPlayingStream. They share the same base-class fields, so preview samples for
            // mCurrentStreamId affect the same break timer.
            override fun onPlayQualityUpdate(streamID: String?, sq: ZegoPlayStreamQuality?) {
                ZegoPlayStreamQualityHelper.onPlayQualityUpdate(streamID, sq)
                if (sq != null &&  sq.vdecFps < pullStreamLowestFps){
                    if (LiveCommonData.getStarId() <= 0){
                        MemeReporter.instance.reportPullZegoStream(sq, streamID ?: "", streamID ?: "")
                    } else {
                        MemeReporter.instance.reportPullZegoStream(sq, streamID ?: "", LiveCommonData.getStarId().toString())
                    }
                }
                if (mVideoQualityRepBean == null) {
                    mVideoQualityRepBean = PropertiesUtils.getVideoQualityReport()
                }
                if (mVideoQualityRepBean != null && sq != null && sq.vdecFps <= mVideoQualityRepBean!!.fps
                    && sq.quality >= mVideoQualityRepBean!!.quality) {
                    LiveCommonData.stuck_time = System.currentTimeMillis()
                    SensorsUtils.reportVideoQuality(
                        streamID,
                        LiveCommonData.startTime,
                        LiveCommonData.stuck_time,
                        sq,
                        mVideoQualityRepBean,
                        PreferenceUtil.getInstance().userID
                    )

                    ZegoLogHelper.uploadCatonLog(sq, streamID)
                }

                // video break
                if (mVideoQualityRepBean != null && sq != null && streamID.equals(mCurrentStreamId)) {
                    if (sq.vnetFps <= mVideoQualityRepBean!!.video_break_fps) {
                        video_break_time = System.currentTimeMillis()
                        if (last_video_break_time == 0L) {
                            last_video_break_time = System.currentTimeMillis()
                        }
                        val break_time: Long = (video_break_time - last_video_break_time) / 1000
                        if (break_time >= mVideoQualityRepBean!!.video_break_duration) {
                            isVideoBreak = true
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, VIDEO_BREAK_START)
                        }
                    } else {
                        last_video_break_time = 0L
                        if (isVideoBreak) {
                            isVideoBreak = false
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, VIDEO_BREAK_END)
                        }
                    }
                }
            }

            override fun onRecvEndJoinLiveCommand(fromUserID: String?, fromUserName: String?, roomID: String?) {
                LogUtils.i(ROOMTAG, "onRecvEndJoinLiveCommand:fromUserID:$fromUserID fromUserName:$fromUserName  roomID:$roomID")
            }

            override fun onVideoSizeChangedTo(streamID: String, width: Int, height: Int) {
                // Cancels this stream's pending Pull_Stream_Failed message, matched by
                // interned-string identity as on the live path.
                mHandler.removeMessages(Pull_Stream_Failed, streamID.intern())
                val streamRecoder = streamRecoderMap[streamID]
                streamRecoder?.let {
                    it.firstFrameArriveTime = System.currentTimeMillis()
                    if (!it.hasReportFirstFrame) {
                        SensorsUtils.instance.trackRoomFirstFrameTime(
                            "zego",
                            streamID,
                            PreferenceUtil.getInstance().userID,
                            loginStartTime,
                            loginEndTime,
                            it.pullStreamStartTime,
                            it.pullStreamEndTime,
                            it.firstFrameArriveTime,
                            it.pullStreamCode
                        )
                        it.hasReportFirstFrame = true
                    }
                }
                // 默认静音
                enableAduio(false)
                // 打点
                val key: String = SensorsUtils.getKey(streamID)
                SensorsUtils.videoIds[key] = System.currentTimeMillis().toString() + key
                LogUtils.i(ROOMTAG, "onVideoSizeChangedTo:streamID:$streamID width:$width height:$height")
                // Only the stream's own listener hears about the first frame.
                streamOption?.streamListener?.onFirstStreamArrive(streamID, width, height)
            }
        })
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoRoomCallback(object : IZegoRoomCallback {
            override fun onRecvCustomCommand(p0: String?, p1: String?, p2: String?, p3: String?) {
            }

            // Room events behave as in startPlayingStream, including notifying playListenerList.
            override fun onDisconnect(errorCode: Int, roomID: String?) {
                LogUtils.i(ROOMTAG, "onDisconnect: errorCode：$errorCode   roomID：$roomID")
                playListenerList.forEach {
                    it.onDisConnect(errorCode, roomID)
                }
                streamOption?.streamListener?.onDisConnect(errorCode, roomID)
            }

            override fun onKickOut(reason: Int, roomID: String?, p2: String?) {
                val onKickOutContent = "onKickOut: reason：$reason   roomID：$roomID" + "  userId: " + PreferenceUtil.getInstance().userID
                LogUtils.i(ROOMTAG, onKickOutContent)
                val eventParam = EventParam()
                eventParam.event = ZEGO_INIT
                eventParam.event_type = onKickOut
                eventParam.content = onKickOutContent
                MemeReporter.instance.i(eventParam)
                playListenerList.forEach {
                    it.onKickOut(reason, roomID)
                }
                streamOption?.streamListener?.onKickOut(reason, roomID)
            }

            override fun onReconnect(errorCode: Int, roomID: String?) {
                LogUtils.i(ROOMTAG, "onReconnect: errorCode：$errorCode   roomID：$roomID")
            }

            override fun onFatalError(p0: Int) {
            }

            // Only type 2001 with a non-null list is handled; each stream id other than "0" sends
            // an ISSUE_ROOM_REFRESH notification.
            override fun onStreamUpdated(type: Int, listStream: Array<out ZegoStreamInfo>?, roomID: String?) {
                LogUtils.i(ROOMTAG, "onStreamUpdated: type：$type   roomID：$roomID  推流变化的列表${listStream?.size}:$listStream")
                if (type != 2001 || listStream == null) {
                    return
                }
                for (info in listStream) {
                    if (info.streamID != "0") {
                        LogUtils.i(
                            ROOMTAG,
                            "onStreamUpdated: type：$type   roomID：$roomID  推流变化的列表:$listStream  ${info.streamID}"
                        )
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH, info.streamID)
                    }
                }
            }

            override fun onTempBroken(p0: Int, p1: String?) {
            }

            override fun onRoomInfoUpdated(p0: ZegoRoomInfo?, p1: String?) {
            }

            override fun onStreamExtraInfoUpdated(p0: Array<out ZegoStreamInfo>?, p1: String?) {
            }

            override fun onNetworkQuality(p0: String?, p1: Int, p2: Int) {

            }

            override fun onTokenWillExpired(p0: String?, p1: Int) {

            }

        })
        // live event
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLiveEventCallback(object : IZegoLiveEventCallback {
            override fun onLiveEvent(event: Int, info: HashMap<String, String>?) {
                LogUtils.i(ROOMTAG, "onLiveEvent: event：$event   info：$info  ")
                ZegoLogHelper.uploadErrorEvent(event, info)
            }
            // Resource-type changes are tracked in the same mCurrentResourceType field as on the
            // live path, so a switch seen in either path suppresses a repeat report from the
            // other.
            override fun onStreamEvent(event: Int, streamID: String?, extraInfo: HashMap<String, String>?) {
                LogUtils.i("onStreamEvent", "event:"+event+"  streamID:"+streamID+"  extraInfo:"+extraInfo)
                var resourceType = extraInfo?.get("resourceType") ?: ""
                if (mCurrentResourceType != resourceType) {
                    mCurrentResourceType = resourceType
                    if (EnvironmentUtils.Config.isTestMode()) {
                        PromptUtils.showToast("切换至${resourceType}")
                    }
                    val eventParam = EventParam()
                    eventParam.event = ZEGO_STREAM
                    eventParam.event_type = ZEGO_STREAM_L3
                    eventParam.resourceType = resourceType
                    eventParam.content = "event:$event  streamID:$streamID  extraInfo:$extraInfo"
                    MemeReporter.instance.i(eventParam)
                }
            }

        })
        LogUtils.i(ROOMTAG, "streamId："+streamId +" startPlayingStream-StreamOption:" + JSONUtils.toJsonString(zegoStreamExtraPlayInfo))
        // Playback starts only after all three callbacks are set, as in startPlayingStream.
        ZegoApiManager.getInstance().zegoLiveRoom.startPlayingStream(streamId, surface, zegoStreamExtraPlayInfo)
        ZegoApiManager.getInstance().zegoLiveRoom.setViewMode(1, streamId)
        LogUtils.i(ROOMTAG, "startPlayingStream-surface:$surface")
    }

    /**
     * Stops the stream and then removes all three SDK callbacks. Because they are shared, streams
     * that are still playing stop receiving state, quality and room events until another start
     * registers new ones. videoIds and reportId are emptied completely, not only for this stream.
     */
    override fun stopPlayingStream(streamId: String) {
        super.stopPlayingStream(streamId)
        ZegoApiManager.getInstance().zegoLiveRoom.stopPlayingStream(streamId)
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLivePlayerCallback(null)
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoRoomCallback(null)
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLiveEventCallback(null)
        SensorsUtils.videoIds?.clear()
        ZegoLogHelper.reportId?.clear()
        muteAudioUsers.remove(streamId)
    }

    /**
     * Stops the preview stream but leaves the callbacks and muteAudioUsers unchanged, so events
     * for other streams keep arriving. It also empties videoIds and reportId completely.
     */
    fun stopPreviewPlayingStream(streamId: String) {
        super.stopPlayingStream(streamId)
        ZegoApiManager.getInstance().zegoLiveRoom.stopPlayingStream(streamId)
        SensorsUtils.videoIds?.clear()
        ZegoLogHelper.reportId?.clear()
    }

    /**
     * Clears every stored per-stream mute choice after the base class stops all streams. It does
     * not remove the SDK callbacks.
     */
    override fun stopAllPlayingStream() {
        super.stopAllPlayingStream()
        muteAudioUsers.clear()
    }

    /**
     * Does nothing here; remote video cannot be turned on or off through this player.
     */
    override fun enableRemoteVideo(enable: Boolean) {}
}

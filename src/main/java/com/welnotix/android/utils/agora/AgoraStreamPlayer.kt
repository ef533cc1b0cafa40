/*
 * Plays live streams through a shared VideoManager singleton for one main channel and extra
 * channels, and through one PartyAgoraVideo per room for home-page previews. The main path is
 * startPlayingStream: AgoraHelper.login supplies a user id and channel token, and a
 * USER_LOGIN_ROOM callback then chooses whether to re-login the main channel or add an extra room
 * before playing onto the surface. The preview path is startPlayingStreamMulti: it caches tokens
 * in playList, tracks one player per room in playerList, and treats one room as firstRoom. Only
 * firstRoom logs in with the last loginPreview flag set, and stopHomePreview tears down every
 * preview when that room goes.
 */
package com.welnotix.android.utils.agora

import android.os.Message
import android.view.View
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.agora.PartyAgoraVideo
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.ChannelData
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.MuteRemoteUserData
import com.valmenix.rtc.config.StreamInfo
import com.welnotix.android.cloudapi.data.RoomChannel
import com.welnotix.android.cloudapi.data.RoomTokenMap
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMROLE
import com.welnotix.android.modules.live.VIDEO_BREAK_END
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.onGlobalLayoutListener
import com.welnotix.android.utils.streamPlayer.AbstractStreamPlayer
import com.welnotix.android.utils.streamPlayer.StreamOption
import com.welnotix.android.utils.streamPlayer.onStreamPlayListener
import com.welnotix.android.utils.toIntNonNull
import io.agora.rtc2.RtcConnection

class AgoraStreamPlayer : AbstractStreamPlayer() {
    override val TAG = "AgoraStreamPlayer"
    /**
     * User id from the last home token response, written by startHomeLogin and by the token
     * callback in startPlayingStreamMulti; when null, UserUtils.userId is used for preview logins.
     */
    var uid: Long? = null
    /**
     * Stream id of the preview that logged in with the last loginPreview flag set to true; null
     * when no such preview is active, and cleared whenever that preview fails or stops.
     */
    var firstRoom: String? = null
    /**
     * Last forceEx passed to startPlayingStreamMulti; when true, stopHomePreview does not treat
     * firstRoom specially unless forceStop is set.
     */
    var forceEx: Boolean = false
    /**
     * One preview player per stream id; a key is added before login and removed again if login
     * does not succeed.
     */
    var playerList = mutableMapOf<String, PartyAgoraVideo>()
    /**
     * Cached channel name and token per stream id; a stream found here skips the token request in
     * startPlayingStreamMulti.
     */
    var playList: MutableMap<String, RoomChannel> = mutableMapOf()
    /**
     * Room ids of the previews now on screen, as last reported to onPreviewListUpdate.
     */
    val currentPreviewList: MutableList<Long> = mutableListOf()

    init {
        // Runs once per instance, before any login or config call is made through the manager.
        VideoManager.getInstance().init()
    }


    override fun setBroadCastRole(role: ROOMROLE) {

    }

    override fun loginRoom(roomId: String) {
        super.loginRoom(roomId)
        LogUtils.i(TAG, "loginRoom }")
    }

    override fun loginOut() {
        super.loginOut()
        LogUtils.i(TAG, "loginOut")
    }

    override fun switchRoom(roomId: String) {
        super.switchRoom(roomId)
        LogUtils.i(TAG, "switchRoom $roomId")
    }

    override fun enableVideo(enable: Boolean) {

    }

    override fun enableRemoteVideo(enable: Boolean) {
        // Applies to every preview player as well as the shared manager, so previews and the main
        // stream show or hide remote video together.
        playerList.forEach { (_, u) ->
            u.applyConfig(Config.CLOSE_REMOTE_VEDIO, !enable)
        }
        VideoManager.getInstance().applyConfig(Config.CLOSE_REMOTE_VEDIO, !enable)
    }

    override fun enableAduio(enable: Boolean, streamId: String) {
        // A stream with its own preview player is muted on that player; any other stream id is
        // muted through the shared manager. The stream id is passed as the remote user id.
        if (playerList.containsKey(streamId)) {
            playerList[streamId]?.applyConfig(Config.MUTE_REMOTE_USER, MuteRemoteUserData(streamId.toIntNonNull(), !enable))
        } else {
            VideoManager.getInstance().applyConfig(Config.MUTE_REMOTE_USER, MuteRemoteUserData(streamId.toIntNonNull(), !enable))
        }

    }

    override fun enableAduio(enable: Boolean) {
        // Config.AUDIO takes the inverse of enable, as the mute configs do.
        VideoManager.getInstance().applyConfig(Config.AUDIO, !enable)
    }

    override fun setPlayVolume(volume: Int) {
        VideoManager.getInstance().applyConfig(Config.MUTE_REMOTE_USER, MuteRemoteUserData(LiveCommonData.getStarId().toInt(), volume))
    }

    override fun startPlayingStream(streamId: String, surface: Any?, enableVideo: Boolean, streamOption: StreamOption?) {
        super.startPlayingStream(streamId, surface, enableVideo, streamOption)
        // Runs on the first remote frame: it cancels the pending Pull_Stream_Failed message for
        // this stream, then reports arrival and a successful pull to all listeners and signals
        // that the video break ended.
        val userFirstFrameListener: (Int, Int, Int, Int) -> Unit = { uid, width, height, elapsed ->
            mHandler.removeMessages(Pull_Stream_Failed, streamId.intern())
            playListenerList.forEach { it.onFirstStreamArrive(streamId, width, height) }
            streamOption?.streamListener?.onFirstStreamArrive(streamId, width, height)

            playListenerList.forEach { it.onStreamPull(streamId, true, 0) }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH_LOADING, VIDEO_BREAK_END)
            streamOption?.streamListener?.onStreamPull(streamId, true, 0)
        }

        AgoraHelper.login(streamId) { userId, channel ->
            LogUtils.i(TAG, "startPlayingStream 开始拉流 $streamId")
            // A non-positive user id from AgoraHelper falls back to the logged-in user's id.
            val userUid = if (userId <= 0) UserUtils.userId else userId
            val userRoomListener: (String, Boolean) -> Unit = { roomId, isPreview ->
                LogUtils.i(TAG, "startPlayingStream 拉流状态确认 $streamId  roomId: $roomId currRoom:${LiveCommonData.getStarId()}")
                val streamInfo = StreamInfo(streamId, surface)
                if (streamId == LiveCommonData.getStarId().toString() && (roomId != streamId || !isPreview)) {
                    VideoManager.getInstance().logout()
                    LogUtils.i(TAG, "startPlayingStream 主频道登出 $streamId")
                    VideoManager.getInstance().login(userUid, channel.channelName ?: streamId, channel.roomToken ?: "", false, enableVideo)
                    VideoManager.getInstance().applyConfig(Config.USER_FIRST_FRAME, userFirstFrameListener)
                    LogUtils.i(TAG, "startPlayingStream 主频道登录 $streamId")
                }

                if (streamId != LiveCommonData.getStarId().toString()) {
                    val otherUserRoomListener: (List<RtcConnection>) -> Unit = { connList ->
                        var isLogin = true
                        connList.forEach {
                            if (it.channelId == streamId) {
                                isLogin = false
                            }
                        }
                        LogUtils.i(TAG, "startPlayingStream 多频道查找登录状态  streamId=$streamId isLogin=$isLogin")
                        if (isLogin) {
                            val channelData = ChannelData(channel.channelName, channel.roomToken, userUid, enableVideo)
                            streamInfo.channelName = channel.channelName
                            VideoManager.getInstance().applyConfig(Config.ADD_OTHER_ROOM, channelData)
                            LogUtils.i(TAG, "startPlayingStream 多频道登录 streamId=$streamId channelName=${channel.channelName}")
                        }
                    }

                    VideoManager.getInstance().applyConfig(Config.USER_LOGIN_ROOM_OTHER, otherUserRoomListener)
                }

                LogUtils.i(TAG, "startPlayingStream 直接拉流  $streamId \n${(surface as View).parent}")
                VideoManager.getInstance().playStream(streamInfo) { this.reLogin(it) }
                surface.onGlobalLayoutListener {
                    LogUtils.i(TAG, "startPlayingStream View变化拉流  $streamId   \n${surface.parent}")
                    VideoManager.getInstance().playStream(streamInfo) { this.reLogin(it) }
                }
            }
            VideoManager.getInstance().applyConfig(Config.USER_LOGIN_ROOM, userRoomListener)
        }
    }

    /**
     * Retries an extra-room stream after 500 ms. It takes a fresh token through AgoraHelper.login
     * and adds the room only if no connection already has that channel id. This ChannelData omits
     * the enableVideo argument. It plays through PartyVideoInterface without a retry callback and
     * replays on each global layout of the surface.
     */
    fun reLogin(stramInfo: StreamInfo) {
        mHandler.postDelayed({
            val streamId = stramInfo.streamId
            LogUtils.i(TAG, "多频道重新登陆 $streamId")
            AgoraHelper.login(streamId) { userId, channel ->
                val userUid = if (userId <= 0) UserUtils.userId else userId
                val reUserRoomListener: (String, Boolean) -> Unit = { roomId, isPreview ->
                    LogUtils.i(TAG, "多频道重新登陆 拉流状态确认 $streamId roomId: $roomId currRoom:${LiveCommonData.getStarId()}")
                    val otherUserRoomListener: (List<RtcConnection>) -> Unit = { connList ->
                        var isLogin = true
                        connList.forEach {
                            if (it.channelId == streamId) {
                                isLogin = false
                            }
                        }
                        LogUtils.i(TAG, "多频道重新登陆 多频道发现未登录  $streamId")
                        if (isLogin) {
                            val channelData = ChannelData(channel.channelName, channel.roomToken, userUid)
                            VideoManager.getInstance().applyConfig(Config.ADD_OTHER_ROOM, channelData)
                            LogUtils.i(TAG, "多频道重新登陆 多频道登录  $streamId")
                        }
                    }
                    VideoManager.getInstance().applyConfig(Config.USER_LOGIN_ROOM_OTHER, otherUserRoomListener)
                    (VideoManager.getInstance() as PartyVideoInterface).playStream(stramInfo)
                    (stramInfo.surface as View).onGlobalLayoutListener {
                        LogUtils.i(TAG, "startPlayingStream View变化拉流  $streamId   \n${(stramInfo.surface as View).parent}")
                        (VideoManager.getInstance() as PartyVideoInterface).playStream(stramInfo)
                    }
                }
                VideoManager.getInstance().applyConfig(Config.USER_LOGIN_ROOM, reUserRoomListener)
            }
        }, 500)
    }

    fun startPlayingStreamMulti(streamId: String, surface: Any?, streamOption: StreamOption?, muteAudio: Boolean = false, fromDialog: Boolean = false, forceEx: Boolean = false) {
        // Posts a failure message due in 15 s unless the first frame cancels it. The id is
        // interned so this message and the removeMessages call in the listener can match the same
        // String object.
        val msg = Message.obtain()
        msg.what = Pull_Stream_Failed
        msg.obj = streamId.intern()
        mHandler.sendMessageDelayed(msg, 15000)

        // A call that is not from a dialog first stops firstRoom's preview when that room is no
        // longer among the on-screen previews.
        if (!fromDialog) {
            firstRoom?.let {
                if (!currentPreviewList.contains(it.toLong())) {
                    stopHomePreview(firstRoom!!, true)
                }
            }
        }

        this.forceEx = forceEx

        // Stays null when the token response has no entry for this stream, and null counts as
        // failure below.
        var isSuccess: Boolean? = null
        val userFirstFrameListener: (Int, Int, Int, Int) -> Unit = { uid, width, height, elapsed ->
            mHandler.removeMessages(Pull_Stream_Failed, streamId.intern())
            LogUtils.i(TAG, "onFirstRemoteVideoFrame streamId $streamId; uid $uid; 延时 $elapsed;")
            streamOption?.streamListener?.onFirstStreamArrive(uid.toString(), width, height)
            streamOption?.streamListener?.onStreamPull(uid.toString(), true, 0)
        }

        val partyAgoraVideo = playerList[streamId] ?: PartyAgoraVideo()
        LogUtils.i(TAG, "startMultiPlayingStream streamId:$streamId")
        val channel = playList[streamId]
        // A stream that already has a player is not logged in again; it only gets a fresh
        // first-frame listener and replays onto the new surface.
        if (playerList.containsKey(streamId)) {
            isSuccess = true
        } else {
            playerList[streamId] = partyAgoraVideo
            // With no cached token, the method returns early and playback goes on inside the token
            // callback, which keeps the same success and failure steps as the synchronous path
            // below.
            if (channel == null) {
                // Token not cached yet: fetch it for this room first, then log in and play
                val homeLoginListener: (RoomTokenMap?) -> Unit = {
                    uid = it?.userId
                    it?.roomTokenMap?.get(streamId)?.let { channel ->
                        playList[streamId] = channel
                        // The first preview started without forceEx becomes firstRoom and is the
                        // only one that logs in with the last flag set to true.
                        if (!forceEx && firstRoom == null) {
                            firstRoom = streamId
                            isSuccess = partyAgoraVideo.loginPreview(uid
                                    ?: UserUtils.userId, channel.channelName
                                    ?: streamId, channel.roomToken
                                    ?: "", false, muteAudio, true)
                        } else {
                            isSuccess = partyAgoraVideo.loginPreview(uid
                                    ?: UserUtils.userId, channel.channelName
                                    ?: streamId, channel.roomToken ?: "", false, muteAudio, false)
                        }
                    }
                    if (isSuccess == true) {
                        partyAgoraVideo.applyConfig(Config.USER_FIRST_FRAME, userFirstFrameListener)
                        // The flag reduces to !forceEx && (firstRoom == null || firstRoom ==
                        // streamId). Example: forceEx false and firstRoom "101" gives true for
                        // "101" and false for "202"; any call with forceEx true gives false.
                        partyAgoraVideo.playStream(StreamInfo(streamId, surface), !(forceEx || (!forceEx && firstRoom != null && firstRoom != streamId)))
                    } else {
                        // On failure, the player is dropped and firstRoom is released, so a later
                        // call can log in again.
                        if (firstRoom == streamId) firstRoom = null
                        playerList.remove(streamId)
                    }
                }
                AgoraHelper.homeLogin(mutableSetOf(streamId.toLong()), homeLoginListener)
                return
            } else {
                if (!forceEx && firstRoom == null) {
                    firstRoom = streamId
                    isSuccess = partyAgoraVideo.loginPreview(uid
                            ?: UserUtils.userId, channel.channelName
                            ?: streamId, channel.roomToken
                            ?: "", false, muteAudio, true)
                } else {
                    isSuccess = partyAgoraVideo.loginPreview(uid
                            ?: UserUtils.userId, channel.channelName
                            ?: streamId, channel.roomToken ?: "", false, muteAudio, false)
                }
            }
        }

        // Same steps as the end of the token callback, for players that already existed or had a
        // cached token.
        if (isSuccess == true) {
            partyAgoraVideo.applyConfig(Config.USER_FIRST_FRAME, userFirstFrameListener)
            partyAgoraVideo.playStream(StreamInfo(streamId, surface), !(forceEx || (!forceEx && firstRoom != null && firstRoom != streamId)))
        } else {
            if (firstRoom == streamId) firstRoom = null
            playerList.remove(streamId)
        }

    }

    fun cleanPlayerList() {
        // Drops every player reference and the on-screen list but leaves no channel, so callers
        // leave channels first.
        playerList.clear()
        currentPreviewList.clear()
    }

    /**
     * Stores the new on-screen room list after stopping firstRoom's preview when it is no longer
     * shown alone. Example: [101] becoming [101, 202] stops 101, and [101] becoming [202] also
     * stops it.
     */
    fun onPreviewListUpdate(list: MutableList<Long>) {
        if (currentPreviewList.size == 1 && list.size > 1) {
            firstRoom?.let {
                stopHomePreview(firstRoom!!, true)
            }
        }
        firstRoom?.let {
            if (!list.contains(it.toLong())) {
                stopHomePreview(firstRoom!!, true)
            }
        }
        currentPreviewList.clear()
        currentPreviewList.addAll(list)
    }

    override fun startHomeLogin(roomList: Set<Long>, append: Boolean, call: ((RoomTokenMap?) -> Unit)?) {
        AgoraHelper.homeLogin(roomList) { roomChannel ->
            if (append) {
                // Append mode keeps existing tokens and players and merges the new tokens.
                // Otherwise firstRoom, the token cache and every player reference are reset, and
                // playList becomes the returned map, or an empty one. The caller's callback runs
                // last in both modes.
                uid = roomChannel?.userId
                playList.putAll(roomChannel?.roomTokenMap ?: mutableMapOf())
            } else {
                uid = null
                firstRoom = null
                playList.clear()
                playerList.clear()
                uid = roomChannel?.userId
                playList = roomChannel?.roomTokenMap ?: mutableMapOf()
            }
            call?.invoke(roomChannel)
        }
    }

    fun stopHomePreview(streamId: String, forceStop: Boolean = false) {
        // The base class is told to stop even for streams that have no preview player.
        super.stopPlayingStream(streamId)
        if (!playerList.containsKey(streamId)) return

        // When firstRoom stops, with forceStop set or forceEx off, the player is replayed with no
        // surface and leaves with true, and then every preview reference is cleared. Any other
        // preview leaves with false and only its own entry is removed.
        if ((forceStop || !forceEx) && streamId == firstRoom) {
            playerList[streamId]?.playStream(StreamInfo(streamId, null), true)
            firstRoom = null
            playerList[streamId]?.leaveChannel(true)
            cleanPlayerList()
            LogUtils.i(TAG, "stopPlayingStream streamId:$streamId")
        } else {
            playerList[streamId]?.leaveChannel(false)
            playerList.remove(streamId)
            LogUtils.i(TAG, "leave and stopPlayingStream streamId:$streamId")
        }
    }

    fun stopAllHomePreview() {
        // Every other preview leaves first, then the first room's preview leaves with true; the
        // lists are then cleared.
        playerList.forEach { (key, player) -> if (key != firstRoom) player.leaveChannel(false) }
        // Missing key or a null firstRoom simply skips this call.
        playerList[firstRoom]?.leaveChannel(true)
        firstRoom = null
        cleanPlayerList()
        LogUtils.i(TAG, "stopAllPlayingStream")
    }

    /** 停止拉流
     * */
    override fun stopPlayingStream(streamId: String) {
        super.stopPlayingStream(streamId)
        // The stop waits for the manager's USER_LOGIN_ROOM callback; only the stream id is
        // stopped, whatever room that callback reports.
        val userRoomListener: (String, Boolean) -> Unit = { roomid, isPreview ->
            VideoManager.getInstance().stopStream(streamId)
            LogUtils.i(TAG, "stopPlayingStream streamId:$streamId roomid:$roomid isPreview: $isPreview")
        }
        VideoManager.getInstance().applyConfig(Config.USER_LOGIN_ROOM, userRoomListener)
    }

    override fun stopAllPlayingStream() {
        super.stopAllPlayingStream()
        // The extra rooms and the reported room are stopped from the callback, while the home
        // previews below are stopped at once.
        val userRoomListener: (String, Boolean) -> Unit = { roomid, isPreview ->
            VideoManager.getInstance().applyConfig(Config.REMOVE_OTHER_ROOM, null)
            VideoManager.getInstance().stopStream(roomid)
            LogUtils.i(TAG, "stopAllPlayingStream roomid:$roomid isPreview: $isPreview")
        }
        VideoManager.getInstance().applyConfig(Config.USER_LOGIN_ROOM, userRoomListener)
        stopAllHomePreview()
    }
}

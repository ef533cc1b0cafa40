/*
 * Agora implementation of PartyVideoInterface. One lazily created RtcEngine and its companion
 * state are shared: the main channel name, the preview and joining flags, extra-channel
 * connections, and listeners held until the main join succeeds. Settings arrive through
 * applyConfig, which runs the lambda that init stored in configMap for that key; most lambdas act
 * on the engine, and some act on the shared filter provider. join sets joining before calling
 * joinChannel, and joinWatcher clears it and runs the queued listeners. As a result,
 * USER_LOGIN_ROOM and USER_LOGIN_ROOM_OTHER answer only once the main channel is joined.
 */
package com.valmenix.rtc.agora

import android.view.TextureView
import android.view.View
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.ChannelData
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.MuteRemoteUserData
import com.valmenix.rtc.config.StreamInfo
import com.valmenix.rtc.config.VideoEncoderData
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.data.AudioVolumeInfo
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.toIntNonNull
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcConnection
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration

private const val TAG = "PartyAgoraVideo"

/**
 * 派对房声网视频。One engine for every instance: login joins the main channel, ADD_OTHER_ROOM joins
 * further channels beside it, and a home preview (loginPreview) joins the main channel when primary,
 * its own channel otherwise.
 */
class PartyAgoraVideo : PartyVideoInterface {

    companion object {
        /**
         * Null until engine is first read, and null again after destroy. Reading engine then
         * builds a new one.
         */
        private var rtcEngine: RtcEngine? = null
        private val mainHandler = RtcEngineEventHandlerImpl()
        /**
         * One filter is shared by every instance; destroy resets it but does not replace it.
         */
        private val filterProvider = AgoraOutFilterProvider()

        /** The main channel, whether a home preview joined it, and whether its join is still on its way. */
        private var channel = ""
        private var preview = false
        private var joining = false
        /**
         * Maps a channel name to the connection joined by ADD_OTHER_ROOM. A repeated name
         * overwrites the earlier entry, and REMOVE_OTHER_ROOM leaves every channel and empties the
         * map.
         */
        private val otherRooms = mutableMapOf<String, RtcConnection>()

        /** USER_LOGIN_ROOM and USER_LOGIN_ROOM_OTHER listeners waiting for the main channel's join. */
        private val afterJoin = mutableListOf<() -> Unit>()

        private val joinWatcher = object : IRtcEngineEventHandler() {
            // The queue is copied and cleared before any listener runs, so a listener that queues
            // another one does not change this loop.
            override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) = main {
                joining = false
                afterJoin.toList().also { afterJoin.clear() }.forEach { it() }
            }
        }

        /**
         * The first read creates the engine with the application context and mainHandler. It then
         * adds joinWatcher, registers the frame filter, enables video and turns on volume reports
         * every 500 ms.
         */
        private val engine: RtcEngine
            get() = rtcEngine ?: RtcEngine.create(RtcEngineConfig().apply {
                mContext = BaseApplication.mContext
                mEventHandler = mainHandler
            }).also {
                rtcEngine = it
                it.addHandler(joinWatcher)
                it.registerVideoFrameObserver(filterProvider)
                it.enableVideo()
                it.enableAudioVolumeIndication(500, 3, true)
            }

        /**
         * While a main join is pending, the call is queued. Otherwise it runs at once, even when
         * no channel has been joined.
         */
        private fun whenJoined(call: () -> Unit) {
            if (joining) afterJoin.add(call) else call()
        }

        /**
         * Only a broadcaster publishes camera and microphone; an audience client publishes
         * nothing. video and audio only set auto-subscription.
         */
        private fun options(broadcaster: Boolean, video: Boolean, audio: Boolean) = ChannelMediaOptions().apply {
            clientRoleType = if (broadcaster) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE
            publishCameraTrack = broadcaster
            publishMicrophoneTrack = broadcaster
            autoSubscribeVideo = video
            autoSubscribeAudio = audio
        }
    }

    /** The main handler, or the own one of a preview in its own channel ([connection]). */
    private var handler = mainHandler
    /**
     * Non-null only while this instance's own non-primary preview channel is joined.
     * MUTE_REMOTE_USER, CLOSE_REMOTE_VEDIO and playStream then use the Ex calls on it.
     */
    private var connection: RtcConnection? = null

    /**
     * Local publishing state. audioOpen is the inverse of the AUDIO value, and getConfig inverts
     * it back.
     */
    private var audioOpen = true
    private var videoOpen = true

    private val configMap = mutableMapOf<Config, (Any?) -> Unit>()

    init {
        // For VIDEO, true means video on, so the stream is muted when the value is false.
        configMap[Config.VIDEO] = {
            videoOpen = it as Boolean
            engine.muteLocalVideoStream(!videoOpen)
        }
        // Same as Zego: true means mute.
        configMap[Config.AUDIO] = {
            audioOpen = !(it as Boolean)
            engine.muteLocalAudioStream(!audioOpen)
        }
        // Flipping cameraFront keeps the filter's vertical flip matched to the camera in use after
        // each switch.
        configMap[Config.VIDEO_SWITCH] = {
            engine.switchCamera()
            filterProvider.cameraFront = !filterProvider.cameraFront
        }
        configMap[Config.VIDEO_MIRRORING] = { filterProvider.isMirror = !filterProvider.isMirror }
        configMap[Config.MUTE_REMOTE_USER] = {
            it as MuteRemoteUserData
            connection?.let { c -> engine.muteRemoteAudioStreamEx(it.userId, it.mute, c) }
                ?: engine.muteRemoteAudioStream(it.userId, it.mute)
        }
        // VOLUME reuses MuteRemoteUserData, reading only userId and volume.
        configMap[Config.VOLUME] = { (it as MuteRemoteUserData).let { d -> engine.adjustUserPlaybackSignalVolume(d.userId, d.volume) } }
        configMap[Config.CLOSE_REMOTE_VEDIO] = {
            connection?.let { c -> engine.muteAllRemoteVideoStreamsEx(it as Boolean, c) }
                ?: engine.muteAllRemoteVideoStreams(it as Boolean)
        }
        // The value is inserted into the JSON text as is, so a Boolean sets the same true or false
        // for all three audio-processing switches.
        configMap[Config.RTC_3A] = {
            engine.setParameters("{\"che.audio.aec.enable\":$it,\"che.audio.ans.enable\":$it,\"che.audio.agc.enable\":$it}")
        }
        configMap[Config.ENCODER] = {
            it as VideoEncoderData
            engine.setVideoEncoderConfiguration(VideoEncoderConfiguration(it.encodeWidth, it.encodeHeight, it.fps,
                it.bitrate, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE))
        }
        configMap[Config.ENABLE_DUAL_STREAM] = { engine.enableDualStreamMode(it as Boolean) }
        configMap[Config.SWITCH_ROLE_BROADCAST] = {
            engine.renewToken(it as String)
            engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        }
        // Switching to audience marks audio and video open again, so a later PUBLISH_AUDIO unmutes
        // audio.
        configMap[Config.SWITCH_ROLE_AUDIENCE] = {
            engine.renewToken(it as String)
            engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
            videoOpen = true
            audioOpen = true
        }
        configMap[Config.PUBLISH_AUDIO] = { engine.muteLocalAudioStream(!audioOpen) }
        // Extra channels join as audience with audio subscribed and report through mainHandler. A
        // missing userId becomes 0, and the connection is stored only when joinChannelEx returns
        // 0.
        configMap[Config.ADD_OTHER_ROOM] = {
            it as ChannelData
            val other = RtcConnection(it.channelName, (it.userId ?: 0L).toInt())
            if (engine.joinChannelEx(it.roomToken, other, options(false, it.openVideo, true), mainHandler) == 0) {
                otherRooms[it.channelName] = other
            }
        }
        configMap[Config.REMOVE_OTHER_ROOM] = {
            otherRooms.values.forEach { c -> engine.leaveChannelEx(c) }
            otherRooms.clear()
        }
        // These register on whatever handler is current. After a non-primary loginPreview, that is
        // the new handler, and callbacks set earlier stay on the old one, so register after
        // loginPreview.
        @Suppress("UNCHECKED_CAST")
        configMap[Config.ADD_AUDIO_VOLUMEINFO] = { handler.setOnAudioVolumeChange(it as (List<AudioVolumeInfo>) -> Unit) }
        @Suppress("UNCHECKED_CAST")
        configMap[Config.ADD_USER_JOIN] = { handler.setUserJoined(it as (Int, Int) -> Unit) }
        @Suppress("UNCHECKED_CAST")
        configMap[Config.USER_FIRST_FRAME] = { handler.setUserFirstFrame(it as (Int, Int, Int, Int) -> Unit) }
        // The listener receives channel and preview as they are when it runs, not as they were
        // when it was registered.
        @Suppress("UNCHECKED_CAST")
        configMap[Config.USER_LOGIN_ROOM] = { whenJoined { (it as (String, Boolean) -> Unit)(channel, preview) } }
        @Suppress("UNCHECKED_CAST")
        configMap[Config.USER_LOGIN_ROOM_OTHER] = {
            whenJoined { (it as (List<RtcConnection>) -> Unit)(otherRooms.values.toList()) }
        }
    }

    /**
     * Reading engine is enough to create and set up the shared engine.
     */
    override fun init() {
        engine
    }

    /**
     * Order matters: leave the main channel, leave the extra channels, drop callbacks, release the
     * filter, empty the queue, then destroy the engine. Because all of this is shared, it ends the
     * engine for every instance, and the next engine read creates a fresh one.
     */
    override fun destroy() {
        logout()
        configMap[Config.REMOVE_OTHER_ROOM]?.invoke(null)
        handler.clearCallBack()
        filterProvider.destory()
        afterJoin.clear()
        rtcEngine = null
        RtcEngine.destroy()
    }

    /**
     * Uid 0 in the canvas marks the local view.
     */
    override fun startPreView(view: TextureView) {
        engine.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        engine.startPreview()
    }

    /**
     * Uses rtcEngine so that stopping a preview never creates an engine.
     */
    override fun stopPreView() {
        rtcEngine?.stopPreview()
    }

    override fun login(uid: Long, roomId: String, accessToken: String, roleBoardCast: Boolean, openVideo: Boolean): Boolean =
        join(uid, roomId, accessToken, roleBoardCast, openVideo, true, false)

    /**
     * If joinChannel returns non-zero, logout resets channel, preview and joining, so later
     * whenJoined calls run at once; the method returns false.
     */
    private fun join(uid: Long, roomId: String, token: String, broadcaster: Boolean, video: Boolean, audio: Boolean, asPreview: Boolean): Boolean {
        LogUtils.i(TAG, "join uid:$uid room:$roomId broadcaster:$broadcaster preview:$asPreview")
        channel = roomId
        preview = asPreview
        joining = true
        val result = engine.joinChannel(token, roomId, uid.toInt(), options(broadcaster, video, audio))
        if (result != 0) {
            LogUtils.e(TAG, "join room:$roomId failed: ${RtcEngine.getErrorDescription(result)}")
            logout()
        }
        return result == 0
    }

    /**
     * Home preview login: primary marks the first preview, which joins the main channel (a room
     * entered later finds it there, USER_LOGIN_ROOM's preview flag); the others join their own.
     */
    fun loginPreview(uid: Long, channelName: String, accessToken: String, roleBoardCast: Boolean, muteAudio: Boolean, primary: Boolean): Boolean {
        // A primary preview joins the main channel with video subscribed; audio is subscribed only
        // when muteAudio is false.
        if (primary) return join(uid, channelName, accessToken, roleBoardCast, true, !muteAudio, true)
        // A non-primary preview gets its own event handler and connection and leaves the main
        // channel state alone.
        handler = RtcEngineEventHandlerImpl()
        val own = RtcConnection(channelName, uid.toInt()).also { connection = it }
        return engine.joinChannelEx(accessToken, own, options(roleBoardCast, true, !muteAudio), handler) == 0
    }

    override fun logout() {
        // Resets the shared channel state even when no engine exists; extra channels and a preview
        // connection are not left here.
        rtcEngine?.leaveChannel()
        channel = ""
        preview = false
        joining = false
    }

    /** Leaves a home-preview channel; primary marks the first preview's, as in loginPreview. */
    fun leaveChannel(primary: Boolean) {
        // A primary preview leaves the main channel through logout; otherwise only this instance's
        // own connection is left. Either way, the connection is dropped.
        if (primary) logout() else connection?.let { engine.leaveChannelEx(it) }
        connection = null
    }

    /**
     * A stream of another channel (channelName) plays in it once ADD_OTHER_ROOM joined it;
     * until then reloginCallback hears it.
     */
    override fun playStream(stramInfo: StreamInfo, reloginCallback: (streamInfo: StreamInfo) -> Unit) {
        val uid = stramInfo.streamId.toIntNonNull()
        val canvas = VideoCanvas(stramInfo.surface as View?,
            if (stramInfo.isHorizontal) VideoCanvas.RENDER_MODE_FIT else VideoCanvas.RENDER_MODE_HIDDEN, uid)
        val name = stramInfo.channelName
        // No channel name, or the main channel's name, selects this instance's own connection,
        // which is null unless it is a non-primary preview. Any other name selects its otherRooms
        // entry, or returns through reloginCallback when that channel has not been joined.
        val other = if (name == null || name == channel) connection else otherRooms[name] ?: return reloginCallback(stramInfo)
        // With a connection, the view is bound to that channel. Otherwise the main channel is
        // used, and the stream type's ordinal selects which remote stream to receive.
        if (other != null) {
            engine.setupRemoteVideoEx(canvas, other)
        } else {
            engine.setupRemoteVideo(canvas)
            engine.setRemoteVideoStreamType(uid, stramInfo.streamType.ordinal)
        }
    }

    /**
     * primary is not read here, and a stream whose channel is not yet joined is silently skipped.
     */
    fun playStream(streamInfo: StreamInfo, primary: Boolean) {
        playStream(streamInfo) {}
    }

    /**
     * Passing a null view detaches that uid's remote view in the main channel only.
     */
    override fun stopStream(stramId: String) {
        rtcEngine?.setupRemoteVideo(VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, stramId.toIntNonNull()))
    }

    /**
     * Unknown keys are ignored. Returning this lets calls be chained.
     */
    override fun applyConfig(configName: Config, value: Any?): PartyVideoInterface {
        configMap[configName]?.invoke(value)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getConfig(configName: Config, defaultValue: T): T = when (configName) {
        Config.VIDEO -> videoOpen as T
        Config.AUDIO -> (!audioOpen) as T
        else -> defaultValue
    }
}

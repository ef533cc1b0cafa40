package com.valmenix.rtc.agora

import android.view.TextureView
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.StreamInfo
import android.util.Log
import com.welnotix.android.utils.data.AudioVolumeInfo

/**
 * Log tag shared by the declarations in this file.
 */
private const val TAG = "PartyAgoraVideo"

/**
 * 派对房声网视频。The Agora engine itself is not part of this build (stubs/agora holds only the
 * types the app names), so joining a channel always fails: login answers false and nothing plays.
 * The switches and the listeners the room hands in are kept, so a caller reads back what it set.
 */
class PartyAgoraVideo : PartyVideoInterface {

    /** Listeners the room hands in; an engine's event handler would call them. */
    var onAudioVolumeChange: (List<AudioVolumeInfo>) -> Unit = {}
    var userJoined: (Int, Int) -> Unit = { _, _ -> }
    var userFirstFrame: (Int, Int, Int, Int) -> Unit = { _, _, _, _ -> }

    private var audioOpen = true
    private var videoOpen = true
    private var channelName: String? = null

    private val configMap = mutableMapOf<Config, (Any?) -> Unit>()

    init {
        configMap[Config.VIDEO] = { videoOpen = it as Boolean }
        // Same as Zego: true means mute.
        configMap[Config.AUDIO] = { audioOpen = !(it as Boolean) }
        configMap[Config.SWITCH_ROLE_AUDIENCE] = {
            videoOpen = true
            audioOpen = true
        }
        @Suppress("UNCHECKED_CAST")
        configMap[Config.ADD_AUDIO_VOLUMEINFO] = { onAudioVolumeChange = it as (List<AudioVolumeInfo>) -> Unit }
        @Suppress("UNCHECKED_CAST")
        configMap[Config.ADD_USER_JOIN] = { userJoined = it as (Int, Int) -> Unit }
        @Suppress("UNCHECKED_CAST")
        configMap[Config.USER_FIRST_FRAME] = { userFirstFrame = it as (Int, Int, Int, Int) -> Unit }
    }

    override fun init() {
    }

    override fun destroy() {
        logout()
        onAudioVolumeChange = {}
        userJoined = { _, _ -> }
        userFirstFrame = { _, _, _, _ -> }
    }

    override fun startPreView(view: TextureView) {
        Log.i(TAG, "startPreView: no RTC engine, nothing to preview")
    }

    override fun stopPreView() {
    }

    override fun login(uid: Long, roomId: String, accessToken: String, roleBoardCast: Boolean, openVideo: Boolean): Boolean {
        Log.e(TAG, "login uid:$uid room:$roomId failed: no RTC engine")
        channelName = null
        return false
    }

    /**
     * Home preview login: primary marks the first preview channel. Fails like login.
     */
    fun loginPreview(uid: Long, channelName: String, accessToken: String, roleBoardCast: Boolean, muteAudio: Boolean, primary: Boolean): Boolean {
        audioOpen = !muteAudio
        return login(uid, channelName, accessToken, roleBoardCast, false)
    }

    override fun logout() {
        channelName = null
    }

    /** Leaves a home-preview channel; primary marks the first preview's, as in loginPreview. */
    fun leaveChannel(primary: Boolean) {
        logout()
    }

    override fun playStream(stramInfo: StreamInfo, reloginCallback: (streamInfo: StreamInfo) -> Unit) {
        if (channelName == null) Log.i(TAG, "playStream ${stramInfo.streamId}: not in a channel")
    }

    fun playStream(streamInfo: StreamInfo, primary: Boolean) {
        playStream(streamInfo) {}
    }

    override fun stopStream(stramId: String) {
    }

    /**
     * Unmapped config names are ignored; returns this for chaining.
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

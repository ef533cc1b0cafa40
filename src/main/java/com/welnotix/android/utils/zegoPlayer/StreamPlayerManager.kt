/*
 * Routes all live-video playback through one object with two RTC back ends. StreamPlayer is
 * resolved through a delegate on every read. The delegate rebuilds the player when
 * VideoManager.isAgora() changes and copies the registered play listeners over to the new player.
 * StreamPlayerAgora is a fixed Agora player that home previews use when rtcType selects Agora.
 * Room playback stops other streams before it starts a new one. decreaseByh5 links setPlayVolume
 * and resetVolume, so a volume lowered by H5 can later be restored.
 */
package com.welnotix.android.utils.zegoPlayer

import android.text.TextUtils
import android.view.TextureView
import android.view.View

import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.config.VideoType
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.RoomTokenMap
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMROLE
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.agora.AgoraStreamPlayer
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.streamPlayer.AbstractStreamPlayer
import com.welnotix.android.utils.streamPlayer.StreamOption
import com.welnotix.android.utils.streamPlayer.onStreamPlayListener

import kotlin.jvm.JvmStatic
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

object StreamPlayerManager {

    /**
     * This player stays separate from the delegate and never switches back end, so Agora home
     * previews keep their state across switches.
     */
    var StreamPlayerAgora = AgoraStreamPlayer()


    /**
     * Every read runs the delegate's getValue. Two reads can return different objects if the back
     * end changed in between, so callers should not keep a reference to it.
     */
    val StreamPlayer by StreamPlayerDelegate

    /**
     * 切换直播间代码
     */
    @JvmStatic
    fun switchRoom(streamId: String) {
        StreamPlayer.switchRoom(streamId)
    }

    val TAG = "StreamPlayer"

    var mSurface: TextureView? = null

    @JvmOverloads
    fun startPreview(
        streamId: String,
        surface: Any?,
        role: ROOMROLE = ROOMROLE.AUDIENCE,
        enableAudio: Boolean = false,
        streamOption: StreamOption? = null
    ) {
        (if (VideoManager.isAgora()) "声网" else "即构").debugToast()
        LogUtils.d(ROOMTAG, "准备播放...id = " + streamId)
        (surface as? View)?.setTag(R.id.tag_keep, 1)
        StreamPlayer.setBroadCastRole(role)
        // Stopping everything first leaves only the requested stream playing in a room.
        StreamPlayer.stopAllPlayingStream()
        // The true argument sits in the openVideo slot, as startStream shows, so room previews
        // always request video.
        StreamPlayer.startPlayingStream(streamId, surface, true, streamOption)

        // Audio is set after playback starts and defaults to off, so previews are silent unless
        // the caller passes enableAudio.
        StreamPlayer.enableAduio(enableAudio)
    }


    @JvmOverloads
    fun startHomePreview(streamId: String, surface: Any?, streamOption: StreamOption? = null) {
        LogUtils.d(ROOMTAG, "准备播放...id = $streamId $surface")
        var _surface = surface
        if (_surface is View) {
            _surface.setTag(R.id.tag_keep, 1)
        }
        StreamPlayer.setBroadCastRole(ROOMROLE.AUDIENCE)
        StreamPlayer.startPlayingStream(streamId, surface, true, streamOption)

        StreamPlayer.enableAduio(false)
    }

    /**
     * This flag persists between calls and only the dialog path can keep it true.
     */
    var forceEx = false

    /*是否通过弹窗起的流*/
    @JvmOverloads
    fun startHomePreview(
        streamId: String,
        surface: Any?,
        streamOption: StreamOption? = null,
        rtcType: Int,
        fromDialog: Boolean = false,
        checkForceEx: Boolean = false
    ) {
        LogUtils.d(ROOMTAG, "准备播放...id = $streamId $surface")
        var _surface = surface
        if (_surface is View) {
            _surface.setTag(R.id.tag_keep, 1)
        }
        // Traced cases: fromDialog false gives false; fromDialog true with forceEx already true
        // stays true; otherwise it is true only when checkForceEx is set and isAgora() is true.
        // isAgora() is read before updateVideoType below, so it reflects the previous video type.
        forceEx = if (fromDialog) {
            if (forceEx) {
                true
            } else {
                if (checkForceEx) VideoManager.isAgora() else false
            }
        } else {
            false
        }
        // Changing the global video type also changes what the next StreamPlayer read builds.
        VideoManager.updateVideoType(rtcType)
        if (rtcType == VideoType.AGORA.type) {

            "$streamId->声网".debugToast()
            StreamPlayerAgora.setBroadCastRole(ROOMROLE.AUDIENCE)
            StreamPlayerAgora.startPlayingStreamMulti(
                streamId,
                surface,
                streamOption,
                true,
                fromDialog,
                forceEx
            )
        } else {
            "$streamId->即构".debugToast()
            // The cast below requires the delegate to hold a ZegoStreamPlayer at this point, which
            // means isAgora() must be false after updateVideoType.
            StreamPlayer.setBroadCastRole(ROOMROLE.AUDIENCE)
            (StreamPlayer as ZegoStreamPlayer).startPreviewPlayingStream(
                streamId,
                surface,
                streamOption
            )

            StreamPlayer.enableAduio(false)
        }
    }


    fun onPreviewListUpdate(list: List<Long>) {
        StreamPlayerAgora.onPreviewListUpdate(list.toMutableList())
    }

    fun loginZego(roomId: String) {
        StreamPlayer.loginRoom(roomId)
    }

    fun startAgpraLogin(roomList: Set<Long>, append: Boolean = true, call: ((RoomTokenMap) -> Unit)?=null) {
        // This adapts the caller's non-null callback to the player's nullable one by asserting the
        // map is non-null.
        StreamPlayer.startHomeLogin(roomList, append, call?.let { c -> { map: RoomTokenMap? -> c(map!!) } })
    }

    @JvmOverloads
    fun stopHomePreview(
        streamId: String = StreamPlayer.mCurrentStreamId,
        rtcType: Int,
        forceStop: Boolean = false
    ) {
        LogUtils.d(ROOMTAG, "结束播放...id = $streamId")
        if (rtcType == VideoType.AGORA.type) {
            StreamPlayerAgora.stopHomePreview(streamId, forceStop)
        } else {
            // The Zego stop runs only when the id is non-empty, the engine initialised, and the
            // current player is a Zego one. Otherwise the call does nothing.
            if (!TextUtils.isEmpty(streamId) && ZegoApiManager.getInstance().zegoInitSuccess
                && StreamPlayer is ZegoStreamPlayer
            ) {
                (StreamPlayer as ZegoStreamPlayer).stopPreviewPlayingStream(streamId)
            }
        }
    }

    fun stopAllHomePreview() {
        LogUtils.d(ROOMTAG, "结束播放...所有")
        // Zego streams are stopped only after a successful engine init, but logout and the Agora
        // cleanup run in every case.
        if (ZegoApiManager.getInstance().zegoInitSuccess) {
            StreamPlayer.stopAllPlayingStream()
        }
        StreamPlayer.loginOut()
        StreamPlayerAgora.stopAllHomePreview()
    }

    @JvmOverloads
    fun stopPreview(streamId: String = StreamPlayer.mCurrentStreamId) {
        LogUtils.d(ROOMTAG, "结束播放...id = $streamId")
        // When the id is empty or the engine is not initialised, no stream is stopped, but logout
        // still happens.
        if (!TextUtils.isEmpty(streamId) && ZegoApiManager.getInstance().zegoInitSuccess) {
            StreamPlayer.stopPlayingStream(streamId)
        }
        StreamPlayer.loginOut()
    }

    fun startPlayingStream(streamId: String, surface: Any?, option: StreamOption?) {
        StreamPlayer.startPlayingStream(streamId, surface, true, option)
    }

    fun stopPlayingStream(streamId: String = StreamPlayer.mCurrentStreamId) {
        StreamPlayer.stopPlayingStream(streamId)
    }

    fun enableRemoteVideo(enable: Boolean = true) {
        StreamPlayer.enableRemoteVideo(enable)
    }


    /**
     * 开启直播流直播
     */
    @JvmOverloads
    fun startStream(
        streamId: String,
        surface: Any?,
        openVideo: Boolean = true,
        listener: onStreamPlayListener? = null
    ) {
        (surface as? View)?.setTag(R.id.tag_keep, 1)

        val url =
            LiveCommonData.getCurStereamUrl(streamId, 5)
        var streamOption: StreamOption? = null
        // Only a url starting with "rtmp" is passed on as rtmpUrls. Any other non-empty url yields
        // an empty StreamOption, and an empty url yields null.
        if (!TextUtils.isEmpty(url)) {
            streamOption = StreamOption()
            if (url.startsWith("rtmp")) {
                streamOption.rtmpUrls = arrayOf(url)
            }
        }

        // Stopping the same id first keeps a restart from playing the stream twice.
        StreamPlayer.stopPlayingStream(streamId)
        LogUtils.d(ROOMTAG, "准备播放...id = $streamId")
        listener?.let {
            // The listener goes on the current instance, and the delegate moves it if the back end
            // switches.
            StreamPlayer.addStreamPlayListener(it)
        }
        // Playback audio is turned on only when LiveUtils.isLive is false.
        if (!LiveUtils.isLive) {
            StreamPlayer.enableAduio(true)
        }
        StreamPlayer.startPlayingStream(
            streamId,
            surface,
            openVideo,
            streamOption
        )
    }

    /**
     * 结束播放
     */
    @JvmOverloads
    fun stopStream(streamId: String, listener: onStreamPlayListener? = null) {

        // For this id the method returns early, so neither the stop nor the listener removal
        // happens.
        if (streamId == "0_stage") return
        LogUtils.d(ROOMTAG, "stopStream 结束播放...id = $streamId")

        if (!TextUtils.isEmpty(streamId)) {
            StreamPlayer.stopPlayingStream(streamId)
        }
        listener?.let {
            StreamPlayer.removeStreamPlayListener(it)
        }
    }

    fun muteAudio(mute: Boolean) {
        StreamPlayer.muteAudio = mute
    }

    fun setPlayVolume(volume: Int, fromH5: Boolean = false) {
        // When muted, an H5 request leaves the volume alone and clears the flag.
        if (fromH5 && StreamPlayer.muteAudio) {
            decreaseByh5 = false
            return
        }
        StreamPlayer.setPlayVolume(volume)
        // Examples: setPlayVolume(50, true) sets the flag; setPlayVolume(100, true) or
        // setPlayVolume(50) clears it.
        if (volume < 100 && fromH5) {
            decreaseByh5 = fromH5
        } else {
            decreaseByh5 = false
        }
    }

    var decreaseByh5 = false

    fun resetVolume() {
        // Restores volume 100 only when H5 lowered it and audio is not muted. The flag stays set
        // afterwards, so repeated calls set 100 again.
        if (decreaseByh5 && !StreamPlayer.muteAudio) {
            StreamPlayer.setPlayVolume(100)
            LogUtils.i(TAG, "resetVolume")
        }

    }

    private object StreamPlayerDelegate : ReadOnlyProperty<Any?, AbstractStreamPlayer> {

        /**
         * This list is a transfer buffer between the old and new player instances.
         */
        private val playListenerList = mutableListOf<onStreamPlayListener>()
        /**
         * Records which back end the cached instance was built for.
         */
        private var currAgora = VideoManager.isAgora()

        private var instance: AbstractStreamPlayer = createInstance()

        fun createInstance(): AbstractStreamPlayer {
            return if (currAgora) AgoraStreamPlayer() else ZegoStreamPlayer(true)
        }

        /**
         * On each read the current listeners are snapshotted. If isAgora() has flipped, a fresh
         * player of the other type is created and receives them. The previous instance is not
         * stopped here.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): AbstractStreamPlayer {
            val agora = VideoManager.isAgora()
            if (instance != null) {
                playListenerList.clear()
                playListenerList.addAll(instance.playListenerList)
            }

            if (currAgora != agora) {
                currAgora = agora
                instance = createInstance()
                instance.playListenerList.addAll(playListenerList)
                playListenerList.clear()
            }
            return instance
        }

    }

}

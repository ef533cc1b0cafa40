/*
 * Implements the party-room video interface on the Zego service from RouterServiceManager, and
 * every call does nothing when that service is null. Settings arrive through applyConfig, which
 * looks up the Config key in a handler map built at construction and passes the raw value on. The
 * handlers and the preview path share the audioOpen flag. A mute set before publishing is
 * therefore re-applied once a publish completes.
 */
package com.valmenix.rtc.zego

import android.view.TextureView
import android.view.View
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.StreamInfo
import com.valmenix.rtc.config.ZegoConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.logi

/**
 * 派对 房视频
 */
class PartyZegoVideo : PartyVideoInterface {
    private var TAG = "PartyZegoVideo"
    /**
     * Each handler receives an untyped value, and most cast it themselves, so passing the wrong
     * type throws.
     */
    private val configMap = mutableMapOf<Config, (Any?) -> Unit>()
    override fun init() {
    }

    /**
     * The lambdas read audioOpen and videOpen only when invoked, so it does not matter that those
     * fields are declared further down.
     */
    init {
        //开始发布音频
        configMap[Config.PUBLISH_AUDIO] = {
            LogUtils.i(TAG, "zego 发布音频 ")
            it as ZegoConfig
            RouterServiceManager.zegoService?.publishAudio(it.textureView as View, it.roomId, onCall = {
                RouterServiceManager.zegoService?.audio(audioOpen)
            })
        }
        //停止推流
        configMap[Config.SWITCH_ROLE_AUDIENCE] = {
            LogUtils.i(TAG, "zego 停止推流 ")
            RouterServiceManager.zegoService?.stopPublish()
            videOpen = true
            audioOpen = true
        }
        // true turns video on. The stored flag is reset to true by the audience role switch.
        configMap[Config.VIDEO] = {
            videOpen = it as Boolean
            LogUtils.i(TAG, "videopen:${videOpen}")
            RouterServiceManager.zegoService?.video(videOpen)
        }
        // The value means muted, so it is inverted: true stores false and turns audio off.
        configMap[Config.AUDIO] = {
            audioOpen = !(it as Boolean)
            LogUtils.i(TAG, "audioOopen:${audioOpen}")
            RouterServiceManager.zegoService?.audio(audioOpen)
        }
        // Shared stateless objects, reused by every instance.
        configMap[Config.ENCODER] = VideoEncoderHandler
        configMap[Config.RTC_3A] = {
            "设置 3A 参数".logi(TAG)
            RouterServiceManager.zegoService?.enable3A(it as Boolean)
        }
        configMap[Config.ADD_AUDIO_VOLUMEINFO] = AudioVolumeHandler
        configMap[Config.VIDEO_SWITCH] = SwitchCameraHandler

        //视频镜像
        configMap[Config.VIDEO_MIRRORING] = {
            LogUtils.i(TAG, Config.VIDEO_MIRRORING.toString())
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ENABLE_VIDEO_MIRROR_MODE)
        }

    }

    /**
     * Ignores configName and returns the caller's default, so applied settings cannot be read
     * back.
     */
    override fun <T> getConfig(configName: Config, defaultValue: T): T {
        return defaultValue
    }

    override fun startPreView(view: TextureView) {
        RouterServiceManager.zegoService?.let {
            // When already publishing, only the preview target changes.
            if (it.isPublish()) {
                it.setPreviewView(view)
            } else {
                // On the first preview, this starts the heartbeat and publishes under the current
                // user id. The completion callback then re-applies the stored audio flag.
                it.startHeartbeat()
                it.autoPublishVideo(view, UserUtils.userId.toString(), onCall = {
                    it.audio(audioOpen)
                })
                LogUtils.i(TAG, "startPreView audioOopen:${audioOpen}")
            }
        }
    }

    override fun stopPreView() {
    }

    /**
     * Only roomId is used, and the result is always true.
     */
    override fun login(uid: Long, roomId: String, accessToken: String, roleBoardCast: Boolean, openVideo: Boolean): Boolean {
        RouterServiceManager.zegoService?.login(roomId)
        return true
    }

    /**
     * true means the microphone is open. Both the publish and preview callbacks push this value to
     * the service.
     */
    private var audioOpen = true
    private var videOpen = true

    /**
     * Returns this so calls can be chained. Keys with no handler are silently ignored.
     */
    override fun applyConfig(configName: Config, value: Any?): PartyVideoInterface {
        configMap[configName]?.invoke(value)
        return this
    }

    /**
     * reloginCallback is never invoked here.
     */
    override fun playStream(stramInfo: StreamInfo, reloginCallback: (StreamInfo) -> Unit) {
        RouterServiceManager.zegoService?.startStream(stramInfo.streamId, stramInfo.surface)
    }

    override fun stopStream(stramId: String) {
        RouterServiceManager.zegoService?.stopStream(stramId)
    }

    override fun destroy() {
        // Publishing is stopped before the service itself is destroyed.
        RouterServiceManager.zegoService?.stopPublish()
        RouterServiceManager.zegoService?.destroy()
    }

    override fun logout() {
        // Only stops publishing and leaves the room login untouched.
        RouterServiceManager.zegoService?.stopPublish()
    }
}

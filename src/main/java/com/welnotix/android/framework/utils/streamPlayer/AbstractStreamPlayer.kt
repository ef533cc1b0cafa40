/*
 * Base for stream players that watches for pull failures: startStream records a start time in a
 * per-id recorder and posts a 15-second timeout on a Handler, and if stopStream, switchRoom or
 * stopPlayer does not remove it first, handleMessage logs the id and reports a pull failure.
 * switchRoom and stopPlayer drop every pending timeout and clear the shared stream id, join time
 * and recorders.
 */
package com.welnotix.android.framework.utils.streamPlayer

import android.os.Handler
import android.os.Message
import com.welnotix.android.cloudapi.data.VideoQualityRepBean
import com.welnotix.android.framework.modules.live.playLiveKey
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils

abstract class AbstractStreamPlayer : StreamPlayer, Handler.Callback {
    val timeoutWhat = 1
    /**
     * Handler(this) binds to the Looper of the constructing thread, so the player must be created
     * on a Looper thread, and timeouts are handled on that thread.
     */
    val handler: Handler = Handler(this)
    var streamId: String = ""
        private set
    val listeners = mutableListOf<onStreamPlayListener>()
    protected var state: Int = 0
    /**
     * Keyed by stream id, or by room id after switchRoom.
     */
    protected val recorders = mutableMapOf<String, StreamRecoder>()

    protected val bufferThreshold = PropertiesUtils.getBufferThreshold().toDouble()
    protected var videoQuality: VideoQualityRepBean? = null
    protected var playStartTime: Long = 0
    protected var firstFrameTime: Long = 0
    protected var isPlaying: Boolean = false
    /**
     * Pausing also mutes and resuming unmutes, through the subclass's setMuted.
     */
    var isPaused: Boolean = false
        set(value) {
            field = value
            setMuted(value)
        }
    protected var roomJoinTime: Long = 0
        private set
    protected var lastActiveTime: Long = 0



    inner class StreamRecoder {
        fun setStreamId(streamId: String) {}

        var startTime: Long = 0
        var isActive: Boolean = false
        var endTime: Long = 0
        var duration: Long = 0
        var count: Int = 0
    }

    /**
     * Calling this twice with one id queues two timeouts. A single stopStream removes both,
     * because removal matches every queued message with that what and obj.
     */
    open fun startStream(streamId: String, any: Any?, option: StreamOption?) {
        this.streamId = streamId
        touchRecorder(streamId)
        val message = Message.obtain()
        message.what = timeoutWhat
        message.obj = streamId.intern()
        handler.sendMessageDelayed(message, 15 * 1000L)
    }

    fun touchRecorder(streamId: String) {
        var recorder = recorders[streamId]
        if (recorder == null) {
            recorder = StreamRecoder()
            recorders[streamId] = recorder
        }
        recorder.setStreamId(streamId)
        // Each touch overwrites startTime and keeps the recorder's other fields.
        recorder.startTime = System.currentTimeMillis()
    }

    open fun stopStream(streamId: String) {
        this.streamId = ""
        recorders.remove(streamId)
        // Removes only the pending timeout carrying this streamId. The id is interned on both
        // sides because the message queue matches obj by identity.
        handler.removeMessages(timeoutWhat, streamId.intern())
    }

    open fun switchRoom(roomId: String) {
        // The null token removes every pending timeout for all stream ids before the reset.
        handler.removeCallbacksAndMessages(null)
        resetState()
        recordRoomJoin(roomId)
        touchRecorder(roomId)
    }

    protected fun resetState() {
        this.streamId = ""
        this.roomJoinTime = 0
        this.lastActiveTime = 0
        recorders.clear()
    }

    protected fun recordRoomJoin(roomId: String) {
        roomJoinTime = System.currentTimeMillis()
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == timeoutWhat) {
            val obj = msg.obj
            if (obj != null && obj is String) {
                LogUtils.i(
                    playLiveKey,
                    "app判断拉流失败  streamId=" + obj
                )
                SensorsUtils.instance.trackPullFlowFailure(obj as String?, -1, "meme")
            }
        }
        // The failure is reported with code -1 and a fixed tag. Returning false lets the Handler's
        // own handleMessage run as well.
        return false
    }

    fun addListener(listener: onStreamPlayListener) {
        this.listeners.add(listener)
    }

    fun removeListener(listener: onStreamPlayListener) {
        this.listeners.remove(listener)
    }

    open fun stopPlayer() {
        handler.removeCallbacksAndMessages(null)
        resetState()

    }
}

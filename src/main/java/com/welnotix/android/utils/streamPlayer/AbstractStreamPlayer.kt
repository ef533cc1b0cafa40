/*
 * Keeps the bookkeeping shared by concrete stream players: the stream ids now playing, per-stream
 * pull timing, the current room and stream id, the registered listeners and a 15-second
 * pull-failure watchdog. startPlayingStream stamps a start time and arms a delayed Handler
 * message. stopPlayingStream disarms that message and drops the record, while switchRoom and
 * loginOut wipe all of this state. Overrides marked @CallSuper must call through so this state
 * stays in step with the subclass.
 */
package com.welnotix.android.utils.streamPlayer

import android.os.Handler
import android.os.Message
import androidx.annotation.CallSuper
import com.welnotix.android.cloudapi.data.RoomTokenMap
import com.welnotix.android.cloudapi.data.VideoQualityRepBean
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsUtils

abstract class AbstractStreamPlayer : StreamPlayer, Handler.Callback {

    //Video
    protected var video_break_time: Long = 0

    protected var last_video_break_time: Long = 0

    protected var loginEndTime: Long = 0

    protected var loginStartTime: Long = 0

    protected var isVideoBreak = false

    protected var mVideoQualityRepBean: VideoQualityRepBean? = null

    protected var pullStreamLowestFps = PropertiesUtils.getPullStreamLowestFps()

    protected var role: Int = 0

    /**
     * Assigning true calls enableAduio(false), and assigning false calls enableAduio(true); the
     * call runs on every assignment, even one that does not change the value.
     */
    var muteAudio = false
        set(value) {
            field = value
            enableAduio(!value)
        }


    open val TAG = "StreamPlayer"

    /**
     * This is the what-code of the delayed message that startPlayingStream arms and handleMessage
     * consumes.
     */
    val Pull_Stream_Failed = 1
    /**
     * Holds the id last passed to startPlayingStream; stopPlayingStream blanks it whichever stream
     * is stopped.
     */
    var mCurrentStreamId = ""
    var mCurrentRoomId = ""

    val playListenerList = mutableListOf<onStreamPlayListener>()


    protected var streamRecoderMap = mutableMapOf<String, StreamRecoder>()

    /**
     * Created without a Looper, so it binds to the constructing thread's Looper, and handleMessage
     * runs on that thread.
     */
    var mHandler = Handler(this)

    var streamPlayList = mutableListOf<String>()
    var mCurrentResourceType = ""

    /**
     * Timing record for one stream id, created by startPullStreamTime and dropped by
     * stopPlayingStream or loginOutStreamRecod.
     */
    inner class StreamRecoder {
        var streamId = ""
        var pullStreamStartTime = 0L
        var pullStreamEndTime = 0L
        var firstFrameArriveTime = 0L
        var hasReportFirstFrame = false
        var pullStreamCode = 0
    }

    fun addStreamPlayListener(listener: onStreamPlayListener) {
        // Listeners are compared by equals, so the same listener is held at most once.
        if (!playListenerList.contains(listener)) {
            playListenerList.add(listener)
        }
    }

    fun clearStreamPlayListeners() {
        playListenerList.clear()
    }

    fun removeStreamPlayListener(listener: onStreamPlayListener) {
        playListenerList.remove(listener)
    }

    @CallSuper
    open fun startHomeLogin(roomList: Set<Long>, append: Boolean = false, call: ((RoomTokenMap?) -> Unit)? = null) {
        call?.invoke(null)
    }

    @CallSuper
    override fun startPlayingStream(streamId: String, surface: Any?, enableVideo: Boolean, streamOption: StreamOption?) {
        mCurrentStreamId = streamId
        startPullStreamTime(streamId)
        Message.obtain().apply {
            what = Pull_Stream_Failed
            obj = streamId.intern()
        }.run {
            // The delay is 15 * 1000 = 15000 ms. Unless stopPlayingStream, switchRoom or loginOut
            // removes the message first, handleMessage then reports this stream as a pull failure.
            mHandler.sendMessageDelayed(this, 15 * 1000)
        }
        if (!streamPlayList.contains(streamId)) {
            streamPlayList.add(streamId);
        }

    }

    @CallSuper
    override fun stopPlayingStream(streamId: String) {
        LogUtils.e(ROOMTAG, "stopPlayingStream 停止流  streamId=$streamId")
        mCurrentResourceType = ""
        mCurrentStreamId = ""
        streamRecoderMap.remove(streamId)
        // Drops the pending Pull_Stream_Failed armed for this streamId only. The id is interned on
        // both sides because the message queue matches obj by identity.
        mHandler.removeMessages(Pull_Stream_Failed, streamId.intern())
        streamPlayList.remove(streamId);
    }

    override fun stopAllPlayingStream() {
        LogUtils.e(ROOMTAG, "stopAllPlayingStream 停止所有流  streamId=${streamPlayList}")
        // Iterates over a copy because stopPlayingStream removes each id from streamPlayList,
        // which would otherwise change the list during the traversal.
        var tempList = mutableListOf<String>()
        tempList.addAll(streamPlayList)
        tempList.forEach {
            stopPlayingStream(it)
        }
    }

    @CallSuper
    override fun switchRoom(roomId: String) {
        streamPlayList.clear();
        // A null token removes every pending message and callback, so no watchdog from the
        // previous room fires after the switch.
        mHandler.removeCallbacksAndMessages(null);
        // Wipes the old room's state before loginStreamRecod stamps the new room id; in the
        // reverse order the wipe would erase the new id.
        loginOutStreamRecod()
        loginStreamRecod(roomId)
        startPullStreamTime(roomId)

    }

    @CallSuper
    override fun loginRoom(roomId: String) {
        loginStreamRecod(roomId)
    }

    @CallSuper
    override fun loginOut() {
        streamPlayList.clear();
        mHandler.removeCallbacksAndMessages(null);
        loginOutStreamRecod()
    }

    fun startPullStreamTime(streamId: String) {
        var streamRecder = streamRecoderMap[streamId]
        if (streamRecder == null) {
            streamRecder = StreamRecoder()
            streamRecoderMap[streamId] = streamRecder
        }
        streamRecder.streamId = streamId
        // A reused record only has its start time overwritten; hasReportFirstFrame and
        // pullStreamCode keep their earlier values.
        streamRecder.pullStreamStartTime = System.currentTimeMillis()
    }


    /**
     * 重置streamId 对应的计时
     */
    fun resetPullStreamTime(streamId: String) {
        var streamRecder = streamRecoderMap[streamId]
        // Does nothing when there is no record, and it leaves streamId, hasReportFirstFrame and
        // pullStreamCode untouched.
        streamRecder?.run {
            pullStreamStartTime = 0
            pullStreamEndTime = 0
            firstFrameArriveTime = 0
        }
    }


    /// loginRoom
    protected fun loginStreamRecod(roomId: String) {
        mCurrentRoomId = roomId
        loginStartTime = System.currentTimeMillis()
    }

    //loginOut
    protected fun loginOutStreamRecod() {
        mCurrentRoomId = ""
        mCurrentStreamId = ""
        loginStartTime = 0
        loginEndTime = 0
        streamRecoderMap.clear()
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == Pull_Stream_Failed) {
            msg.obj?.let {
                if (it is String) {
                    LogUtils.e(ROOMTAG, "app判断拉流失败  streamId=$it");
                    // The failure is reported with status -1 and a fixed label.
                    SensorsUtils.instance.reportPullFlowFailure(it, -1, "meme");
                }
            }
        }
        // Returning false passes the message on to the Handler's own handleMessage, which does
        // nothing more for this plain Handler.
        return false
    }
}

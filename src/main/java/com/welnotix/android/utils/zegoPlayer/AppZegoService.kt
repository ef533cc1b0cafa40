/*
 * Implements the router's ZegoService for party rooms. Publishing goes to a RoomPartyLiveManager
 * that is created on first use, playback goes to StreamPlayerManager, and audio levels come from
 * the SDK's ZegoSoundLevelMonitor. Publishing runs through publishAudio or the preview dialog's
 * dismiss listener; each fetches a push key and only then starts the manager and sets the
 * publishing flag. Stream ids passed in get a "_party" suffix on the way out, and the suffix is
 * stripped again when sound levels come back. After publishAudio registers this object, camera
 * switch and mirror notifications arrive through onDataChanged.
 */
package com.welnotix.android.utils.zegoPlayer

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.utils.HeartbeatManager
import com.welnotix.android.activity.mobile.room.RoomStageLiveManager
import com.welnotix.android.activity.mobile.room.view.StageVideoDialog
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.router.service.ZegoService
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.data.AudioVolumeInfo
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.streamPlayer.onStreamPlayListener
import com.sensetime.dialog.HalfScreenBeautyDialog
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor

class AppZegoService : ZegoService, OnDataChangeObserver {

    var mcManager: RoomPartyLiveManager? = null
    var previewDialog: StageVideoDialog? = null
    /**
     * Set true only inside the push-key callbacks after start has run, and reset by stopPublish
     * and destroy; isPublish reports it.
     */
    internal var publishing = false
    override fun init(context: Context?) {

    }

    override fun login(roomId: String) {
        LogUtils.i("play_live", "AppZegoService 登录$roomId")
        //可以直接调登录拉流
        StreamPlayerManager.StreamPlayer.switchRoom(roomId)
    }

    override fun startHeartbeat() {
        // Stopping first keeps a single SOLO_ROOM heartbeat when this is called again.
        HeartbeatManager.stopHeartbeat(HeartbeatManager.SOLO_ROOM)
        HeartbeatManager.startHeartbeat(HeartbeatManager.SOLO_ROOM,RoomDataManager.currentRoom.roomId.toString())
    }

    override fun publishAudio(previewView: View, roomId: String, onCall: () -> Unit) {
        // Creates the manager on first use; if it is still null afterwards, the let block below is
        // skipped.
        checkMcManager()
        ZegoApiManager.getInstance().resetSDK(false)
        mcManager?.let {
            //可以直接调登录拉流
            StreamPlayerManager.StreamPlayer.switchRoom(roomId)
            ZegoApiManager.getInstance().checkSetVideoCaptureFactory()
            it.isAudio = true
            it.setEenableCamera(false)
            // The push key arrives asynchronously, so start, the publishing flag and onCall happen
            // only in this callback, after audio mode is set and the camera is turned off.
            it.getPushKey(mcManager!!.getStramId()) {
                mcManager!!.start()
                publishing = true
                onCall.invoke()
            }
        }
        // Observers are registered and the refresh events are posted right away, without waiting
        // for the push key.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SWITCH_CAMERA, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ENABLE_VIDEO_MIRROR_MODE, this)
        BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_SEATINFO"))
        BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))

    }

    override fun video(open:Boolean) {
        mcManager?.setEenableCamera(open)
    }

    override fun audio(open:Boolean) {
        mcManager?.setEnableMic(open)
    }


    override fun stopPublish() {
        mcManager?.stopPush()
        publishing = false
    }

    override fun isPublish(): Boolean {
        // Also creates the manager as a side effect, so later calls such as preViewDialog find it
        // set.
        checkMcManager()
        return publishing
    }

    override fun destroy() {
        // Stopping the monitor and clearing its callback ends the level updates that
        // onAudioVolumeChange set up.
        publishing = false
        ZegoSoundLevelMonitor.getInstance().stop()
        ZegoSoundLevelMonitor.getInstance().setCallback(null)
    }

    override fun setPreviewView(view: View) {
        mcManager?.setPreviewView(view)
    }

    override fun autoPublishVideo(previewView: View, roomId: String, onCall: () -> Unit) {
        // Builds a fresh dialog with a no-op onCall; the publishing work is done in the dismiss
        // listener.
        checkPreviewDialog {  }
        previewDialog?.setOnDismissListener { di ->
            mcManager?.setPreviewView(previewView)
            mcManager?.let {
                it.getPushKey(it.getStramId()) {
                    mcManager?.start()
                    publishing = true
                    onCall.invoke()
                }
            }

        }
        // Showing and then dismissing at once fires the listener above, which binds previewView,
        // fetches the push key and starts publishing. mcManager must already exist and be a
        // RoomStageLiveManager, or this line throws.
        previewDialog?.show(mcManager!! as RoomStageLiveManager)
        previewDialog?.dismiss()
    }

    override fun preViewDialog(view: View, onCall: () -> Unit, onDestroy: () -> Unit) {
        checkPreviewDialog(onCall)
        // The preview view is bound only when isClickPush says the user pushed from the dialog.
        previewDialog?.setOnDismissListener { di ->
            if (mcManager?.isClickPush == true) {
                mcManager?.setPreviewView(view)
            }
        }
        previewDialog?.show(mcManager!! as RoomStageLiveManager)

    }

    private fun checkPreviewDialog(onCall: () -> Unit) {
        // Any earlier dialog is dismissed and dropped, so each call works with one new dialog for
        // the current activity.
        if (previewDialog != null) {
            previewDialog?.dismiss()
            previewDialog = null
        }
        previewDialog = StageVideoDialog(ActivityManager.mCurrentActivity!!, 0)
        previewDialog?.updateStyle()
        previewDialog?.isParty = true
        previewDialog?.onCall = onCall
    }

    fun checkMcManager() {
        if (mcManager == null) {
            mcManager = RoomPartyLiveManager()
            mcManager!!.init(ActivityManager.currentActivity!!)
        }
    }

    override fun showBeautyDialog() {
        var dialog = HalfScreenBeautyDialog()
        var curActivity = ActivityManager.instance().currentActivity
        if (curActivity != null && curActivity is FragmentActivity) {
            val manager = curActivity.supportFragmentManager
            dialog.show(manager, "HalfScreenBeautyDialog")
        }
        // showIndex runs even when no FragmentActivity was found and the dialog was not shown.
        dialog.showIndex(0)
    }

    override fun startStream(streamId: String, surface: Any?) {
        // For example, streamId 42 plays stream 42_party; stopStream must be given the same
        // unsuffixed id.
        StreamPlayerManager.startStream(streamId + "_party", surface)
    }

    override fun stopStream(streamId: String) {
        StreamPlayerManager.stopStream(streamId + "_party")
    }

    override fun updateZegoAvConfig(width: Int, height: Int, bitrate: Int) {
        mcManager?.setZegoAvConfig(width, height, bitrate)
    }

    override fun enable3A(enable: Boolean) {
        ZegoApiManager.getInstance().getZegoLiveRoom().enableAEC(enable)
        ZegoApiManager.getInstance().getZegoLiveRoom().enableAGC(enable)
    }

    override fun addStreamPlayListener(listener: onStreamPlayListener) {
        StreamPlayerManager.StreamPlayer.addStreamPlayListener(listener)
    }

    override fun removeStreamPlayListener(listener: onStreamPlayListener) {
        StreamPlayerManager.StreamPlayer.removeStreamPlayListener(listener)
    }

    override fun onAudioVolumeChange(onAudioVolumeChange: (List<AudioVolumeInfo>) -> Unit) {
        ZegoSoundLevelMonitor.getInstance().setCycle(1000)
        ZegoSoundLevelMonitor.getInstance().start()
        // party stream ids are the user id followed by "_party"
        ZegoSoundLevelMonitor.getInstance().setCallback(object : IZegoSoundLevelCallback {
            override fun onSoundLevelUpdate(speakers: Array<out ZegoSoundLevelInfo>?) {
                var list = arrayListOf<AudioVolumeInfo>()
                speakers?.forEach {
                    var item = AudioVolumeInfo()
                    item.volume = it.soundLevel.toInt()
                    // Stream 12345_party gives uid 12345. The remainder must parse as a Long, or
                    // toLong throws.
                    item.uid = it.streamID.replace("_party", "").toLong()
                    list.add(item)
                }
                onAudioVolumeChange.invoke(list)
            }

            override fun onCaptureSoundLevelUpdate(audioData: ZegoSoundLevelInfo?) {
                // A null or non-positive local capture level produces no callback at all.
                if ((audioData?.soundLevel?:0f) <= 0) {
                    return
                }
                var list = arrayListOf<AudioVolumeInfo>()
                // With a blank stream id, an empty list is still delivered.
                if (!audioData?.streamID.isNullOrBlank()) {
                    var audioVolumeInfo = AudioVolumeInfo()
                    audioVolumeInfo.volume = audioData!!.soundLevel.toInt()
                    audioVolumeInfo.uid = audioData.streamID.replace("_party", "").toLong()
                    list.add(audioVolumeInfo)
                }
                onAudioVolumeChange.invoke(list)
            }
        })
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_SWITCH_CAMERA -> {
                mcManager?.run {
                    switchCamera()
                }
            }
            IssueKey.ISSUE_ENABLE_VIDEO_MIRROR_MODE -> {
                mcManager?.run {
                    // Flips mirror mode based on the manager's current videoMirrorModee value.
                    if (videoMirrorModee) {
                        setEnableVideoMirrorMode(false)
                    } else {
                        setEnableVideoMirrorMode(true)
                    }
                }
            }
            else -> {}
        }
    }

}

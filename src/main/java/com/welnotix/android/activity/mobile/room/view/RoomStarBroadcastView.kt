package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.valmenix.rtc.VideoManager
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomStopLiveActivity
import com.welnotix.android.activity.mobile.room.STAR_LEAVE_MESSAGE
import com.welnotix.android.activity.mobile.room.STAR_LIVE_TIME
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.live.mobile.AgoraLiveStarManager
import com.welnotix.android.fragment.live.mobile.LiveStarManager
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService

/**
 * The star's own broadcast in the live room: the camera preview and the start button, with the mic
 * and camera switches the bottom bar sends. A LiveStarManager does the pushing (an
 * AgoraLiveStarManager under VideoManager's Agora type). A star who has not yet been shown the
 * live agreement is shown it first (AgreementDialogCallback), and starts from its dialog. The more menu's
 * camera switch and mirror reach the manager here. The star's
 * close (ISSUE_LIVE_CLICK_CLOSE), once confirmed, ends the live and opens the end page with the live's time.
 */
class RoomStarVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), OnDataChangeObserver {

    private var controllerView: RoomControllerView? = null
    private val liveManager = if (VideoManager.isAgora()) AgoraLiveStarManager() else LiveStarManager()

    init {
        LayoutInflater.from(context).inflate(R.layout.room_star_video_view, this, true)
        ActivityManager.scanForActivity(context)?.let { liveManager.init(it) }
        liveManager.setPreviewView(findViewById<TextureView>(R.id.starPreview))
        liveManager.startCameraPreview()
        findViewById<Button>(R.id.btnStartLive).setOnClickListener { button ->
            if (UserCache.userInfo?.star?.isFinishNotice == false) {
                val callback = AgreementDialogCallback(this)
                RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
                    .userFinishNotice()
                    .enqueue(callback, callback)
            } else {
                button.visibility = View.GONE
                liveManager.startLive()
            }
        }
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_CLICK_CLOSE, this)
            .addObserver(IssueKey.ISSUE_SWITCH_CAMERA, this).addObserver(IssueKey.ISSUE_ENABLE_VIDEO_MIRROR_MODE, this)
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        // The star's more menu: 翻转 switches the camera, 镜像 turns mirroring off when it is on, and on again.
        if (issue == IssueKey.ISSUE_SWITCH_CAMERA) liveManager.switchCamera()
        if (issue == IssueKey.ISSUE_ENABLE_VIDEO_MIRROR_MODE) liveManager.setEnableVideoMirrorMode(!liveManager.videoMirrorModee)
        if (issue != IssueKey.ISSUE_LIVE_CLICK_CLOSE) return
        val dialog = StandardDialog(context)
        dialog.setContentText(R.string.stop_live_dialog_title)
        dialog.setViceContentResId(R.string.stop_live_dialog_content)
        dialog.setPositiveButtonClickListener {
            val activity = ActivityManager.scanForActivity(context) ?: return@setPositiveButtonClickListener
            val time = activity.findViewById<StarTimerView>(R.id.starTimerView)?.getTime() ?: ""
            liveManager.stopLive()
            activity.startActivity(Intent(activity, BroadCastRoomStopLiveActivity::class.java)
                .putExtra(STAR_LIVE_TIME, time).putExtra(STAR_LEAVE_MESSAGE, ""))
            activity.finish()
        }
        dialog.show()
    }

    fun setControllerView(controllerView: RoomControllerView) {
        this.controllerView = controllerView
    }

    /** Turns the mic off when it is on, and on again. */
    fun setEnableMic() {
        liveManager.setEnableMic(!liveManager.micState)
    }

    /** Turns the camera off when it is on, and on again. */
    fun setEnableCamera() {
        liveManager.setEenableCamera(!liveManager.cameraState)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
        liveManager.onDestroy()
    }
}

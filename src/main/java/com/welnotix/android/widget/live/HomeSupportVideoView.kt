/*
 * Shows a muted, rounded preview of a recommended live room and opens that room on click.
 * showHomeSupport shows the card only for a logged-in user whose two per-user preferences allow it
 * and while the process-wide CLOSESELF flag is false. It then calls onResume, which either fetches
 * a recommendation through requestToPlay or replays the cached mHomeRecomResult through
 * getDataToPlay; both paths end in playVideo. The flags shouldRefreshImmdi and isRequestError
 * choose the path, and an account-switch notification sets the first. Each play, stop and request
 * first clears every pending mHandler task.
 */
package com.welnotix.android.widget.live

import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.HomeRecomResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV6Service
import com.welnotix.android.widget.TextureVideoViewOutlineProvider
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.utils.DensityUtil
import kotlinx.android.synthetic.main.home_support_video_view.view.*

import org.json.JSONObject

@NBSInstrumented
class HomeSupportVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr),OnDataChangeObserver {

    /**
     * Kotlin runs this block before the property initializers declared below it, so it only
     * installs listeners; their lambdas read those properties later, when they fire.
     */
    init {
        // Only account-switch notifications are acted on, in onDataChanged; releaseVideo removes
        // this registration.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NEWUSER_ROLE_REFRESHMAIN, this)
        // commit writes the preference synchronously, before the layout and player are set up.
        Preferences.edit().putBoolean(context.getString(R.string.pref_key_using_media_codec), true).commit()
        LayoutInflater.from(context).inflate(R.layout.home_support_video_view, this)
        ivClose.setOnClickListener {
            // CLOSESELF is top-level, so closing one card keeps showHomeSupport hiding every
            // instance for as long as the flag stays true.
            CLOSESELF=true
            closeHomeSupport()
            //打点
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b025")

        }

        // Clicks do nothing until a recommendation with a room has arrived.
        this.setOnClickListener {
            mHomeRecomResult?.let {
                it.room?.let { room ->
                    //打点
                    val jsonObject = JSONObject()
                    jsonObject.put("display_contents_concretely", room.id)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b024", jsonObject)
                    val extraInfo = StarRoomInfo.RoomExtraInfo()
                    extraInfo.origin_room_id = room.id
                    ShowUtils.enterStarRoom(room.id, context, extraInfo)
                    // Makes the next onResume fetch a fresh recommendation when the user comes
                    // back from the room.
                    shouldRefreshImmdi=true
                }
            }
        }

        ijkPlayer.setOnPreparedListener {
            LogUtils.i(TAG, "OnPreparedListener")
            // The cover stays up until the stream is prepared and then gives way to the video;
            // zero volume on both channels keeps the preview silent.
            ivThumb.visibility = View.GONE
            ijkPlayer.setPlayVolume(0f, 0f)
        }

        ijkPlayer.setOnErrorListener { iMediaPlayer, i, i2 ->
            LogUtils.i(TAG, "setOnErrorListener")
            // Any player error stops playback and marks the request as failed, so the next
            // onResume requests again; returning true marks the error as handled.
            isRequestError = true
            stopVideo()
            true
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the video to an outline with 20dp rounded corners; outline clipping needs
            // Lollipop, so older devices show square corners.
            ijkPlayer.outlineProvider = TextureVideoViewOutlineProvider(DensityUtil.dp2px(20f, context), false)
            ijkPlayer.clipToOutline = true
        }
    }

    val TAG = "HomeSupportVideoView"
    var startPlayTime: Long = 0//开始播放时间
    var endPlayTime: Long = 0//结束播放时间
    var remindPlayTime: Long = 0
    /**
     * At 0, loopDelay schedules nothing; a new request comes only from onResume.
     */
    val refreshMaxTime: Long = 0//轮播的时间间隔

    var isRequestError = false //接口是否出错
    var isShowing = false
    var shouldRefreshImmdi = true//是否需要立即刷新
    var mCurrentUrl = ""
    var mHandler = Handler()
    var mHomeRecomResult: HomeRecomResult? = null


    fun playVideo(url: String) {
        // Clearing first keeps this path from piling up delayed refreshes, since both branches
        // schedule a new one through loopDelay.
        mHandler.removeCallbacksAndMessages(null)
        // With the same URL and a playing stream, the stream keeps running and only the refresh
        // timer restarts; any other case, including a paused player on the same URL, reloads the
        // path.
        if (mCurrentUrl == url && ijkPlayer.isPlaying) {
            LogUtils.i(TAG, "playVideo url相同，正在播放")
            ivThumb.visibility = View.GONE
            loopDelay()
            return
        } else {
            ijkPlayer.setVideoPath(url)
            ijkPlayer.start()
            mCurrentUrl = url
            loopDelay()
            // startPlayTime is set only when a stream is started, not on the same-URL branch.
            startPlayTime = System.currentTimeMillis()
            LogUtils.i(TAG, "playVideo： url:" + url)
        }

    }

    /**
     * With a positive interval this forms a cycle: requestToPlay, success, getDataToPlay,
     * playVideo, loopDelay, then requestToPlay again.
     */
    private fun loopDelay() {
        if (refreshMaxTime <= 0) return
        mHandler.postDelayed({
            LogUtils.i(TAG, "requestToPlay  postDelayed")
            requestToPlay()
        }, refreshMaxTime)

    }

    fun stopVideo() {
        mHandler.removeCallbacksAndMessages(null)
        // endPlayTime is stamped only if the player was playing, so a second stop keeps the first
        // stamp.
        if (ijkPlayer.isPlaying) {
            ijkPlayer.pause()
            endPlayTime = System.currentTimeMillis()
            LogUtils.i(TAG, "stopVideo" )
        }
    }

    /**
     * A pending refresh always fetches, and the flag clears as soon as the request is enqueued.
     * Otherwise an earlier failure fetches again, and a good cached result is replayed with no
     * network call. Example: the first call fetches, a later call after success replays
     * mHomeRecomResult, and a call after onRequestFailure fetches again.
     */
    fun onResume(requestCallback: RequestCallback<HomeRecomResult>? = null) {
        LogUtils.i(TAG, "onResume   shouldRefreshImmdi："+shouldRefreshImmdi)
        if (shouldRefreshImmdi) {
            requestToPlay(requestCallback)
            shouldRefreshImmdi = false
        } else {
            if (isRequestError) {
                requestToPlay(requestCallback)
            } else {
                getDataToPlay(mHomeRecomResult)
            }
        }
    }

    /**
     * A null result does nothing; a result without a room skips playback but still sets the
     * ivSupport background.
     */
    private fun getDataToPlay(result: HomeRecomResult?) {
        result?.let {
            it.room?.let { room ->
                // 直播流拼接
                val url = LiveCommonData.getCurStereamUrl(room.id, room.vtype)
                playVideo(url)
            }
            ivSupport.setBackgroundResource(R.drawable.home_support_nice)
        }
    }



    fun requestToPlay(requestCallback: RequestCallback<HomeRecomResult>? = null) {
        LogUtils.i(TAG, "requestToPlay")
        mHandler.removeCallbacksAndMessages(null)
        // The call is tagged with TAG so that onPause can cancel it and releaseVideo can
        // unregister it.
        val recommendResult = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V6(), ApiV6Service::class.java)
                .getHomePageRecommend()
                .setTag(TAG)
        // retry(2) is applied before enqueueing; in either outcome the caller's callback runs
        // after the view has updated its own state.
        recommendResult.retry(2).enqueue(object : RequestCallback<HomeRecomResult> {
            override fun onRequestSuccess(result: HomeRecomResult?) {
                isRequestError = false
                mHomeRecomResult = result
                // Only a room with a positive id is shown. A missing room or a non-positive id
                // hides the view and sets isRequestError, so the next onResume fetches again.
                result?.room?.let { room ->
                    if (room.id > 0) {
                        // The cover goes up first and is hidden by the prepared listener once
                        // video is ready.
                        ivThumb.visibility = View.VISIBLE
                        ImageUtils.loadImageCenterCrop(ivThumb, room.appCoverUrl ?: "", R.drawable.default_room_user)
                        LogUtils.i(TAG, "showHomeSupport 有id:" + room.id)
                        visibility = View.VISIBLE
                        getDataToPlay(result)
                    } else {
                        visibility = View.GONE
                        isRequestError = true
                        LogUtils.i(TAG, "showHomeSupport id异常")

                    }
                } ?: run {
                    isRequestError = true
                    visibility = View.GONE
                    LogUtils.i(TAG, "showHomeSupport 没有数据")
                }
                requestCallback?.onRequestSuccess(result)
            }

            override fun onRequestFailure(result: HomeRecomResult?) {
                isRequestError = true
                visibility = View.GONE
                LogUtils.i(TAG, "showHomeSupport 接口失败")
                requestCallback?.onRequestFailure(result)
            }

        })
    }

    fun onPause() {
        // Cancels the tagged request, then pauses the player and clears pending handler tasks
        // through stopVideo.
        RetrofitManager.cancelWithTag(TAG)
        stopVideo()
    }

    fun releaseVideo() {
        // Stops each source of further work in turn: notifications, handler tasks, the tagged
        // request, then the player.
        DataChangeNotification.getInstance().removeObserver(this)
        mHandler.removeCallbacksAndMessages(null)
        RetrofitManager.unregister(TAG)
        ijkPlayer.stopPlayback()
        ijkPlayer.release(true)
        ijkPlayer.stopBackgroundPlay()
    }


    fun showHomeSupport() {
        val userId = UserUtils.userId
        // Until the user id is positive, this retries itself every 1000 ms through mHandler;
        // playVideo, stopVideo and requestToPlay clear all handler tasks, so any of them also
        // cancels the retry.
        if(userId<=0){
            mHandler.postDelayed({
                LogUtils.i(TAG, "showHomeSupport userId<0 ："+userId)
                showHomeSupport()
            },1000)
            return
        }
        // Both keys include the user id. A user who has never entered a live room sees nothing,
        // while the open switch defaults to on.
        val hasEnterRoom = Preferences.getBoolean("HAS_ENTER_LIVEROOM"+ UserUtils.userId, false)
        val isOpen = Preferences.getBoolean("HAS_OPEN_HOME_SUPPORT"+ UserUtils.userId, true)
        LogUtils.i(TAG, "showHomeSupport hasEnterRoom："+hasEnterRoom+"   hasOpenHomeSupport："+isOpen+"   CLOSESELF："+ CLOSESELF)
        // The hidden branch calls onPause, so a playing preview stops and an in-flight request is
        // cancelled.
        if (hasEnterRoom && isOpen && !CLOSESELF) {
            isShowing=true
            onResume()
        } else {
            visibility = View.GONE
            isShowing=false
            onPause()
        }
    }

    fun closeHomeSupport() {
        visibility = View.GONE
        isShowing=false
        // Unlike the hidden branch of showHomeSupport, this releases the player instead of pausing
        // it.
        releaseVideo()
    }

    /**
     * Only marks the refresh; nothing is fetched until the next onResume.
     */
    override fun onDataChanged(issueKey: IssueKey?, p1: Any?) {
        when (issueKey) {
            IssueKey.ISSUE_NEWUSER_ROLE_REFRESHMAIN ->{
                LogUtils.i(TAG, "showHomeSupport 切换账号shouldRefreshImmdi = true")
                shouldRefreshImmdi=true
            }
            else -> {}
        }
    }
}
/**
 * Process-wide and read by showHomeSupport in every instance; in this code only the close button
 * sets it.
 */
var CLOSESELF=false

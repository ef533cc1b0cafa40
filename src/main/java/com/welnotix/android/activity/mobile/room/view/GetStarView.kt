/*
 * Shows a pulsing, animated star button over a live room, decides from hour-rank data whether it
 * is visible, and on tap either opens a star dialog or runs the claim directly. RoomRouter drives
 * it through its room callbacks. roomStartLoad subscribes to data-change keys, roomDataLoad
 * records how the room was entered and requests rank info, and roomStopLoad undoes both and hides
 * the view. Each network result or countdown event passes through updateStar, which stores the
 * result and toggles visibility. setStarVisible starts or stops the animation loops only when
 * visibility actually changes.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.EnterFromValue
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.sdk.lib.request.HourRankInfoResult
import com.welnotix.android.sdk.lib.request.HourRankResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.dialog.GetStarDialog
import com.noober.background.drawable.DrawableCreator
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class GetStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    val TAG: String = "GetStarView"
    /**
     * GET_STAR and NO_STAR select the two styles in updateButtonStyle. Any value other than
     * GET_STAR gets the grey style.
     */
    val GET_STAR: Int = 1
    val NO_STAR: Int = 2
    /**
     * Set in roomDataLoad and reset to "" in roomStopLoad. updateStar compares it with
     * EnterFromValue.hourRank, and clickGetStar passes it to the dialog.
     */
    var enter_from: String = ""

    /**
     * Holds the last non-null result from updateStar. It stays null until the first successful
     * load or countdown event, so taps before then do nothing for viewers.
     */
    var mHourRankInfoResult: HourRankInfoResult? = null
    var getStarDialog: GetStarDialog? = null
    var alphaTolast: AlphaAnimation? = null
    var alphaToPre: AlphaAnimation? = null
    var scaleStar: ScaleAnimation? = null
    var scaleToNormal: ScaleAnimation? = null
    var scaleToSmall: ScaleAnimation? = null
    /**
     * Kept as one instance so removeCallbacks in clearAnimations can match the exact runnable that
     * scaleToNormal posts.
     */
    private val pulseRestart = Runnable {
        findViewById<TextView>(R.id.tvGetStar)?.startAnimation(scaleToSmall)
    }

    init {
        // Registering with RoomRouter under the current extension type is what delivers the room
        // lifecycle callbacks below.
        RoomRouter.addProxy(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.get_star_view, this)
        // Hidden until updateStar decides the button should show.
        visibility = GONE
        setOnClickListener { v ->
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b087")
            // In the user's own room a tap only shows a toast, so the host never opens the claim
            // dialog.
            if (LiveCommonData.isSelfRoomLive()) {
                PromptUtils.showToast("给观众留点星星吧")
            } else {
                mHourRankInfoResult?.let { info ->
                    clickGetStar(info.getStar_id(), info.getApp_pic_url() ?: "", info.getNickName(), false)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Null results are ignored and keep the previous state. For a viewer whose result is drawable
     * and who entered from the hour rank while in a multi-room, the button is hidden. If fromClick
     * is true (as loadRankInfo passes), clickGetStar also runs with fromRoom=true, so the claim
     * happens without a dialog. Countdown events pass false, so they only change visibility.
     */
    private fun updateStar(result: HourRankInfoResult?, fromClick: Boolean) {
        result?.let { info ->
            mHourRankInfoResult = info
            if (LiveCommonData.isSelfRoomLive()) {
                // The host sees the button only while star display is on and the stage is
                // STAGE_DRAW. An empty star pool turns it grey.
                if (info.isRoom_star_show() && info.getStage() == HourRankResult.STAGE_DRAW) {
                    setStarVisible(true)
                    updateButtonStyle(if (info.isStar_empty()) NO_STAR else GET_STAR)
                } else {
                    setStarVisible(false)
                }
            } else if (!info.isDrawable()) {
                setStarVisible(false)
            } else if (enter_from == EnterFromValue.hourRank) {
                if (LiveCommonData.isInMultiRoom()) {
                    setStarVisible(false)
                    if (fromClick) {
                        clickGetStar(info.getStar_id(), info.getApp_pic_url() ?: "", info.getNickName(), true)
                    }
                } else {
                    setStarVisible(true)
                }
            } else if (LiveCommonData.isInMultiRoom()) {
                setStarVisible(false)
            } else {
                setStarVisible(true)
            }
        }
    }

    /**
     * Rebuilds the background drawable on every call: an orange horizontal gradient for GET_STAR,
     * and a solid grey fill otherwise. Both have 10dp corners.
     */
    private fun updateButtonStyle(style: Int) {
        if (style == GET_STAR) {
            val background = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(10f))
                .setGradientAngle(0)
                .setGradientColor(Color.parseColor("#FF7727"), Color.parseColor("#FFAA34"))
                .build()
            findViewById<TextView>(R.id.tvGetStar).background = background
            findViewById<TextView>(R.id.tvGetStar).text = "领星星"
        } else {
            val background = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(10f))
                .setSolidColor(Color.parseColor("#999999"))
                .build()
            findViewById<TextView>(R.id.tvGetStar).background = background
            findViewById<TextView>(R.id.tvGetStar).text = "已领完"
        }
    }

    /**
     * The dialog is created once and reused, and bindStarInfo rebinds it on each call. The checks
     * run in order: fromRoom first, then the per-user preference, then showing the dialog. Either
     * of the first two skips the dialog and calls clickGetStarAction directly.
     */
    fun clickGetStar(starId: Long, pic: String, nickName: String, fromRoom: Boolean) {
        if (getStarDialog == null) {
            getStarDialog = GetStarDialog(context)
        }
        getStarDialog?.bindStarInfo(starId, pic, nickName, false, enter_from)
        if (fromRoom) {
            getStarDialog?.clickGetStarAction(context)
            return
        }
        // The key includes the user id, so each account that opts out of the tip skips the dialog
        // on its own.
        if (Preferences.getBoolean("GET_STAR_NOSHOW_TIP${UserUtils.userId}", false)) {
            getStarDialog?.clickGetStarAction(context)
            return
        }
        // This check stops show() from being called on a dialog that is already open.
        if (getStarDialog?.isShowing == false) {
            getStarDialog?.show()
        }
    }

    /**
     * The early returns make repeated calls with the same value do nothing, so frequent countdown
     * updates do not restart the animations.
     */
    fun setStarVisible(visible: Boolean) {
        if (visible) {
            if (visibility == VISIBLE) {
                return
            }
            visibility = VISIBLE
            startAnimations()
            return
        }
        if (visibility == GONE) {
            return
        }
        visibility = GONE
        clearAnimations()
    }

    // The background fades out and in alternately while the button keeps pulsing in a loop.
    fun startAnimations() {
        // Clearing first means the alpha and scale chains never run twice at once.
        clearAnimations()
        // The two alpha animations start each other from their end listeners. ivStarBg fades out
        // over 3000 ms, then back in over 3000 ms, for a 6-second loop.
        if (alphaTolast == null) {
            alphaTolast = AlphaAnimation(1f, 0f).apply {
                duration = 3000L
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<ImageView>(R.id.ivStarBg)?.startAnimation(alphaToPre)
                    }
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
        }
        if (alphaToPre == null) {
            alphaToPre = AlphaAnimation(0f, 1f).apply {
                duration = 3000L
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<ImageView>(R.id.ivStarBg)?.startAnimation(alphaTolast)
                    }
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
        }
        findViewById<ImageView>(R.id.ivStarBg)?.startAnimation(alphaTolast)
        // The same drawable is passed as both arguments to ImageUtils.requestDrawableGif for
        // ivStarGif. clearAnimations stops it again if it is a running GifDrawable.
        ImageUtils.requestDrawableGif(findViewById(R.id.ivStarGif), R.drawable.get_star_shine, R.drawable.get_star_shine)
        // One cycle of the scale chain on tvGetStar: scaleToSmall (1 to 0.9, 300 ms), then
        // scaleStar (3000 ms), then scaleToNormal (1.1 to 1, 300 ms), then a 1000 ms pause before
        // pulseRestart. That is 4600 ms per cycle. The pivot type 1 with 0.5 scales the view about
        // its own centre.
        if (scaleToNormal == null) {
            scaleToNormal = ScaleAnimation(1.1f, 1f, 1.1f, 1f, 1, 0.5f, 1, 0.5f).apply {
                duration = 300L
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<TextView>(R.id.tvGetStar)?.postDelayed(pulseRestart, 1000L)
                    }
                })
            }
        }
        if (scaleToSmall == null) {
            scaleToSmall = ScaleAnimation(1f, 0.9f, 1f, 0.9f, 1, 0.5f, 1, 0.5f).apply {
                duration = 300L
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<TextView>(R.id.tvGetStar)?.startAnimation(scaleStar)
                    }
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
        }
        if (scaleStar == null) {
            scaleStar = ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, 1, 0.5f, 1, 0.5f).apply {
                duration = 600L
                // REVERSE with repeatCount 4 gives 5 passes of 600 ms, 3000 ms in total. An odd
                // pass count ends at 1.1, which is exactly where scaleToNormal starts.
                repeatMode = Animation.REVERSE
                repeatCount = 4
                fillAfter = true
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<TextView>(R.id.tvGetStar)?.startAnimation(scaleToNormal)
                    }
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
        }
        // Starts the scale chain. It keeps cycling until clearAnimations clears the view animation
        // and removes the pending restart.
        findViewById<TextView>(R.id.tvGetStar)?.startAnimation(scaleToSmall)
    }

    fun clearAnimations() {
        findViewById<ImageView>(R.id.ivStarBg)?.clearAnimation()
        findViewById<TextView>(R.id.tvGetStar)?.clearAnimation()
        // Drops the pending one-second restart posted by scaleToNormal, and only that runnable.
        findViewById<TextView>(R.id.tvGetStar)?.removeCallbacks(pulseRestart)
        findViewById<ImageView>(R.id.ivStarGif)?.drawable?.let { drawable ->
            if (drawable is GifDrawable && drawable.isRunning) {
                drawable.stop()
            }
        }
    }

    /**
     * Only four keys are handled. Close-room and closed-state events dismiss an open dialog
     * without touching visibility.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_REFRESH_GET_STAR -> loadRankInfo()
            IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE,
            IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW -> getStarDialog?.dismiss()
            IssueKey.ISSUE_GET_STAR_COUNTDOWN -> {
                // Countdown payloads of any other type are ignored.
                if (value is HourRankInfoResult) {
                    updateStar(value, false)
                }
            }
            else -> {}
        }
    }

    override fun roomDataLoad(refresh: Boolean) {
        // enter_from must be set before loadRankInfo, because updateStar reads it when the
        // response arrives.
        enter_from = LiveCommonData.getRoomExtraInfo().getEnter_from()
        loadRankInfo()
    }

    override fun roomStartLoad() {
        // Subscriptions are added here and all removed together in roomStopLoad through
        // removeObserver(this).
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_GET_STAR, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_STAR_COUNTDOWN, this)
    }

    override fun roomStop() {
        super.roomStop()
    }

    override fun roomStopLoad() {
        enter_from = ""
        DataChangeNotification.getInstance().removeObserver(this)
        // Cancels in-flight rank requests tagged with TAG, so a late response cannot reshow the
        // button after the room stops.
        RetrofitManager.unregister(TAG)
        // Sets visibility directly instead of calling setStarVisible, so the animations are
        // cleared even if the view was already GONE.
        visibility = GONE
        clearAnimations()
    }

    override fun roomDestoryLoad() {}

    fun loadRankInfo() {
        var roomId = LiveCommonData.getRoomId()
        // In a multi-room the origin room id is queried instead of the current room id.
        if (LiveCommonData.isInMultiRoom()) {
            roomId = LiveCommonData.getRoomExtraInfo().getOrigin_room_id().toLong()
        }
        val apiService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
        apiService.hourRankInfo(UserUtils.accessToken, roomId.toString())
            .setTag(TAG)
            .setClass(HourRankInfoResult::class.java)
            .enqueue(object : RequestCallback<HourRankInfoResult> {
                override fun onRequestSuccess(result: HourRankInfoResult?) {
                    // Passing true here is what lets the hour-rank, multi-room branch of
                    // updateStar trigger an automatic claim after each load.
                    updateStar(result, true)
                }

                override fun onRequestFailure(t: HourRankInfoResult?) {
                    // Any failure hides the button and leaves mHourRankInfoResult unchanged.
                    setStarVisible(false)
                }
            })
    }
}

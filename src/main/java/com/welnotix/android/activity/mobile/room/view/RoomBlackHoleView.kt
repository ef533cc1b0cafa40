/*
 * Shows a countdown overlay with a spinning mask for the room's current spoof. A pushed
 * ISSUE_SPOOF_VIEW event or a fetch when room data loads starts it. The fetch chains two requests:
 * requestSpoof gets the end time and name, then requestTimeStamp turns that end time into
 * remaining seconds using server time, or the device clock if that request fails. startCountdown
 * shows the view, starts the rotation and runs the shared mCountWorker, and stopCountDown undoes
 * all three. Every request carries TAG, so the lifecycle callbacks can cancel them before another
 * room loads.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.SpoofInfoResult
import com.welnotix.android.cloudapi.result.TimeStampResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.widget.common.RoundView.RoundTextView
import kotlinx.android.synthetic.main.room_black_hole_view.view.*

/**
 * 幻影控制器
 */
class RoomBlackHoleView : FrameLayout, OnDataChangeObserver, ControllerProxy {

    // Attached to every request here so roomDataLoad, roomStopLoad and roomDestoryLoad can cancel
    // or unregister them as a group.
    val TAG = javaClass.simpleName

    //幻影时间
    var mCountWorker: CountDownWorker? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        // Registers this view as a ControllerProxy under the current extension type before the
        // layout is inflated.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_black_hole_view, this)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_SPOOF_VIEW -> {
                // A pushed event carries no end time, so a fixed 300-second countdown starts; a
                // payload of any other type is ignored.
                if (value is Message.Spoof) {
                    startCountdown(300L)
                    id_spoof_name.text = value.data.name
                }
            }
            IssueKey.ISSUE_STOP_SPOOF_VIEW -> {
                stopCountDown()
            }
            else -> {}
        }
    }

    /**
     * 改变屏幕后调整幻影View的边距
     */
    fun changeSizeByScreen(screen: Screen) {
        // The params are changed in place and then reassigned at the end, because only the
        // reassignment asks the view to lay out again.
        val layoutParams = (id_spoof_mask_info_layout.layoutParams as RelativeLayout.LayoutParams)
        // Screen values other than these three keep the current background and margins.
        when (screen) {
            Screen.SCREEN_FULL -> {
                ImageUtils.loadImageResource(ivBg, R.drawable.img_live_spoof_mobile_bg)
                layoutParams.setMargins(0, DisplayUtils.dp2px(97), 0, 0)
            }
            Screen.SCREEN_16_9,
            Screen.SCREEN_4_3 -> {
                ImageUtils.loadImageResource(ivBg, R.drawable.img_live_spoof_bg)
                layoutParams.setMargins(0, DisplayUtils.dp2px(15), 0, 0)
            }
            else -> {}
        }
        id_spoof_mask_info_layout.layoutParams = layoutParams
    }

    /**
     * 请求幻影
     */
    private fun requestSpoof() {
        RetrofitManager
                .getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
                .requestSpoofRoom(LiveCommonData.getRoomId())
                .setTag(TAG)
                .enqueue(object : NetCallBack<SpoofInfoResult>() {
                    override fun onRequestSuccess(result: SpoofInfoResult?) {
                        // A null result or a non-positive time means there is nothing to show, so
                        // the overlay stays hidden as roomDataLoad left it.
                        if (result != null && result.data.time > 0) {
                            requestTimeStamp(result.data.time)
                            id_spoof_name.text = result.data.name
                        }
                    }

                    override fun onRequestFailure(result: SpoofInfoResult?) {
                    }
                })
    }

    private fun requestTimeStamp(time: Long) {
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
                .timeStamp()
                .setTag(TAG)
                .enqueue(object : NetCallBack<TimeStampResult>() {
                    override fun onRequestSuccess(result: TimeStampResult?) {
                        if (result != null) {
                            // The server time arrives as a hex string of seconds and becomes
                            // milliseconds plus one second. Example: end time 10,000,000 ms and
                            // server time 9,000 s give first = 9,001,000, so the countdown runs
                            // (10,000,000 − 9,001,000) / 1000 = 999 seconds.
                            val first = result.hexTimeStamp.toLong(16).times(1000).plus(1000)

                            startCountdown((time - first).div(1000))
                        }
                    }

                    override fun onRequestFailure(result: TimeStampResult?) {
                        // Without server time the device clock is used, so the remaining time
                        // depends on the phone's clock.
                        startCountdown((time - System.currentTimeMillis()).div(1000))
                    }
                })
    }

    /**
     * 开始幻影时间
     */
    private fun startCountdown(time: Long) {
        // Takes seconds; a zero or negative duration, such as an end time already past, returns
        // without showing anything.
        if (time <= 0) {
            return
        }
        val t = time * 1000

        mCountWorker?.cancel()

        this@RoomBlackHoleView.setVisibleWithTag()
        startAnimation()
        mCountWorker?.cancel()
        // The callbacks depend only on this view and not on the duration, so one instance serves
        // every later countdown.
        if (mCountWorker == null) {
            mCountWorker = object : CountDownWorker(t, 1000) {
                override fun onFinish() {
                    stopCountDown()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Rewrites the remaining-time label on every one-second tick.
                    val leftTime = "剩余时间" + TimeUtils.msToMinute(millisUntilFinished)
                    (findViewById<View>(R.id.id_spoof_time) as RoundTextView).text = leftTime
                }
            }

        }
        mCountWorker?.start(t)
    }

    //停止倒计时
    internal fun stopCountDown() {
        mCountWorker?.cancel()
        // Hides the whole overlay and then clears the R.id.tag_remove tag on this view.
        this@RoomBlackHoleView.visibility = View.GONE

        this@RoomBlackHoleView.setTag(R.id.tag_remove, null)

        // Clearing the animation ends the endless rotation started in startAnimation before the
        // mask is hidden.
        video_spoof_mask_view?.clearAnimation()
        video_spoof_mask_view?.visibility = View.GONE
    }

    //开启动画
    private fun startAnimation() {
        // Turns the mask once around its own center every 3000 ms and repeats until stopCountDown
        // clears it.
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.fillAfter = true
        rotateAnimation.duration = 3000
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        video_spoof_mask_view.startAnimation(rotateAnimation)
        video_spoof_mask_view.setVisibleWithTag()
    }


    override fun roomStartLoad() {
        // roomStopLoad and roomDestoryLoad remove all of these subscriptions at once.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SPOOF_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STOP_SPOOF_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.cancelWithTag(TAG)
        stopCountDown()
    }

    override fun roomDataLoad(isLiveStateChanged: Boolean) {
        // Cancels requests still pending for the previous room and hides the old countdown before
        // fetching spoof info again.
        RetrofitManager.cancelWithTag(TAG)
        stopCountDown()
        requestSpoof()
    }

    override fun roomDestoryLoad() {
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
        stopCountDown()
    }
}

/*
 * A floating button that offers a jump back to a previously viewed live room, or in GM rooms to
 * the current star's room. The view registers with RoomRouter when constructed, subscribes to two
 * notification keys in roomStartLoad and unsubscribes in roomStopLoad. A previous-room
 * notification with a positive id stores that id, loads its avatar and starts a 30 second
 * countdown that drains the progress ring and slides the hint text left. When the countdown ends
 * or a star-closed notification arrives, hide() runs, and the isHide flag then blocks later
 * VISIBLE requests until the next previous-room notification clears it.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundProgressBar
import android.animation.ObjectAnimator

class RoomBackView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Holds the first previous-room id received while previewId was 0; if the current star equals
     * it, the button stays hidden.
     */
    private var originId:Long = 0
    private var previewId:Long = 0
    private var previewExtensionType: Int = LiveCommonData.NORMAL_TYPE
    /**
     * Set when a notification shows the button, so the next roomDataLoad keeps it visible once and
     * consumes the flag instead of hiding it.
     */
    private var shouldShow = false
    private val countDownTime = 30
    private var countDownTimer: CountDownWorker? = null
    /**
     * Set only by hide(); while true the setVisibility override drops VISIBLE requests.
     */
    private var isHide = false
    /**
     * Guards startTextAnim so each countdown runs the slide at most once, even though onTick calls
     * it every 50 ms.
     */
    var startAnim = false

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.view_room_back, this, true)
        setOnClickListener {
            // Outside GM rooms the target is previewId, which setVisibility(GONE) resets to 0, so
            // a click after hiding does nothing.
            val id = if(LiveCommonData.isGMRoom()) LiveCommonData.getStarId() else previewId
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.BACK_ROOM.value
            if (id != 0L) {
                ShowUtils.autoEnterLiveOrZone(context, StarRoomInfo(true, id, id, "", "", id.toString(), 0, 0, "", 0, 0, 0, 0, 0, null,previewExtensionType))
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b099")
                // Puts the sliding label back at its start position after navigating.
                findViewById<FrameLayout>(R.id.layAnim)?.clearAnimation()
                findViewById<FrameLayout>(R.id.layAnim).translationX = 0f
                findViewById<FrameLayout>(R.id.layAnim).postInvalidate()
            }
        }
        val progress:RoundProgressBar = findViewById(R.id.progress)
        // A max of 100 matches the percentage onTick computes.
        progress.setMax(100)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN -> {//返回上个直播间
                if(value!=null && value is Map<*, *>){
                    val data = value as Map<*, *>?
                    val preRoomId = data!!["pre_room_id"] as Long
                    val preRoomHead = data!!["pre_room_head"] as String
                    previewExtensionType = data["prev_room_extension_type"] as Int

                    if(preRoomId > 0){
                        // originId is captured only when previewId is 0, meaning right after
                        // construction or after the view was last set GONE.
                        if(previewId == 0L){
                            originId = preRoomId
                        }
                        // Example: originId 500 and current star 500 means the user is already in
                        // that room, so no back button is shown.
                        if(LiveCommonData.getStarId() == originId){
                            visibility = View.GONE
                        }else {
                            previewId = preRoomId
                            shouldShow = true
                            isHide = false
                            visibility = View.VISIBLE
                            LogUtils.i("RoomBackView", "head:"+preRoomHead)
                            val imHead:RoundImageView = findViewById(R.id.imHead)
                            imHead.loadUrl(preRoomHead,R.drawable.default_room_user)
                            // Each new notification restarts the countdown from full.
                            startCountDown()
                        }
                    }else{
                        // A non-positive id clears shouldShow so roomDataLoad will not keep the
                        // button.
                        shouldShow = false
                        visibility = View.GONE
                    }
                }
            }
            IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW ->{
                hide()
            }
            else -> {}
        }
    }

    override fun setVisibility(visibility: Int) {
        // Once hide() has run, only onDataChanged clearing isHide lets the view become visible
        // again.
        if(isHide && visibility == VISIBLE){
            return
        }
        super.setVisibility(visibility)
        when(visibility){
            View.VISIBLE -> {
                val tvHint:TextView = findViewById(R.id.hintTv)
                // Restores the opaque text color that onTick may have made transparent.
                tvHint.setTextColor(Color.parseColor("#ffffff"))
                if(LiveCommonData.isGMRoom()){
                    findViewById<TextView>(R.id.hintTv).text = "去TA直播间"
                }else{
                    findViewById<TextView>(R.id.hintTv).text = "返回上个直播间"
                }
            }
            View.GONE -> {
                // Clearing previewId here makes the next notification re-capture originId.
                previewId = 0
            }
        }
    }

    private fun initCountDownTimer() {
        // 30 * 1000 = 30000 ms, ticking every 50 ms.
        val millis = countDownTime * 1000L
        countDownTimer = object : CountDownWorker(millis,50) {
            override fun onFinish() {
                hide()
            }

            override fun onTick(millisUntilFinished: Long) {
                val t = millisUntilFinished / 1000f
                if (t == 0f) {
                    hide()
                }else{
                    // Example: 27500 ms left gives t = 27.5 and progress = 27.5 / 30 * 100 = 91.
                    findViewById<RoundProgressBar>(R.id.progress).progress = (t / countDownTime.toFloat() * 100).toInt()
                    // Fires once t <= 26, about 4 seconds into the countdown; outside GM rooms the
                    // text turns transparent and the label slides away.
                    if(t <= countDownTime - 4){
                        if(!LiveCommonData.isGMRoom()){
                            findViewById<TextView>(R.id.hintTv).setTextColor(Color.parseColor("#00000000"))
                            startTextAnim()
                        }
                    }

                    LogUtils.i("progress","progress:${findViewById<RoundProgressBar>(R.id.progress).progress}")
                    LogUtils.i("progress","millisUntilFinished:${millisUntilFinished}")
                }
            }
        }
        // Resets the slide state so a new countdown starts with the label unshifted and able to
        // animate again.
        startAnim = false
        findViewById<FrameLayout>(R.id.layAnim)?.clearAnimation()
        findViewById<FrameLayout>(R.id.layAnim).translationX = 0f
        findViewById<FrameLayout>(R.id.layAnim)?.postInvalidate()
    }


    /**
     * 文案向左平移直到看不到
     */
    private fun startTextAnim(){
        if(startAnim){
            return
        }
        startAnim = true

        // Moves layAnim from 0 to -100dp over one second, once.
        val anim = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.layAnim), "translationX", 0f, -100.dp.toFloat())
        anim.repeatCount = 0
        anim.duration=1000
        anim.start()
    }
    private fun hide() {
        visibility = View.GONE
        isHide = true
        // Stops pending ticks so onTick cannot change the view further after hiding.
        countDownTimer?.cancel()
        startAnim = false
    }

    private fun startCountDown(){
        findViewById<RoundProgressBar>(R.id.progress).progress = 100
        // Cancels the previous timer before replacing it, so two countdowns never tick at once.
        countDownTimer?.cancel()
        initCountDownTimer()
        countDownTimer?.start()
    }

    override fun roomDataLoad(run: Boolean) {
        if(LiveCommonData.isGMRoom()){
            // GM rooms always show the button, subject to the isHide check in setVisibility.
            visibility = View.VISIBLE
        }else{
            if(shouldShow){
                shouldShow = false
            }else{
                visibility = View.GONE
            }
        }
    }

    override fun roomStartLoad() {
        // Subscriptions start only with room loading, so notifications before this point are not
        // received.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this)
    }

    override fun roomDestoryLoad() {

    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        // Stops the timer so it cannot call hide() after the room stops.
        countDownTimer?.cancel()
    }
}

/*
 * Shows the state and countdown of a multi-person PK in a live room, driven by StageRoomInfoResult
 * snapshots passed to initData. initData stores the snapshot and maps its progress value to one
 * phase method. That method sets the title and usually calls setTimeDown, which runs the shared
 * countDownWorker that writes the remaining time into tvState. When the start or end phase began
 * less than three seconds before the server time, a short intro first runs on the separate counter
 * worker, guarded by counterStart or counterStartPunish, before the next countdown. The room stop
 * callbacks cancel both workers, dismiss the dialogs and clear pending handler messages.
 */
package com.welnotix.android.activity.mobile.room.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.dialog.MulitStarRuleDialog
import com.welnotix.android.widget.dialog.multipstarpk.MultipStarPkStartDialog
import com.welnotix.android.widget.dialog.multipstarpk.StartPunishDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MultiPkTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy {

    /**
     * Nothing is posted to it in this class; onDestory removes all its pending callbacks and
     * messages, and getMHandler exposes it to callers.
     */
    private val mHandler = Handler()

    private var mMultipStarPkStartDialog: MultipStarPkStartDialog? = null

    /**
     * Public so other code can set it; this class only dismisses and clears it, never creates it.
     */
    var mStartPunishDialog: StartPunishDialog? = null

    val BUDDY = 1
    val LADDER = 2
    val INVITE = 3
    var READY = 0
        private set
    /**
     * Phase codes passed to setTimeStatus; only READY, START, FARE_WELL and PUBISH change the
     * title, so END leaves the title as it was.
     */
    val START = 1
    val PUBISH = 2
    val FARE_WELL = 3
    val END = 4

    /**
     * Main phase countdown, owned by setTimeDown, which cancels and replaces it on every call.
     */
    var countDownWorker: CountDownWorker? = null
    /**
     * Short intro worker used by setPkStart and setPkEnd before their main countdowns.
     */
    var counter: CountDownWorker? = null
    var mStageRoomInfoResult: StageRoomInfoResult? = null
    var counterStart = false
    var counterStartPunish = false
    var showPunishDialog = false

    init {
        // Registers this view, as a ControllerProxy, with RoomRouter under the extension type read
        // from LiveCommonData.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.lay_multi_star_pk_state, this, true)
        findViewById<ImageView>(R.id.space).setOnClickListener {
            // The rule dialog needs a FragmentManager, so both the dialog and the click event are
            // skipped when the context does not resolve to a FragmentActivity.
            val activity: Activity? = ActivityManager.scanForActivity(context)
            val fragmentActivity = activity as? FragmentActivity
            if (fragmentActivity != null) {
                val newInstance = MulitStarRuleDialog.newInstance()
                val manager = fragmentActivity.supportFragmentManager
                newInstance.show(manager, "MulitStarRuleDialog")
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b076")
            }
        }
    }

    fun getMMultipStarPkStartDialog(): MultipStarPkStartDialog? {
        return mMultipStarPkStartDialog
    }

    fun setMMultipStarPkStartDialog(mMultipStarPkStartDialog: MultipStarPkStartDialog?) {
        this.mMultipStarPkStartDialog = mMultipStarPkStartDialog
    }

    fun getMHandler(): Handler {
        return mHandler
    }

    /**
     * Must run before any phase method, because setTimeDown dereferences the stored result with !!
     * and every phase reads its timestamps. Each call replaces the snapshot, so later countdowns
     * measure against the newest server_timestamp.
     */
    fun initData(result: StageRoomInfoResult) {
        mStageRoomInfoResult = result
        //进度
        val progress = result.progress
        setPkState(progress)
    }

    private fun setPkState(progress: Int) {
        // Progress 0 and 1 both mean not started, 2 running, 3 ended and 4 farewell; any other
        // value leaves the view unchanged.
        when (progress) {
            0, 1 -> setPkNotStart()
            2 -> setPkStart()
            3 -> setPkEnd()
            4 -> setPkFarewell()
        }
    }

    /**
     * Returning to not-started closes both dialogs and stops both workers. counterStart is
     * cleared and counterStartPunish keeps its value.
     */
    private fun setPkNotStart() {
        setTimePosition(false)
        setTimeStatus(READY)
        findViewById<TextView>(R.id.tvState).text = ""
        mMultipStarPkStartDialog?.dismiss()
        mStartPunishDialog?.dismiss()
        if (countDownWorker != null) {
            countDownWorker!!.cancel()
        }
        counter?.cancel()
        counterStart = false
    }

    private fun setPkStart() {
        setTimePosition(false)
        val stageRoomInfoResult = mStageRoomInfoResult

        if (stageRoomInfoResult != null) {

            // Milliseconds since the phase began on the server. For example, progress_timestamp
            // 8_000 and server_timestamp 9_500 give 1_500, which is under 3_000, so the intro
            // runs.
            val left = stageRoomInfoResult.server_timestamp - stageRoomInfoResult.progress_timestamp
            if (left < 3 * 1000 && !counterStart) {

                counter?.cancel()
                counter = object : CountDownWorker(3, 1000) {
                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {
                        setTimeStatus(START)
                        // The fight countdown starts three seconds after progress_timestamp, once
                        // the intro is over; with pk_duration 300 it stops at progress_timestamp +
                        // 303_000.
                        setTimeDown(stageRoomInfoResult.progress_timestamp + 3 * 1000, stageRoomInfoResult.pk_duration, {}, true)
                    }
                }
                counter?.start()
                // Keeps a repeated initData inside the 3-second window from restarting the intro
                // and reopening the dialog. Returning to not-started resets it.
                counterStart = true
                var i = 0
                val picUrl = arrayOf("", "", "", "")
                // The first four members fill the dialog's avatar slots. Extra members are
                // skipped, and missing or null members leave their slots as empty strings.
                stageRoomInfoResult.members?.forEach { bean ->
                    if (i < 4) {
                        picUrl[i] = bean.picUrl
                    }
                    i++
                }
                // Kept in the field even when it cannot be shown, so setPkNotStart and onDestory
                // can dismiss it.
                mMultipStarPkStartDialog =
                    MultipStarPkStartDialog.newInstance(picUrl);
                val activity: Activity? = ActivityManager.scanForActivity(context)
                val fragmentActivity = activity as? FragmentActivity
                if (fragmentActivity != null) {
                    val supportFragmentManager = fragmentActivity.supportFragmentManager
                    supportFragmentManager?.let {
                        mMultipStarPkStartDialog?.show(it, "MultipStarPkStartDialog")
                    }
                }

            } else {
                // Reached when the phase started three or more seconds ago, or when the intro has
                // already started, so the main countdown begins at once.
                setTimeStatus(START)
                setTimeDown(stageRoomInfoResult.progress_timestamp + 3 * 1000, stageRoomInfoResult.pk_duration, {}, true)
            }
        }

    }

    private fun setPkEnd() {
        setTimePosition(false)
        val stageRoomInfoResult = mStageRoomInfoResult

        if (stageRoomInfoResult != null) {

            val left = stageRoomInfoResult.server_timestamp - stageRoomInfoResult.progress_timestamp
            // Uses the same three-second window as setPkStart, but is guarded by
            // counterStartPunish, which nothing in this class resets.
            if (left < 3 * 1000 && !counterStartPunish) {
                setTimeStatus(END)
                // Clears the fight countdown text, so the intro shows an empty state until
                // punishment begins.
                findViewById<TextView>(R.id.tvState).text = ""
                counter?.cancel()
                counter = object : CountDownWorker(3, 1000) {
                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {
                        setPkPunish()
                    }
                }
                counter?.start()
                counterStartPunish = true
            } else {
                setPkPunish()
            }
        }
    }

    private fun setPkPunish() {
        setTimePosition(false)
        setTimeStatus(PUBISH)
        mStageRoomInfoResult?.apply {
            // Punishment counts punish_duration seconds from progress_timestamp itself, with no
            // three-second offset and no text animation.
            setTimeDown(progress_timestamp, punish_duration, {

            })

        }
    }

    private fun setPkFarewell() {
        showPunishDialog = false
        setTimeStatus(FARE_WELL)
        setTimePosition(true)
        mStageRoomInfoResult?.apply {
            // Farewell lasts a fixed 20 seconds from progress_timestamp, without text animation.
            setTimeDown(progress_timestamp, 20, {}, false)
        }
    }


    private fun setTimePosition(isPkFarewell: Boolean) {
    }

    private fun setTimeDown(startTime: Long, second: Int, finish: () -> Unit, needTextAnim: Boolean = false) {
        // Cancelling before the expiry check means a phase that has already ended still stops the
        // previous countdown, leaving tvState with its last text.
        if (countDownWorker != null) {
            countDownWorker!!.cancel()
        }
        val stopTime = startTime + second * 1000
        // Remaining milliseconds are measured against the stored server time, not the device
        // clock. For example, stopTime 303_000 with server_timestamp 10_000 gives 293_000.
        val left = stopTime - mStageRoomInfoResult!!.server_timestamp
        if (left <= 0) {
            return
        }
        if (countDownWorker != null) {
            countDownWorker!!.cancel()
            countDownWorker = null
        }
        // A new worker is built on each call, so finish and needTextAnim are those of the
        // current call.
        if (countDownWorker == null) {
            countDownWorker = object : CountDownWorker(left, 1000) {
                override fun onFinish() {
                    finish.invoke()
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (millisUntilFinished > 0) {
                        val result = TimeUtils.msToSecond(millisUntilFinished)
                        // Short results such as 45 get an s suffix; longer ones are shown as they
                        // are.
                        if (result.length > 2) {
                            findViewById<TextView>(R.id.tvState).text = result
                        } else {
                            findViewById<TextView>(R.id.tvState).text = "${result}s"
                        }
                    } else {
                        findViewById<TextView>(R.id.tvState).text = "0s"
                    }

                    // Whole seconds left, rounded down, so 29_999 ms gives 29.
                    val resultInt = (millisUntilFinished).toInt()
                    val time: Int = resultInt / 1000
                    // From 30 seconds down, animated countdowns turn red, and below 10 seconds
                    // each tick adds a half-second scale pulse from 0.8 to 1.0, centred on the
                    // text and run twice. Above 30 seconds the text is reset to white with no
                    // animation.
                    if (time <= 30) {
                        if (needTextAnim) {
                            findViewById<TextView>(R.id.tvState).setTextColor(ContextCompat.getColor(context, R.color.red))
                            if (time < 10) {
                                val sc = ScaleAnimation(0.8F, 1.0f, 0.8F, 1.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F)
                                sc.duration = 500
                                sc.repeatCount = 1
                                // 开始动画
                                findViewById<TextView>(R.id.tvState).startAnimation(sc)
                            } else if (resultInt == 0) {
                                //清除动画
                                findViewById<TextView>(R.id.tvState).clearAnimation()
                                findViewById<TextView>(R.id.tvState).setTextColor(ContextCompat.getColor(context, R.color.white))
                            }
                        }
                    } else {
                        findViewById<TextView>(R.id.tvState).setTextColor(ContextCompat.getColor(context, R.color.white))
                        findViewById<TextView>(R.id.tvState).clearAnimation()
                    }
                }
            }
        }
        countDownWorker?.start(left)
    }

    /**
     * countDownWorker is cancelled but kept until a later setTimeDown replaces it.
     */
    private fun onDestory() {
        // Passing null removes every pending callback and message, whatever its token.
        mHandler.removeCallbacksAndMessages(null)
        mMultipStarPkStartDialog?.dismiss()
        mStartPunishDialog?.dismiss()
        countDownWorker?.cancel()
        mStartPunishDialog = null
        counter?.cancel()
        findViewById<TextView>(R.id.tvState).clearAnimation()
    }

    override fun roomDataLoad(refresh: Boolean) {

    }

    override fun roomDestoryLoad() {

    }

    override fun roomStartLoad() {

    }

    /**
     * Both stop callbacks tear down through onDestory; the other lifecycle hooks do nothing here.
     */
    override fun roomStop() {
        super.roomStop()
        onDestory()
    }

    override fun roomStopLoad() {
        onDestory()
    }

    /**
     * Maps phase codes to the title; START uses the same title as READY, and any other code leaves
     * the title unchanged.
     */
    private fun setTimeStatus(s: Int) {
        if (s == READY) {
            findViewById<TextView>(R.id.tvTitle).text = "多人PK"
        } else if (s == START) {
            findViewById<TextView>(R.id.tvTitle).text = "多人PK"
        } else if (s == FARE_WELL) {
            findViewById<TextView>(R.id.tvTitle).text = "告别时间"
        } else if (s == PUBISH) {
            findViewById<TextView>(R.id.tvTitle).text = "告别阶段"
        }
    }
}

/*
 * Shows a two-camp PK contest inside a multi-seat party room: a split score bar, a countdown,
 * start and end controls, and SVGA animations. `setPKData` fills the view from loaded room data.
 * `onChanged` then updates the same widgets from three room events: status change, score change
 * and result. `showPKStatus` switches the controls between running and idle, and `setPKProgress`
 * resizes the left bar and moves the marker animation to the bar boundary. The shared `pkHandler`
 * timer drives the countdown text and is cancelled when the room is destroyed or the PK is ended
 * here.
 */
package com.valmenix.room.multiroom.pk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.base.PartyBaseRoomView
import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.base.RoomPKCampsData
import com.valmenix.live.base.RoomPKData
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.view.BaseMultiView
import com.valmenix.room.multiroom.view.SeatView
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.FlowLayout
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.span.DrawableHelper
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class PKMultiRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PartyBaseRoomView(context, attrs), BaseMultiView {

    /**
     * Each tick writes the remaining milliseconds, formatted by `TimeUtils.ms2Second`, into the
     * countdown text; only `startCountDown` starts it.
     */
    internal val pkHandler = HandlTimer {
        findViewById<TextView>(R.id.textViewCountDown).text = TimeUtils.ms2Second(it)
    }

    init {
        RoomRouter.addRoomRouter(LiveCommonData.FUNNY_ROOM_TYPE, this)
        LayoutInflater.from(context).inflate(R.layout.view_pk_multi_room, this, true)
        // These names must match the `when` branches in `onChanged`; an event added here without a
        // branch is ignored.
        addRoomEvent("PK_STATUS_CHANGE")
        addRoomEvent("PK_SCORE_CHANGE")
        addRoomEvent("PK_RESULT")

        // The close button's label also serves as its mode: the click handler below reads it back
        // to decide what to do.
        findViewById<TextView>(R.id.textViewClose).text = "关闭PK"
        findViewById<TextView>(R.id.textViewOpen).text = "开启PK"

        findViewById<TextView>(R.id.textViewClose).clickDelay {
            // `showPKStatus(1)` sets "结束PK" while a PK is running, which leads to the confirmation
            // dialog; otherwise "关闭PK" sends type 0 for the current room with empty callbacks, so
            // the view itself does not change.
            if (findViewById<TextView>(R.id.textViewClose).text == "结束PK") {
                finishPK()
            } else if (findViewById<TextView>(R.id.textViewClose).text == "关闭PK") {
                MultiRoomOperateManager.setPKType(
                    0,
                    RoomDataManager.currentRoom.roomId,
                    { }) {}
            }
        }
        findViewById<TextView>(R.id.textViewOpen).clickDelay {
            PKSettingDialog(context).show()
        }
    }

    /**
     * Both overrides look the view up again on every access instead of caching it.
     */
    override val flowLayout: FlowLayout
        get() = findViewById(R.id.flowLayoutPK)

    override val seatView: SeatView?
        get() = findViewById(R.id.seatTop)


    override fun roomDestoryLoad() {
        super.roomDestoryLoad()
        // Stops ticks after the room is torn down, since the tick callback keeps writing to this
        // view.
        pkHandler.cancel()
    }


    /**
     * Visibility of the action row depends only on whether the caller's identity equals the `HOST`
     * identity; the status, bar and countdown are then set in that order from the same `pkData`.
     */
    fun setPKData(result: MultiRoomDataResult) {
        findViewById<LinearLayout>(R.id.layoutAction)
            .setGone(result.identity == RoomGuildIdentity.HOST.identity)
        showPKStatus(result.pkData?.pkStatus.nonNull())
        setPKProgress(result.pkData?.pkCamps)
        startCountDown(result.pkData?.pkSurplusTimestamp.nonNull())
    }

    /**
     * Camp 0 feeds the left score and camp 1 the right; other camp values are skipped, and if a
     * camp appears twice the last entry wins. A null list leaves both score texts as they were and
     * both totals at 0.
     */
    private fun setPKProgress(list: ArrayList<RoomPKCampsData>?) {
        val params = findViewById<FrameLayout>(R.id.leftProgress).layoutParams
        var maxHold = 0.0
        var minHold = 0.0
        list?.run {
            forEach{
                when(it.camp){
                    0->{
                        findViewById<DinNumTextView>(R.id.textViewLeftScore).text = it.score.nonNull().toInt().toString()
                        maxHold = it.score.nonNull()
                    }
                    1->{
                        findViewById<DinNumTextView>(R.id.textViewRightScore).text = it.score.nonNull().toInt().toString()
                        minHold = it.score.nonNull()
                    }
                }
            }
        }

        // left bar width follows the left camp's share, clamped to keep both bars visible
        val totalWidth =
            DisplayUtils.widthPixels - 5.dp * 2

        params.width = when {
            // Equal totals, including both 0, give an even split and also avoid a 0/0 division.
            // Example with `totalWidth` 1000 px and 60.dp = 180 px: scores 30 and 10 give 750;
            // scores 100 and 0 give 1000, clamped to 820; scores 0 and 100 give 0, raised to 180.
            maxHold == minHold -> {
                totalWidth / 2
            }
            else -> {
                (totalWidth * (maxHold / (maxHold + minHold))).run {
                    when {
                        this > totalWidth - 60.dp -> totalWidth - 60.dp
                        this < 60.dp -> 60.dp
                        else -> toInt()
                    }
                }
            }
        }
        findViewById<FrameLayout>(R.id.leftProgress).layoutParams = params

        //svga
        findViewById<SVGAImageView>(R.id.imageViewSvga).apply {
            // Puts the marker animation's start edge at the bar boundary; the cast requires the
            // marker's parent to be a `RelativeLayout`.
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                marginStart = params.width
            }
        }
        // The left and right bars get mirrored corner-radius arguments, so the rounding appears on
        // opposite corners of the two bars.
        findViewById<FrameLayout>(R.id.leftProgress)
            .background = DrawableHelper.getDrawable(
            context,
            R.color.color_FF4D9D,
            16f,
            0f,
            16f,
            0f
        )
        findViewById<FrameLayout>(R.id.rightProgress)
            .background = DrawableHelper.getDrawable(
            context,
            R.color.color_4CCFFF,
            0f,
            16f,
            0f,
            16f
        )

    }

    /**
     * Only status 1 counts as running; every other value shows the idle controls.
     */
    internal fun showPKStatus(pkStatus: Int) {
        findViewById<RelativeLayout>(R.id.LayoutPkProgress)
            .setGone(pkStatus == 1)
        findViewById<SVGAImageView>(R.id.imageViewSvga)
            .setGone(pkStatus == 1)
        // Uses loops 0 and `finishInvisable` false, so the finished callback never hides the
        // marker.
        if (pkStatus == 1) findViewById<SVGAImageView>(R.id.imageViewSvga)
            .playSvag("pk_svga.svga", 0, false)
        if (pkStatus == 1) {
            findViewById<TextView>(R.id.textViewClose).show()
            findViewById<TextView>(R.id.textViewClose).text = "结束PK"
            findViewById<TextView>(R.id.textViewOpen).gone()
            findViewById<TextView>(R.id.textViewCountDown).show()
        } else {
            findViewById<TextView>(R.id.textViewClose).show()
            findViewById<TextView>(R.id.textViewClose).text = "关闭PK"
            findViewById<TextView>(R.id.textViewOpen).show()
            findViewById<TextView>(R.id.textViewCountDown).gone()
        }
    }

    /**
     * Plays once and hides the view when done, because the `finishInvisable` flag is true.
     */
    private fun showPKStartSvga() {
        findViewById<SVGAImageView>(R.id.imageViewPKStart).show()
        findViewById<SVGAImageView>(R.id.imageViewPKStart)
            .playSvag("liveroom_party_pk_start.svga", 1, true)
    }

    /**
     * The negative button has an empty listener. On a successful `endPK` the view switches to idle
     * and stops the timer; on failure it toasts the message only when one is given.
     */
    private fun finishPK() {
        UiAlertDialog(context)
            .setTitleText("当前正在PK中, 是否结束？")
            .hideMessage()
            .setNegativeButtonText("取消") { _, _ ->

            }
            .setPositiveButtonText("结束") { _, _ ->
                MultiRoomOperateManager.endPK(RoomDataManager.currentRoom.roomId, {
                    showPKStatus(0)
                    pkHandler.cancel()
                }) { msg ->
                    msg?.run { toast(this) }
                }
            }
            .apply {
                // Restyles the negative button's text colour and background after both buttons
                // have been set up.
                getNegativeButtonText().setTextColor(ContextCompat.getColor(this@PKMultiRoomView.context, R.color.color_333333))
                getNegativeButtonText().background = DrawableHelper.getDrawable(
                    this@PKMultiRoomView.context,
                    36f,
                    1f,
                    R.color.color_cccccc,
                    R.color.white
                )
            }
            .show()
    }

    private fun startCountDown(remainTime: Long) {
        // Writes the starting value at once so the label does not wait for the first tick;
        // cancelling first means a new status never leaves two countdowns running.
        findViewById<TextView>(R.id.textViewCountDown).text = TimeUtils.ms2Second(remainTime)
        pkHandler.cancel()
        pkHandler.starCountDown(remainTime)
    }

    private fun SVGAImageView.playSvag(
        path: String,
        loops: Int = 1,
        finishInvisable: Boolean = true,
        callBack: BaseSVGACallback? = null
    ) {
        // Decoding from the `svga/` assets folder is asynchronous, and the view is made visible
        // and started only in `onComplete`; on error nothing changes.
        SVGAParser.shareParser().decodeFromAssets("svga/$path", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                this@playSvag.run {
                    setImageDrawable(drawable)
                    this.loops = loops
                    visibility = View.VISIBLE
                    startAnimation()
                }
            }

            override fun onError() {

            }
        })
        // Assigned straight away, before decoding finishes, so it replaces any earlier callback
        // even when decoding fails.
        callback = object : BaseSVGACallback() {
            override fun onFinished() {
                if (finishInvisable) {
                    this@playSvag.visibility = View.GONE
                }
                callBack?.onFinished()
            }
        }
    }

    /**
     * Two zero-score camps: passing them to `setPKProgress` sets both score texts to "0" and
     * splits the bar evenly.
     */
    private fun resumeProgressData(): ArrayList<RoomPKCampsData> {
        return arrayListOf<RoomPKCampsData>().apply {
            add(RoomPKCampsData(0, "", 0.0, 0))
            add(RoomPKCampsData(1, "", 0.0, 0))
        }
    }
    override fun onChanged(t: MultipleEvent?) {
        when(t?.eventName){
            "PK_STATUS_CHANGE" -> (t?.eventParam as? RoomPKData).run {
                val roomId = this?.roomId
                val status = this?.pkStatus.nonNull()
                val pkRemainTime = this?.pkSurplusTimestamp.nonNull()
                showPKStatus(status)
                startCountDown(pkRemainTime)
                // The one-shot start animation plays only on a change into status 1, not when
                // `setPKData` loads an already running PK.
                if (status == 1) {
                    showPKStartSvga()
                }
            }
            "PK_SCORE_CHANGE" -> (t?.eventParam as? RoomPKData).run {
                this?.roomId
                setPKProgress(this?.pkCamps)
            }
            "PK_RESULT" -> main {
                setPKProgress(resumeProgressData())
                PKHonorRankDialog(context,t?.eventParam as? RoomPKData).show()
            }
        }
    }

    /**
     * These lifecycle hooks are left empty; all of this view's loading goes through `setPKData`
     * and room events.
     */
    override fun roomDataLoad(refresh: Boolean) {}

    override fun roomStartLoad() {}

    override fun roomStopLoad() {}
}

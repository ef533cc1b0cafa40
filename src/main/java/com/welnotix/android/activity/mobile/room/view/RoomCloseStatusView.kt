/*
 * Covers a live room whose broadcast has stopped, in one of three states: an ended summary with
 * the leave message and last live time, a waiting notice when the user jumped here from a PK room
 * with the current room's id, or a prompt with a five-second countdown to join a multi-person PK
 * room. showCloseStatus fetches the star's room data and passes it to showCloseInfo.
 * showGo2PkStatues sets starInPKRoom and roomId, and both the button handler and showCloseInfo
 * read them. The view registers itself with RoomRouter on construction, and roomStop cancels its
 * tagged request and the countdown.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.statueBarHeight
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.common.span.GifSpan
import com.welnotix.android.widget.dialog.GameListDialog
import com.welnotix.android.widget.live.LevelSpanUtils
import com.noober.background.drawable.DrawableCreator

import java.text.SimpleDateFormat

class RoomCloseStatusView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), ControllerProxy {
    // Null until the first PK prompt; kept so the button click, a repeated PK prompt,
    // resetGo2PkStatues and roomStop can cancel a pending auto-jump.
    var countDownWorker: CountDownWorker? = null
    // Doubles as the log tag and the request tag, so roomStop can unregister the roomStar call by
    // this name.
    val TAG = RoomCloseStatusView::class.java.simpleName
    var listener: OnButClickListener? = null
    // Set true only by showGo2PkStatues; while true the main button opens the PK room and
    // showCloseInfo ignores incoming room data.
    var starInPKRoom: Boolean = false
    // Target PK room, read by the button and the countdown only while starInPKRoom is true.
    var roomId: Long = 0L

    init {
        // Registered under the current extension type so the room lifecycle callbacks overridden
        // below reach this view.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_close_status_view, this, true)
        // Both branches cancel the countdown, so a manual tap cannot be followed by a second
        // navigation when the timer ends.
        findViewById<TextView>(R.id.tvBackAndFollow).setOnClickListener {
            if (starInPKRoom) {
                PKRoomDialogManager.toPKRoom(context, roomId)
                starInPKRoom = false
            } else {
                listener?.clickFollowAndBack()
                // The tracking id is picked by comparing the label text set in showCloseStatus or
                // showCloseInfo, so changing those strings changes which id is sent.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if (findViewById<TextView>(R.id.tvBackAndFollow).text == "回到首页") "A087b048" else "A087b047")
            }
            countDownWorker?.cancel()
        }
        findViewById<LinearLayout>(R.id.layoutRefresh).setOnClickListener {
            listener?.clickRefresh()
        }
    }

    interface OnButClickListener {
        /**
         * 点击“关注并回到首页”
         */
        fun clickFollowAndBack()

        /**
         * 点击“换一换” 刷新页面
         */
        fun clickRefresh()
    }

    // Does nothing during a three-person PK; otherwise it shows the view at once and fills in its
    // contents when the request returns.
    fun showCloseStatus() {
        if (RoomPkRouter.isInThreePk()) {
            return
        }

        this.setVisibleWithTag()
        // Up to three retries; a success with a null result leaves the view unfilled, while a
        // failure falls back to the cached star info.
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java).roomStar(LiveCommonData.getStarId()).setTag(TAG).retry(3).enqueue(object : NetCallBack<RoomStarResult>() {
            override fun onRequestSuccess(result: RoomStarResult?) {
                if (result != null) {
                    showCloseInfo(result.data.room)
                }
            }

            override fun onRequestFailure(result: RoomStarResult?) {
                showCloseInfo(LiveCommonData.getStarInfoResult().data.room)
            }
        })

        // The label is set here before the response arrives, and showCloseInfo sets it again
        // afterwards.
        if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
            findViewById<TextView>(R.id.tvBackAndFollow).text = "回到首页"
        } else {
            findViewById<TextView>(R.id.tvBackAndFollow).text = "关注并回到首页"
        }
    }

    // Exits early while the PK prompt is showing, so a late network response cannot overwrite it.
    private fun showCloseInfo(star: RoomStarResult.Room) {
        if (starInPKRoom) {
            return
        }
        // Equal ids mean the user came from a PK room with this room's id, so the waiting notice
        // replaces the ended summary.
        if (LiveCommonData.getJumpFromPkRoomId() == LiveCommonData.getRoomId()) {
            showPkFinishStatues()
            return
        }
        findViewById<TextView>(R.id.tvFinish).text = "直播已结束"
        val time = star.message
        // Both branches hide the leave word when the message is empty; GM rooms show a fixed
        // string instead of the last live time.
        if (LiveCommonData.isGMRoom()) {
            if (TextUtils.isEmpty(time)) {
                findViewById<TextView>(R.id.tvLeaveWord).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvLeaveWord).setVisibleWithTag()
                findViewById<TextView>(R.id.tvLeaveWord).text = time
            }
            findViewById<TextView>(R.id.tvlastLiveTime).text = context.getString(R.string.gm_room_tip)
        } else {
            if (TextUtils.isEmpty(time)) {
                findViewById<TextView>(R.id.tvLeaveWord).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvLeaveWord).setVisibleWithTag()
                findViewById<TextView>(R.id.tvLeaveWord).text = time
            }
            val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
            // The pattern prints year, month, day, then hour:minute in the device's default time
            // zone; format accepts a Date or a Number of epoch milliseconds.
            val date = simpleDateFormat.format(star.leaveMessageTime)
            findViewById<TextView>(R.id.tvlastLiveTime).text = "上次开播时间: $date"
        }

        if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
            findViewById<TextView>(R.id.tvBackAndFollow).text = "回到首页"
        } else {
            findViewById<TextView>(R.id.tvBackAndFollow).text = "关注并回到首页"
        }


        // Restores the 233dp outlined style, because showGo2PkStatues gives the same button a
        // 210dp width and a gradient fill.
        val layoutParams = findViewById<TextView>(R.id.tvBackAndFollow).layoutParams
        layoutParams.width = DisplayUtils.dp2px(233)
        findViewById<TextView>(R.id.tvBackAndFollow).layoutParams = layoutParams
        findViewById<TextView>(R.id.tvBackAndFollow).background = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(22))
                .setStrokeColor(Color.parseColor("#8955F7"))
                .setSolidColor(ContextCompat.getColor(context, R.color.transparent))
                .setStrokeWidth(DisplayUtils.dp2px(1))
                .build()

        // The countdown label belongs only to the PK prompt.
        findViewById<TextView>(R.id.tvJumpTime).visibility = View.GONE
    }

    // Also clears starInPKRoom, so the button stops navigating to the PK room, and hides every
    // child except tvFinish.
    fun showPkFinishStatues() {
        starInPKRoom = false

        // The trailing space is the character the gif span covers. For a text of length n, the
        // span runs over index n-1 only.
        var tmp = "主播正在火速赶来中\n精彩即将继续 "
        val spannableStringBuilder = SpannableStringBuilder(tmp)

        findViewById<TextView>(R.id.tvlastLiveTime).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tvLeaveWord).visibility = View.GONE
        findViewById<TextView>(R.id.tvJumpTime).visibility = View.GONE
        findViewById<TextView>(R.id.tvBackAndFollow).visibility = View.GONE

        findViewById<TextView>(R.id.tvFinish).visibility = View.VISIBLE

        try {
            // getIdentifier returns 0 when no drawable has that name. Any exception is logged and
            // the text is still shown, without the animation.
            val drawableId = context.resources.getIdentifier("star_loading", "drawable", context.packageName)
            val gif = LevelSpanUtils.getGif(context.applicationContext, drawableId, 30.dp)
            // 在文字末尾插入动图
            spannableStringBuilder.setSpan(GifSpan(gif, findViewById<TextView>(R.id.tvFinish), ImageSpan.ALIGN_BASELINE, 30.dp, 30.dp, 3), spannableStringBuilder.length - 1, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace(TAG, Exception("showPkFinishStatues gif span not found"))
        }
        findViewById<TextView>(R.id.tvFinish).text = spannableStringBuilder
    }

    // The starid argument is not read. roomId is stored for the button and the countdown.
    fun showGo2PkStatues(starid: Long, roomId: Long) {
        this.setVisibleWithTag()
        starInPKRoom = true
        this.roomId = roomId
        findViewById<TextView>(R.id.tvFinish).text = "主播正在多人PK"
        findViewById<TextView>(R.id.tvlastLiveTime).text = "前往战场，为TA助力"
        findViewById<TextView>(R.id.tvLeaveWord).visibility = View.GONE
        findViewById<TextView>(R.id.tvBackAndFollow).text = "立即前往"

        // The 112dp margin plus the status bar height applies only when the parent is a
        // ConstraintLayout; setLayoutParams runs either way to request a layout pass.
        val layoutParams = this.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.topMargin = DisplayUtils.dp2px(112) + statueBarHeight
        }
        setLayoutParams(layoutParams)

        findViewById<TextView>(R.id.tvFinish).setVisibleWithTag()
        findViewById<TextView>(R.id.tvBackAndFollow).setVisibleWithTag()
        findViewById<TextView>(R.id.tvBackAndFollow).setTextColor(ContextCompat.getColor(context, R.color.white))
        val backLayoutParams = findViewById<TextView>(R.id.tvBackAndFollow).layoutParams
        backLayoutParams.width = DisplayUtils.dp2px(210)
        findViewById<TextView>(R.id.tvBackAndFollow).layoutParams = backLayoutParams

        val drawable = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(22))
                .setGradientAngle(0)
                .setGradientColor(
                        ContextCompat.getColor(context, R.color.color_FF5D7E),
                        ContextCompat.getColor(context, R.color.color_FF504D))
                .build()
        findViewById<TextView>(R.id.tvBackAndFollow).background = drawable
        findViewById<TextView>(R.id.tvJumpTime).setVisibleWithTag()

        // Cancels any earlier timer before replacing it, so two countdowns cannot both navigate.
        countDownWorker?.cancel()
        // Runs for 5000ms with 1000ms ticks. A tick at 4300ms left gives sec = 4 and shows
        // "4s后自动进入"; a tick below 1000ms gives 0 and leaves the text unchanged.
        countDownWorker = object : CountDownWorker(5000, 1000) {
            override
            fun onTick(millisUntilFinished: Long) {
                // Returns early once the timer is cancelled, so callbacks that arrive after a
                // cancel do nothing.
                if (countDownWorker!!.isCancelled) {
                    return
                }

                val sec = millisUntilFinished / 1000
                if (sec > 0) {
                    findViewById<TextView>(R.id.tvJumpTime)?.text = "${sec}s后自动进入"
                }
            }

            override
            fun onFinish() {
                if (countDownWorker!!.isCancelled) {
                    return
                }
                // While a game dialog is active no jump happens and starInPKRoom stays true, so
                // the button can still open the PK room.
                if (!GameListDialog.isGameing) {
                    PKRoomDialogManager.toPKRoom(context, roomId)
                    starInPKRoom = false
                }
            }
        }

        // When gaming, the timer is built but never started, and tvJumpTime stays visible with its
        // previous text.
        if (!GameListDialog.isGameing) {
            countDownWorker?.start()
        }
    }

    // Cancels the timer only while the PK prompt is active, then hides the view in every case.
    fun resetGo2PkStatues() {
        if (starInPKRoom) {
            countDownWorker?.cancel()
            starInPKRoom = false
        }

        hideCloseStatus()
    }

    fun hideCloseStatus() {
        visibility = View.GONE
        // Clears both tag slots along with hiding the view.
        setTag(R.id.tag_remove, null)
        setTag(R.id.tag_keep, null)
    }

    // Stops the pending room data request and the timer; starInPKRoom and the visible state stay
    // as they are.
    override fun roomStop() {
        super.roomStop()
        RetrofitManager.unregister(TAG)
        countDownWorker?.cancel()
    }

    // The remaining lifecycle callbacks need no handling in this view.
    override fun roomStartLoad() {
    }

    override fun roomDataLoad(refresh: Boolean) {
    }

    override fun roomStopLoad() {
    }

    override fun roomDestoryLoad() {
    }
}

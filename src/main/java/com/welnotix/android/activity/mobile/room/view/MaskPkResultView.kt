/*
 * Shows the result card of a masked PK round between the current room and its opponent, with both
 * names, avatars, scores, an outcome badge and a two-colour share bar. Results arrive through the
 * DataChangeNotification bus in onDataChanged, which fills the views, sizes the bar through
 * setPkProgress and starts a countdown that hides the card again. The bar width depends on wMine,
 * which a global layout listener reads from the bar's parent. The card reports its visibility on
 * the bus as ISSUE_REFRESH_ROOM_UI_PUNISH_PK so other room UI can react, and roomDestoryLoad
 * unsubscribes and cancels the pending dialog and timer.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.result.singlepk.MaskPkInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.IssueKey.*
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.loadRound
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLImageView
import com.yxf.clippathlayout.PathInfo
import com.yxf.clippathlayout.pathgenerator.PathGenerator
import kotlinx.android.synthetic.main.mask_pk_result_info.view.*

@NBSInstrumented
class MaskPkResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    // Timer that hides the card when the round's remaining time runs out; setCountdown cancels any
    // earlier one before replacing it.
    var mCountDown: CountDownWorker? = null
    var dialog: UiAlertDialog? = null
    // Stays 0 until the layout listener sees a laid-out parent, so any earlier setPkProgress call
    // gives the bar a width of 0.
    private var wMine: Int = 0//进度条总宽度
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null
    // Counts setPkProgress calls made with a positive wMine, so the layout listener is removed
    // only on the second such call.
    private var time: Int = 0
    // Scores of the two sides, kept between calls so the layout listener can redraw the bar with
    // the latest values.
    private var myValue: Long = 0
    private var yourValue: Long = 0
    private var maskPkData: MaskPkInfoResult? = null

    // Registers with the room router, inflates the card layout into this view and subscribes to
    // the three mask PK keys before the synthetic views are used.
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.mask_pk_result_info, this, true)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_MASK_PK_SHOW_CONTENT, this)
            .addObserver(IssueKey.ISSUE_MASK_PK_SHOW_RESULT, this)
            .addObserver(IssueKey.ISSUE_MASK_PK_HIDE_RESULT, this)

        // Waits for layout because the parent's width is unknown at construction time.
        listener = ViewTreeObserver.OnGlobalLayoutListener {

            val parentMine = selfProgress.parent as ViewGroup
            wMine = parentMine.width
            if (wMine > 0) {
                setPkProgress()
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    override fun roomStartLoad() {
    }

    override fun roomStop() {
        // Hides the card when the room stops but keeps the bus subscriptions.
        this.visibility = View.GONE
    }

    override fun roomStopLoad() {
    }


    override fun roomDestoryLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        dialog?.dismiss()
        mCountDown?.cancel()
    }

    override fun roomDataLoad(isChangedStar: Boolean) {
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            ISSUE_MASK_PK_SHOW_RESULT -> {//显示
                // The value must be a MaskPkInfoResult, otherwise the cast throws.
                maskPkData = value as MaskPkInfoResult
                maskPkData?.modeInfo?.multiPkInfo?.forEach {
                    // The entry whose roomId equals the current room fills the left side; every
                    // other entry fills the right side, so with more than two entries the last one
                    // wins.
                    if (LiveCommonData.getRoomId() == it.roomId) {
                        tvMyName.text = it.nickname
                        ivMyIcon.setAvatarBorder(false, true)
                        ivYourIcon.setAvatarBorder(false, false)
                        ivMyIcon.loadRound(it.pic, R.drawable.icon_default_avatar_female)
                        myValue = it.pkValue
                        tvMyValue.text = myValue.toString()
                        // Codes 1, 2 and 3 show victory, failure and draw; any other code leaves
                        // the previous badge in place.
                        when (it.pkResult) {
                            1 -> resultView.setImageResource(R.drawable.icon_result_victory)
                            2 -> resultView.setImageResource(R.drawable.icon_result_failure)
                            3 -> resultView.setImageResource(R.drawable.icon_result_draw)
                        }
                    } else {
                        tvYourName.text = it.nickname
                        ivYourIcon.loadRound(it.pic, R.drawable.icon_default_avatar_female)
                        yourValue = it.pkValue
                        tvYourValue.text = yourValue.toString()
                        // Tapping the opponent offers a jump to their room, built from this
                        // entry's roomId, picture and nickname.
                        clickYou.setOnClickListener { _ ->
                            if (LiveCommonData.isSelfRoomLive()) return@setOnClickListener
                            dialog = UiAlertDialog(context).setMessage("是否跳转到对方主播直播间？")
                                .setMessageColor(Color.parseColor("#333333"))
                                .setMessageTextSize(18f)
                                .setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
                                .setPositiveButtonText("取消") { dialog, _ ->

                                    dialog.dismiss()
                                }.setNegativeButtonText("跳转") { dialog, _ ->
                                    val intent = Intent(context, BroadCastRoomActivity::class.java)
                                    intent.putExtra("room_id", it.roomId)
                                    intent.putExtra("star_id", it.roomId)
                                    intent.putExtra("star_pic", it.pic)
                                    intent.putExtra("star_nick_name", it.nickname)
                                    intent.putExtra("pre_room_id", LiveCommonData.getRoomId())
                                    intent.putExtra("pre_room_head", LiveCommonData.getAppPicUrl())
                                    // The entry source and video channel are set before the
                                    // activity starts.
                                    SensorsConfig.ENTER_FROM = "蒙面PK"
                                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.MASK_PK.value
                                    context.startActivity(intent)
                                    dialog.dismiss()
                                }
                            dialog?.show()
                        }
                    }
                }
                setPkProgress()
                // Falls back to 5 seconds when the result has no remaining time.
                setCountdown(maskPkData?.modeInfo?.remainTime ?: 5)
                visibility = View.VISIBLE
                // Tells other room UI that the result card is now showing.
                DataChangeNotification.getInstance()
                    .notifyDataChanged(ISSUE_REFRESH_ROOM_UI_PUNISH_PK, true)
            }
            // A new content phase hides the card without sending the refresh event, unlike the
            // hide-result case.
            ISSUE_MASK_PK_SHOW_CONTENT -> {
                dialog?.dismiss()
                visibility = View.GONE
            }

            ISSUE_MASK_PK_HIDE_RESULT -> {//隐藏
                dialog?.dismiss()
                visibility = View.GONE
                DataChangeNotification.getInstance()
                    .notifyDataChanged(ISSUE_REFRESH_ROOM_UI_PUNISH_PK, false)
            }
            else -> {}
        }
    }

    fun setPkProgress() {
        // Gives the left side's share as a percentage; when both scores are 0 the bar splits
        // evenly. Example: 30 against 10 gives 30/40 = 75.
        var i = if (myValue == 0L && yourValue == 0L) {
            50
        } else {
            ((myValue / (myValue + yourValue).toFloat()) * 100).toInt()
        }
        //设置最小20%,最大80%
        i = when {
            i > 80 -> 80
            i < 20 -> 20
            else -> i
        }

        LogUtils.i("SingleRoomMultiplePkParseHelper", "valueMine=$myValue,valueYour=$yourValue")
        tvMyValue.text = myValue.toString()
        tvYourValue.text = yourValue.toString()

        // Only the left bar is resized; with wMine 400 and a share of 75 it becomes 300 px wide,
        // and the right bar fills what is left.
        selfProgress.layoutParams = selfProgress.layoutParams.also { it.width = wMine * i / 100 }

        selfProgress.setProgressGradient(true)
        otherProgress.setProgressGradient(false)
        // The first call with a positive width keeps the listener so one more layout pass can
        // resize the bar; the second call removes it.
        if (wMine > 0) {
            if (listener != null) {
                if (time > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    listener = null
                }
                time++
            }
        }
    }

    // Builds a clip outline that is square on top and can round only the bottom-right, the
    // bottom-left, or both bottom corners.
    private class ProgressPathGenerator(
        private val cornerRadis: Float,
        private val left: Boolean = false, private val right: Boolean = false
    ) : PathGenerator {
        private var mPath: Path? = null
        override fun generatePath(oldPath: Path?, view: View, width: Int, height: Int): Path {
            // Reuses the path the clip library passes in, resetting it rather than allocating a
            // new one.
            mPath = oldPath
            val rectF = RectF()
            mPath = mPath ?: Path()

            mPath?.reset()
            val w = width.toFloat()
            val h = height.toFloat()

            mPath?.moveTo(0.0f, 0.0f)

            mPath?.lineTo(w, 0.0f)
            if (right) {
                mPath?.lineTo(w, h - cornerRadis)
                rectF.set(w - cornerRadis * 2, h - cornerRadis * 2, w, h)
                // A sweep from 0 to 90 degrees draws the bottom-right quarter circle, ending on
                // the bottom edge.
                mPath?.arcTo(rectF, 0.0f, 90.0f)
            } else {
                mPath?.lineTo(w, h)
            }

            if (left) {
                mPath?.lineTo(cornerRadis, h)
                rectF.set(0.0f, h - cornerRadis * 2, cornerRadis * 2, h)
                // A sweep from 90 to 180 degrees draws the bottom-left quarter circle, ending on
                // the left edge.
                mPath?.arcTo(rectF, 90.0f, 90.0f)
            } else {
                mPath?.lineTo(0f, h)
            }

            mPath?.close()

            return mPath!!
        }

    }

    // Paints a left-to-right gradient and clips the outer bottom corner: the left bar rounds its
    // bottom-left corner and the right bar its bottom-right.
    private fun View.setProgressGradient(isMine: Boolean = true) {
        //渐变色（自己）
        val mineColors = intArrayOf(
            Color.parseColor("#7F7DFF"),
            Color.parseColor("#8F70FF")
        )

        val otherColors = intArrayOf(Color.parseColor("#EC5C61"), Color.parseColor("#FF985B"))
        val colors = if (isMine) mineColors else otherColors
        background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        cropView(this, 5f, isMine, !isMine)
    }


    // Wraps the view in a PathInfo using ProgressPathGenerator, with the radius given in dp and
    // converted to px, and applies it right away.
    private fun cropView(
        contentView: View?,
        cornerRadis: Float = 5f,
        left: Boolean = false,
        right: Boolean = false
    ) {
        contentView?.let {
            val pathInfo =
                PathInfo.Builder(ProgressPathGenerator(DisplayUtils.dp2px(cornerRadis).toFloat(), left, right), it)
                    .setApplyFlag(3)
            pathInfo.setAntiAlias(false).create().apply()
        }

    }

    // The time is in seconds and ticks once per second; only the finish matters.
    fun setCountdown(time: Long) {
        mCountDown?.cancel()
        //倒计时结束后隐藏
        mCountDown = object : CountDownWorker(time * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            // On expiry the card hides and tells other room UI to recheck what it can show again.
            override fun onFinish() {
                dialog?.dismiss()
                visibility = View.GONE
                DataChangeNotification.getInstance()
                    .notifyDataChanged(ISSUE_ROOM_INFO_LOW_LEVEL_CHECK_CAN_SHOW, false)
                DataChangeNotification.getInstance().notifyDataChanged(ISSUE_CHECK_TOP_ACT_BAR_NEED_SHOW)
                DataChangeNotification.getInstance()
                    .notifyDataChanged(ISSUE_REFRESH_ROOM_UI_PUNISH_PK, false)
            }
        }
        mCountDown?.start()
    }

    // Gives the avatar a rounded backing of 18 dp in a colour that depends on the side; the crit
    // colour wins over the side colour when isCrit is set.
    private fun BLImageView.setAvatarBorder(isCrit: Boolean = false, isMine: Boolean = true) {
        val colorMine = Color.parseColor("#B79FFF")
        val mineCrit = Color.parseColor("#FDFF8C")

        val colorOther = Color.parseColor("#F79B65")
        val color = if (isCrit) mineCrit else (if (isMine) colorMine else colorOther)
        background = DrawableCreator.Builder()
            .setCornersRadius(DisplayUtils.dp2px(18).toFloat())
            .setSolidColor(color).build()
    }

}

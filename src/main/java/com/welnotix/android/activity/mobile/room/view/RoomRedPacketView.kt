/*
 * Shows a live-room red-packet overlay for two packet kinds, GXFC gift packets and star packets,
 * and runs one at a time while later ones wait in mPacketList. roomDataLoad fetches both kinds,
 * and each successful response goes to startGrap, which either shows the packet through
 * showCurPacketDetail or queues it. A Handler counts the shown packet down once a second. For GXFC
 * packets it also refreshes the remaining count about every five ticks. When time or count runs
 * out, or the close button is pressed, showNextPacketIfNeed ends the packet and asks for data on
 * the head of the queue. Grab results arrive as DataChangeNotification issues in onDataChanged,
 * which only fire after roomStartLoad has registered this view.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.welnotix.android.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult
import com.welnotix.android.cloudapi.result.YearRedpacketResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RedPacketResult
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.StarPacketResult
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog
import com.welnotix.android.widget.dialog_string.DialogString
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.TimeZone

@NBSInstrumented
class RoomRedPacketView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, View.OnClickListener, ControllerProxy {
    /**
     * Used as the log tag and as the Retrofit request tag, so roomDataLoad and roomStopLoad can
     * cancel or unregister every request this view enqueued.
     */
    val TAG: String = this.javaClass.getSimpleName()
    /**
     * mCurRedPacketType holds one of these two values, or 0 before any packet is shown; with 0
     * neither isCurRedPacke check matches, so a tap on the grab button does nothing.
     */
    val REDPACKET_TYPE_GXFC = 1
    val REDPACKET_TYPE_STAR = 2

    private var mCurRedPacketType: Int = 0

    /**
     * Countdown tick period in milliseconds.
     */
    private val mInterval = 1000
    private val mRelativePos = 0.5f
    private val mScaleFromXY = 0.8f
    /**
     * Used as the duration in milliseconds of the grab button's scale animation, not as a scale
     * factor.
     */
    private val mScaleRedPacketBgFromXY = 200L
    /**
     * Seconds left on the shown packet; mRunnable lowers it by one per tick.
     */
    private var mTimeTotal: Long = 0
    /**
     * The GXFC packet's timeStamp, sent with each GXFC grab request; star packets set it to 0.
     */
    private var mTimeStamp: Long = 0
    /**
     * Remaining count of the shown packet; showRemainCount writes it on every display update, and
     * mRunnable and updateRemainRedPacketsStar read it to decide when to switch.
     */
    private var mRedPacketCounts: Long = 0
    /**
     * Pending packets in arrival order; it holds at most one star entry, because addPacketToList
     * replaces an existing one in place.
     */
    private var mPacketList = mutableListOf<BaseResult>()
    private var mHasRedPacket: Boolean = false//标记当前是否有红包在进行
    /**
     * Ticks since the last GXFC count refresh; it wraps at 5.
     */
    private var mUpdateCountFlag: Int = 0
    private var mCurPacketId: String? = null
    private var isGameStart: Boolean = false

    /**
     * Calendar and formatter are reused on every tick; the UTC zone keeps the local offset out of
     * the mm:ss text.
     */
    private val mGc = GregorianCalendar()
    private val mFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Posts the tick and switch runnables to the looper of the thread that built the view.
     */
    private val mHandler = Handler()

    init {
        // Registers with RoomRouter for the current extension type, which is how the
        // ControllerProxy room callbacks below get called; the layout is then inflated straight
        // into this FrameLayout.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_red_packet_view, this@RoomRedPacketView)
        findViewById<ImageView>(R.id.qiang_img).setOnClickListener(this@RoomRedPacketView)
        findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener(this@RoomRedPacketView)
    }

    fun isCurRedPackeGXFC(): Boolean {
        return mCurRedPacketType == REDPACKET_TYPE_GXFC
    }

    fun isCurRedPackeStar(): Boolean {
        return mCurRedPacketType == REDPACKET_TYPE_STAR
    }

    /**
     * Dispatches registered issues; issues without a branch here fall into the empty else arm.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            // A room notification only triggers a fresh GXFC fetch; refreshGXFC starts the packet
            // only if its data count is above 0.
            IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY -> requestPacketGXFC(refreshGXFC)
            IssueKey.ISSUE_GRAB_RED_PACKET -> {
                val result: RedPacketResult = data as RedPacketResult
                val send_code = result.getCode()
                // Code 30539 starts GeeVerify verification, whose success listener (set in
                // startGrap) grabs again with the verification params; the same result still goes
                // through the checks below.
                if (send_code == ResultCode.ERROR_CODE_30539.getCode()) {
                    GeeVerifyUtils.getInstance().verifyAndSubmit(context)
                }
                if (result.getCode() == ResultCode.SUCCESS.getCode()) {
                    // On success the won amount is shown and animated over the packet.
                    findViewById<RoundTextView>(R.id.id_red_packet_bunos).setText(result.getData().getCoins().toString() + "柠檬")
                    playAnimation()
                } else if (result.getCode() == ResultCode.ERROR_RED_PACKET_GRAB_COMMPLETE.getCode() || result.getCode() == ResultCode.ERROR_RED_PACKET_SIGN_CODE.getCode()) {
                    // Ends the packet, keeps the queue and requests the next queued packet.
                    showNextPacketIfNeed()
                } else if (result.getCode() == ResultCode.ERROR_RED_PACKET_USER_NOT_IN_ROOM.getCode()) {
                    PromptUtils.showToast("用户不在直播间", Toast.LENGTH_SHORT)
                } else if (result.getCode() == ResultCode.ERROR_RED_PACKET_GRAB_ERROR.getCode()) {
                    PromptUtils.showToast("自己不能抢自己赠送的红包！")
                } else if (result.getCode() == ResultCode.ERROR_CODE_STAR_CANNOT_GRAB_REDPACKET.getCode()) {
                    PromptUtils.showToast("主播不能抢红包哦，把机会留给用户吧")
                } else {
                    showMsg(result)
                }
            }
            IssueKey.ISSUE_GRAB_RED_PACKET_STAR -> {
                val result = data as StarPacketResult
                if (result.getCode() == ResultCode.SUCCESS.getCode()) {
                    findViewById<RoundTextView>(R.id.id_red_packet_bunos).setText(getRedPacketStarRet(result))
                    playAnimation()
                } else if (result.getCode() == 2432) {
                    // 剩余数量归零，切换到下一个红包
                    updateRemainRedPackets(0)
                    stopTimer()
                    showNextPacketIfNeed()
                } else {
                    showMsg(result)
                }
            }
            // While a game fight runs the view is hidden; mHasRedPacket lets the end event restore
            // it only if a packet is still active.
            IssueKey.ISSUE_GAME_FIGHT_START -> {
                isGameStart = true
                this@RoomRedPacketView.visibility = GONE
            }
            IssueKey.ISSUE_GAME_FIGHT_END -> {
                isGameStart = false
                if (mHasRedPacket) {
                    this@RoomRedPacketView.visibility = VISIBLE
                }
            }
            IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY -> {
                if (data is Message.DrawRedPacketGiftInfo) {
                    // For a GXFC packet this only refreshes the count; mRunnable notices a 0 count
                    // on its next tick and schedules the switch.
                    updateRemainRedPackets(data.data.count.toLong())
                }
            }
            IssueKey.ISSUE_DRAW_RED_PACKET_STAR_NOFITY -> {
                if (data is Message.RedPacketStarGiftRemainInfo) {
                    updateRemainRedPacketsStar(data)
                }
            }
            else -> {}
        }
    }

    /**
     * 用于显示错误信息
     * @param result
     */
    private fun showMsg(result: BaseResult) {
        // Prefers the server message and falls back to the generic message; if both are empty no
        // toast is shown.
        val msg = result.getServerMsg()
        if (!TextUtils.isEmpty(msg)) {
            PromptUtils.showToast(msg)
        } else if (!TextUtils.isEmpty(result.getMessage())) {
            PromptUtils.showToast(result.getMessage())
        }
    }

    /**
     * Builds the reward text for a star grab from the result type; an empty or unknown type gives
     * "". For example, type "CASH" with real value 5 gives "5 元".
     */
    private fun getRedPacketStarRet(result: StarPacketResult): String {
        val type = result.getType()
        if (TextUtils.isEmpty(type)) {
            return ""
        }

        when (type) {
            "EXP" -> return result.getRealValue().toString() + " 经验值"
            "VIP" -> return "VIP会员 " + result.getRealValue() + " 天"
            "CASH" -> return result.getRealValue().toString() + " 元"
            "GIFT" -> {
                // A GIFT reward looks up the gift name by its real id and falls back to a generic
                // label when the lookup returns null.
                val giftInfo = GiftUtils.getGiftInfo(result.getRealId().toLong())
                return if (giftInfo != null) giftInfo.getName() + result.getRealValue() + " 个" else "礼物 " + result.getRealValue() + " 个"
            }
            "SPALL" -> return result.getRealValue().toString() + " 碎片"
        }
        return ""
    }

    /**
     * The reward text slides up 30dp while fading from 0.4 to full alpha, and two coins slide in
     * from 60dp to each side, all over 400 ms. Each view is made visible before it starts and
     * hidden again by its own end listener.
     */
    private fun playAnimation() {
        val buildAnimationSet = AnimationUtils.buildAnimationSet(true, AnimationUtils.buildTranslateAnimation(0f, 0f, DisplayUtils.dp2px(30).toFloat(), 0f, 400, false), AnimationUtils.buildAlphaAnimation(0.4f, 1.0f, 400))
        findViewById<RoundTextView>(R.id.id_red_packet_bunos).visibility = View.VISIBLE
        buildAnimationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                findViewById<RoundTextView>(R.id.id_red_packet_bunos).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        val left = AnimationUtils.buildTranslateAnimation(DisplayUtils.dp2px(60).toFloat(), 0f, DisplayUtils.dp2px(30).toFloat(), 0f, 400, false)
        findViewById<ImageView>(R.id.left_coin).visibility = View.VISIBLE
        left.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                findViewById<ImageView>(R.id.left_coin).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        val right = AnimationUtils.buildTranslateAnimation(-DisplayUtils.dp2px(60).toFloat(), 0f, DisplayUtils.dp2px(20).toFloat(), 0f, 400, false)
        findViewById<ImageView>(R.id.right_coin).visibility = View.VISIBLE
        right.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                findViewById<ImageView>(R.id.right_coin).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        findViewById<RoundTextView>(R.id.id_red_packet_bunos).startAnimation(buildAnimationSet)
        findViewById<ImageView>(R.id.left_coin).startAnimation(left)
        findViewById<ImageView>(R.id.right_coin).startAnimation(right)
    }

    /**
     * The close button stops the timers and moves on; showNextPacketIfNeed keeps the queue, since
     * it calls stopGrap(false).
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.qiang_img -> if (isCurRedPackeGXFC()) {
                qiangGXFC()
            } else if (isCurRedPackeStar()) {
                qiangStar()
            }
            R.id.mCloseBtn -> {
                stopTimer()
                showNextPacketIfNeed()
            }
        }
    }

    private fun qiangStar() {
        grabRedPacket(null)
    }

    /**
     * GXFC grabs need a login. In star or mobile rooms the user must also follow the room's star,
     * otherwise the follow hint dialog is shown instead.
     */
    private fun qiangGXFC() {
        if (UserUtils.isAlreadyLogin) {
            if (!LiveCommonData.isStarRoom() && !LiveCommonData.isMobileRoom()) {
                grabRedPacket(null)
            } else if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
                grabRedPacket(null)
            } else {
                RemoveFavoriteRoomDialog.hintFavoriteRoom(context)
            }
        } else {
            LoginUtils.showDifferentLoginDialog(context, DialogString.getmChooseGrabRedPacketPrompt())
        }
    }

    /**
     * Periodic count refresh for the shown GXFC packet. Responses that arrive after the packet
     * ended or switched type are dropped by the first check. No data or a count of 0 moves to the
     * next packet, and a failure ends the packet and clears the whole queue.
     */
    val updateGXFC: RequestCallback<RedPacketGiftInfoResult> = object : NetCallBack<RedPacketGiftInfoResult>() {
        override fun onRequestSuccess(result: RedPacketGiftInfoResult?) {
            if (!mHasRedPacket || !isCurRedPackeGXFC()) return
            result?.run {
                if (data == null) {
                    showNextPacketIfNeed()
                    stopTimer()
                } else {
                    mRedPacketCounts = result.data.count.toLong()
                    if (mRedPacketCounts == 0L) {
                        showNextPacketIfNeed()
                        stopTimer()
                    }
                }
            }
        }

        override fun onRequestFailure(result: RedPacketGiftInfoResult?) {
            if (!mHasRedPacket || !isCurRedPackeGXFC()) return
            stopGrap(true)
        }
    }

    /**
     * Shows the packet at once if none is active, otherwise queues it. GeeVerify is set up again
     * on every call, so its success listener always re-grabs through grabRedPacket with the
     * current packet state.
     */
    fun startGrap(result: BaseResult) {
        if (mHasRedPacket) {
            addPacketToList(result)
        } else {
            showCurPacketDetail(result)
        }

        GeeVerifyUtils.getInstance().init(context, object : GeeVerifyUtils.JVerifyListener {
            override fun geeVerifyState(isShowIcon: Boolean) {

            }

            override fun userOldVerify() {

            }

            override fun geeVerifySuccess(params: Map<String, Any>) {
                // Empty verification params are ignored and no grab is sent.
                if (CheckUtils.checkNull(params)) {
                    return
                }
                grabRedPacket(params)
            }

            override fun geeVerifyFail() {

            }
        })
    }

    /**
     * Pulses the grab button from 0.8 to full size about its centre over mScaleRedPacketBgFromXY
     * ms; fillAfter false lets it return to its normal size. Verification params go only into the
     * GXFC request; star grabs send the room and mCurPacketId.
     */
    private fun grabRedPacket(parameters: Map<String, Any?>?) {
        val scaleAnimation = ScaleAnimation(mScaleFromXY, 1f, mScaleFromXY, 1f,
                Animation.RELATIVE_TO_SELF, mRelativePos, Animation.RELATIVE_TO_SELF, mRelativePos)
        scaleAnimation.duration = mScaleRedPacketBgFromXY
        scaleAnimation.fillAfter = false
        findViewById<ImageView>(R.id.qiang_img).startAnimation(scaleAnimation)
        if (isCurRedPackeGXFC()) {
            RequestUtils.requestGrabRedPacketGift(LiveCommonData.getRoomId(), mTimeStamp, parameters)
        } else if (isCurRedPackeStar()) {
            RequestUtils.requestGrabRedPacketStarGift(LiveCommonData.getRoomId(), mCurPacketId)
        }
    }

    /**
     * Ends the shown packet: resets the refresh counter, hides the view, removes pending
     * runnables, disposes verification and clears mHasRedPacket. Pass true to also drop queued
     * packets, as room load, room stop and a failed GXFC refresh do.
     */
    fun stopGrap(needClearList: Boolean) {
        mUpdateCountFlag = 0
        this@RoomRedPacketView.visibility = GONE
        stopTimer()
        GeeVerifyUtils.getInstance().dispose()
        mHasRedPacket = false
        if (needClearList) {
            mPacketList.clear()
        }
    }

    private fun startTimer() {
        // Seconds become epoch milliseconds so the formatter prints mm:ss, e.g. 75 gives "01:15";
        // the pattern has no hour field, so 3675 also shows "01:15".
        mGc.setTimeInMillis(mTimeTotal * 1000)
        val s = mFormat.format(mGc.time)
        findViewById<DinNumTextView>(R.id.id_time_info).setText(s)

        updateRemainRedPackets(mRedPacketCounts)

        // The first tick runs after one interval; mRunnable then re-posts itself.
        mHandler.postDelayed(mRunnable, mInterval.toLong())
    }

    private fun stopTimer() {
        mHandler.removeCallbacks(mRunnable)
        // Removing mSwitchRunnable as well stops a switch that is already scheduled from firing
        // after the packet has ended.
        mHandler.removeCallbacks(mSwitchRunnable)
    }

    private val mSwitchRunnable = Runnable { showNextPacketIfNeed() }

    /**
     * One countdown tick. When the time reaches 0 the packet switches. Otherwise, while the count
     * is non-zero, every fifth tick refreshes a GXFC count; for star packets the counter still
     * cycles but makes no request.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            mTimeTotal--
            mGc.setTimeInMillis(mTimeTotal * 1000)
            val s = mFormat.format(mGc.time)
            findViewById<DinNumTextView>(R.id.id_time_info).setText(s)
            if (mTimeTotal > 0) {
                mHandler.postDelayed(this, mInterval.toLong())
                // Once a GXFC count reaches 0, the switch is posted 1 s later while the countdown
                // keeps ticking. showNextPacketIfNeed then calls stopGrap, which removes
                // mRunnable and mSwitchRunnable.
                if (mRedPacketCounts == 0L && isCurRedPackeGXFC()) {
                    mHandler.postDelayed(mSwitchRunnable, 1000)
                } else {
                    mUpdateCountFlag++
                    if (mUpdateCountFlag == 5) {
                        mUpdateCountFlag = 0
                        if (isCurRedPackeGXFC()) {
                            requestPacketGXFC(updateGXFC)
                        }
                    }
                }
            } else {
                showNextPacketIfNeed()
            }
        }
    }

    /**
     * Loads the packet into the view state. A GXFC result reads expireTime, the result's count and
     * timeStamp. A star result reads only its first item, and an item with no time or count left
     * is skipped at once, before the view is shown.
     */
    private fun showCurPacketDetail(result: BaseResult) {
        if (result is RedPacketGiftInfoResult) {
            mCurRedPacketType = REDPACKET_TYPE_GXFC
            mTimeTotal = result.expireTime
            mRedPacketCounts = result.count.toLong()
            mTimeStamp = result.timeStamp

            findViewById<TextView>(R.id.user_name).setText(result.data.fromUser.nickName)
            findViewById<TextView>(R.id.user_name).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mCloseBtn).visibility = View.VISIBLE
            findViewById<RoundImageView>(R.id.id_head_icon).visibility = View.VISIBLE
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.id_head_icon), result.data.fromUser.userPic,
                    R.drawable.default_user_bg)
        } else if (result is RedPacketStarLiveListResult) {
            mCurRedPacketType = REDPACKET_TYPE_STAR
            val item = result.items[0]
            mTimeTotal = item.remaining_secs.toLong()
            mRedPacketCounts = Integer.valueOf(item.remaining).toLong()
            if (mTimeTotal <= 0 || mRedPacketCounts <= 0) {
                showNextPacketIfNeed()
                return
            }
            mTimeStamp = 0
            findViewById<TextView>(R.id.user_name).setText(item.nickname)
            findViewById<TextView>(R.id.user_name).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mCloseBtn).visibility = View.VISIBLE
            findViewById<RoundImageView>(R.id.id_head_icon).visibility = View.VISIBLE
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.id_head_icon), item.avatar,
                    R.drawable.default_user_bg)
            mCurPacketId = item.packet_id
            // The shown star result also stays in the queue (replacing any older star entry), so
            // showNextPacketIfNeed can tell whether the star list still holds more items.
            addPacketToList(result)
        }
        showRedPacketBg()
        updateRemainRedPackets(mRedPacketCounts)
        // Stays hidden during a game fight; mHasRedPacket is still set, so the fight-end event can
        // show it.
        this@RoomRedPacketView.visibility = if (isGameStart) GONE else VISIBLE
        // Stopping first keeps two tick runnables from running side by side when a packet replaces
        // another.
        stopTimer()
        startTimer()
        mHasRedPacket = true
    }

    /**
     * 更新剩余红包数量
     *
     */
    fun updateRemainRedPackets(redPackets: Long) {
        showRemainCount(redPackets)
    }

    /**
     * 更新星球红包剩余数量
     */
    fun updateRemainRedPacketsStar(data: Message.RedPacketStarGiftRemainInfo?) {
        // Only counts for the shown star packet's id are applied; a count of 0 ends it and
        // switches.
        if (data != null && !TextUtils.isEmpty(mCurPacketId) && mCurPacketId == data.data.packetId) {
            showRemainCount(data.data.remaining.toLong())
            if (mRedPacketCounts == 0L) {
                stopTimer()
                showNextPacketIfNeed()
            }
        }
    }

    private fun showRemainCount(count: Long) {
        mRedPacketCounts = count
        val countStr = count.toString() + ""
        var builder = SpannableStringBuilder("还剩 " + countStr + " 个红包")
        // The span starts at index 3, just after the three characters "还剩 ", and ends after the
        // number. For a count of 12 the text is "还剩 12 个红包", and [3,5) colours "12".
        builder.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_ffffe128)), 3, ("还剩 " + countStr).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<DinNumTextView>(R.id.id_red_packet_count_info).setText(builder)
    }

    /**
     * Any type other than GXFC, including none, uses the star background.
     */
    fun showRedPacketBg() {
        val resId = if (isCurRedPackeGXFC()) R.drawable.red_packet_bg else R.drawable.red_packet_live_star_bg
        findViewById<ImageView>(R.id.id_grap_red_packet_btn).setImageResource(resId)
    }

    /**
     * 检测下一个红包。
     *  1.如果当前红包是星球红包，且星球红包还没结束，重新请求星球红包
     *  2.如果当前星球红包已结束，且列表中有恭喜发财红包，请求恭喜发财红包
     *  3.如果当前星球红包已结束，列表中也没有恭喜发财红包，清空列表
     *  4.如果当前红包是恭喜发财红包，列表首个是星球红包则请求星球红包，
     *    是恭喜发财红包则移除并请求恭喜发财红包
     */
    private fun showNextPacketIfNeed() {
        LogUtils.d(TAG, "准备下一个 switching...")
        // The current packet always ends here while the queue is kept. The branches below only
        // request data for the next packet, and that data is not shown here.
        stopGrap(false)
        if (mPacketList.isNotEmpty()) {
            if (isCurRedPackeStar()) {
                if (mPacketList[0] is RedPacketStarLiveListResult) {
                    val result = mPacketList[0] as RedPacketStarLiveListResult
                    // A star entry whose list still has more than one item stays queued, and star
                    // info is requested again.
                    if (result.items.size > 1) {
                        RequestUtils.requestRedPacketStarGiftInfo(LiveCommonData.getRoomId())
                        LogUtils.d(TAG, "switching...cur is 星球红包,星球红包 还没结束")
                        return
                    }
                }
                if (mPacketList[0] is RedPacketGiftInfoResult) {
                    mPacketList.removeAt(0)
                    RequestUtils.requestRedPacketGiftInfo(LiveCommonData.getRoomId())
                    LogUtils.d(TAG, "switching...cur is 星球红包,星球红包 已结束，下一个是 恭喜发财")
                } else if (mPacketList.size > 1 && mPacketList[1] is RedPacketGiftInfoResult) {
                    // Drops the finished star entry together with the GXFC entry after it, then
                    // requests GXFC info.
                    mPacketList.subList(0, 2).clear()
                    RequestUtils.requestRedPacketGiftInfo(LiveCommonData.getRoomId())
                    LogUtils.d(TAG, "switching...cur is 星球红包,星球红包 已结束，但还有恭喜发财")
                } else {
                    // With neither a GXFC head nor a GXFC second entry, every queued entry,
                    // including any star entry, is discarded.
                    mPacketList.clear()
                }
            } else {
                // After a GXFC packet, a star head stays queued while star info is requested; a
                // GXFC head is removed and fresh GXFC info is requested. Any other head type
                // clears the queue.
                if (mPacketList[0] is RedPacketStarLiveListResult) {
                    RequestUtils.requestRedPacketStarGiftInfo(LiveCommonData.getRoomId())
                } else if (mPacketList[0] is RedPacketGiftInfoResult) {
                    mPacketList.removeAt(0)
                    RequestUtils.requestRedPacketGiftInfo(LiveCommonData.getRoomId())
                } else {
                    mPacketList.clear()
                }
            }
        }
    }

    /**
     * GXFC and YearRedpacketResult entries are appended. A star result replaces the first star
     * entry at the same position, e.g. [G, S1, G] plus S2 gives [G, S2, G], or is appended when
     * there is none.
     */
    private fun addPacketToList(toAdd: BaseResult) {
        if (toAdd is RedPacketGiftInfoResult || toAdd is YearRedpacketResult) {
            mPacketList.add(toAdd)
            LogUtils.d(TAG, "new 恭喜发财 packet is coming..now mPacketList.size=" + mPacketList.size)
        } else if (toAdd is RedPacketStarLiveListResult) {
            var findIndex = -1
            for (i in 0 until mPacketList.size) {
                if (mPacketList[i] is RedPacketStarLiveListResult) {
                    findIndex = i
                    break
                }
            }
            if (findIndex >= 0) {
                mPacketList.removeAt(findIndex)
                mPacketList.add(findIndex, toAdd)
            } else {
                mPacketList.add(toAdd)
            }
            LogUtils.d(TAG, "new 星球红包 packet is coming..now findIndex is:" + findIndex + ",mPacketList.size=" + mPacketList.size + ",星球红包的size=" + toAdd.items.size)
        }
        LogList()
    }

    /**
     * Writes the queue to the debug log, labelling any entry that is not GXFC as a star packet.
     */
    private fun LogList() {
        for (i in 0 until mPacketList.size) {
            LogUtils.d(TAG, " now mPacketList[" + i + "]=" + if (mPacketList[i] is RedPacketGiftInfoResult) "恭喜发财" else "星球红包")
        }
    }

    /**
     * Callback for GXFC fetches from room notifications and room load; only a packet with a
     * positive data count is started, and failures are ignored.
     */
    val refreshGXFC: RequestCallback<RedPacketGiftInfoResult> = object : NetCallBack<RedPacketGiftInfoResult>() {
        override fun onRequestSuccess(result: RedPacketGiftInfoResult?) {
            if (result != null && result.data != null && result.data.count > 0) {
                startGrap(result)
            }
        }

        override fun onRequestFailure(result: RedPacketGiftInfoResult?) {

        }
    }

    /**
     * Fetches the room's star packet list from the V3 host; a non-empty list is started only for a
     * logged-in user.
     */
    fun requestRedPacketStarGiftInfo() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V3(), ApiHostService::class.java).getRedPacketStar(LiveCommonData.getRoomId())
                .setTag(TAG)
                .enqueue(object : NetCallBack<RedPacketStarLiveListResult>() {
                    override fun onRequestSuccess(result: RedPacketStarLiveListResult?) {
                        result?.run {
                            if (items.isNotEmpty() && UserUtils.isAlreadyLogin) {
                                startGrap(result)
                            }
                        }
                    }

                    override fun onRequestFailure(result: RedPacketStarLiveListResult?) {

                    }
                })
    }

    /**
     * The TAG tag lets RetrofitManager cancel this request on room reload; the caller chooses the
     * callback, refreshGXFC to start a packet or updateGXFC to refresh a count.
     */
    fun requestPacketGXFC(callBack: RequestCallback<RedPacketGiftInfoResult>) {
        RetrofitManager.getApiService(
                APIConfig.getAPIHost(),
                ApiHostService::class.java).getRedPacketGiftInfo(
                LiveCommonData.getRoomId(),
                EnvironmentUtils.GeneralParameters.parameters()["f"])
                .setTag(TAG).enqueue(callBack)

    }

    /**
     * Registers for every issue this view listens to; roomStopLoad removes them all in one call.
     */
    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GRAB_RED_PACKET, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GRAB_RED_PACKET_STAR, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GRAB_RED_PACKET_5YEAR, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_END, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_RED_PACKET_STAR_NOFITY, this)
    }

    /**
     * On each room load, cancels pending requests, ends the packet, drops the queue, then fetches
     * both packet kinds again.
     */
    override fun roomDataLoad(refresh: Boolean) {
        RetrofitManager.cancelWithTag(TAG)
        stopGrap(true)
        requestPacketGXFC(refreshGXFC)
        requestRedPacketStarGiftInfo()
    }

    /**
     * Ends the packet, drops the queue, releases tagged requests and stops observing.
     */
    override fun roomStopLoad() {
        stopGrap(true)
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this@RoomRedPacketView)
    }

    override fun roomDestoryLoad() {

    }


}

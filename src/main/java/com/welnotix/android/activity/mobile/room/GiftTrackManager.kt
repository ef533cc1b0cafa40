/*
 * Shows live-room events on overlay tracks inside the given parent: gift rows, entry animations
 * and live-on tips. Events arrive through the DataChangeNotification keys registered in init, and
 * onDataChanged routes each one. A gift either goes onto the two-row send track, is accumulated
 * per sender, or is merged into one chat tip. An entry plays an mp4 over the enter-room track, and
 * a tip for a followed star slides onto the tips track. Timers run on one shared handler, keyed by
 * `what` and `obj`, and waiting work sits in giftQueue, tipsQueue, pendingGift and pendingGiftMap.
 * Per-row state lives in view tags, and release() must be called to unregister and stop timers.
 */
package com.welnotix.android.activity.mobile.room

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.data.Message.EnterRoomModel
import com.welnotix.android.cloudapi.data.Message.GiftTipString
import com.welnotix.android.cloudapi.data.Message.SendGiftModel
import com.welnotix.android.cloudapi.data.StarLiveOnTips
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.BaseAnimatorListener
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FetchData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.MIAnimListener
import com.welnotix.android.utils.Mp4Utils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.StrokeTextView
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.qgame.animplayer.AnimView

import java.util.HashMap
import java.util.LinkedList

/**
 * Needs a parent that contains smallGiftTrack, enterRoom, sendGiftTrack and liveOnTips. It must be
 * built on a thread with a Looper, because both handlers are created in the field initialisers.
 */
class GiftTrackManager(parent: ViewGroup) : OnDataChangeObserver, Handler.Callback {

    /**
     * Handler with this class as its callback, on the constructing thread's Looper. A message
     * obtained with a Runnable runs that Runnable directly and does not reach handleMessage; only
     * messages without one reach handleMessage.
     */
    private val handler = Handler(this)

    /**
     * Used only to post mp4 playback in showInRoomView. Its callbacks are cleared in release(),
     * not in clearAll().
     */
    val timerHandler = Handler()

    /**
     * Countdown message for a send-gift row. `obj` is the row view, so removeMessages(REMOVE_VIEW,
     * view) cancels only that row's countdown.
     */
    private val REMOVE_VIEW = 1

    /**
     * Accumulation window message in accumulateGift. It carries no obj, so removing it cancels the
     * single shared window.
     */
    private val PENDING_GIFT = 11

    /**
     * Merge timeout in scheduleGiftTimeout. `obj` is the model, and removeMessages matches it by
     * object identity.
     */
    private val GIFT_TIMEOUT = 2

    /**
     * Delayed fade for a live-on tip view. Nothing removes it except clearAll().
     */
    private val ALPHA_FADE = 3

    private var inflater: LayoutInflater? = null

    /**
     * Holds only the slide-in animator of the most recently added gift row, which is the one
     * clearAll() cancels.
     */
    var animator: ObjectAnimator? = null

    private val tag = "GiftTrackManager"

    private var parentGroup: ViewGroup? = parent

    /**
     * findViewById may return null here. That is why every use of a track goes through `?.` or an
     * early return.
     */
    private var smallGiftTrack: ViewGroup? = parent.findViewById<LinearLayout>(R.id.smallGiftTrack)

    private var enterRoomTrack: ViewGroup? = parent.findViewById<LinearLayout>(R.id.enterRoom)

    private var sendGiftTrack: ViewGroup? = parent.findViewById<LinearLayout>(R.id.sendGiftTrack)

    private var liveOnTipsTrack: ViewGroup? = parent.findViewById<LinearLayout>(R.id.liveOnTips)

    /**
     * Only cleared and released here.
     */
    private var playManager: RoomGiftPlayManager? = RoomGiftPlayManager(parentGroup!!)

    private val layoutGiftView = R.layout.layout_send_gift_track

    private val layoutInRoomView = R.layout.layout_in_room_track

    private val layoutLiveOnTipsView = R.layout.layout_live_on_tips

    /**
     * Pixel values converted once from dp. topOffset and trackGap feed layoutTracks; the two
     * heights are the shift applied for ISSUE_ROOMGIFT_SHOW and ISSUE_ROOMGIFT_DISMISS.
     */
    private var topOffset = DisplayUtils.dp2px(74)

    private var trackHeightLarge = DisplayUtils.dp2px(100)

    private var trackHeightSmall = DisplayUtils.dp2px(65)

    private var trackGap = DisplayUtils.dp2px(1)

    /**
     * The gift currently being accumulated for one sender and one gift id. Its gift.count is
     * increased in place as repeats arrive.
     */
    private var pendingGift: SendGiftModel? = null

    /**
     * Shared 2900 ms delay for three things: a row's stay after its slide-in, the accumulation
     * window, and the merge timeout.
     */
    private val SHOW_DELAY = 2900L

    /**
     * How long a live-on tip stays fully visible after its slide-in before the 1 s fade starts.
     */
    private val FADE_DELAY = 5000L

    /**
     * Doubled to 2000 ms before the current user's own entry is shown.
     */
    private val ENTER_DELAY = 1000L

    /**
     * Cap on giftQueue. When the queue is full, the newest waiting gift is dropped to make room
     * for the incoming one.
     */
    private val maxQueueSize = 100

    /**
     * Gifts that found no free row, because the track already holds two. One is taken each time a
     * row finishes sliding out.
     */
    private val giftQueue = LinkedList<SendGiftModel>()

    /**
     * Tips that arrived while the tips track held more than four views. The queue is drained when
     * a tip's fade ends.
     */
    private val tipsQueue = LinkedList<StarLiveOnTips>()

    /**
     * Key is "fromId-toId-giftId", and the value is the first model seen for that key; later
     * counts are added into that model.
     */
    private val pendingGiftMap = HashMap<String, SendGiftModel>()

    /**
     * Registration happens during construction, so callbacks can arrive as soon as the constructor
     * returns. release() is the matching unregister.
     */
    init {
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOMGIFT_SHOW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOMGIFT_DISMISS, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_STAR_LIVE_ON_TIPS, this)
    }

    /**
     * Returns 100 dp for a 4:3 screen and 65 dp otherwise. onDataChanged adds or subtracts this to
     * move the tracks.
     */
    private fun getScreenOffset(): Int {
        return if (LiveCommonData.getScreenType() == Screen.SCREEN_4_3) {
            trackHeightLarge
        } else {
            trackHeightSmall
        }
    }

    /**
     * A null model gives false. An audience type of 4 for the recipient, checked against the
     * current star, selects the shorter "送出" wording in postGiftTip.
     */
    private fun isSendingToOwnRoom(model: SendGiftModel?): Boolean {
        return model != null && AudienceUtils.getAudienceType(
            model.data.to.id,
            LiveCommonData.getStarId(), null
        ) == 4
    }


    /**
     * Only String tips are dispatched, and anything else is ignored. An empty picUrl leaves the
     * GiftTipString's own picture value as it is.
     */
    private fun showGiftTip(tips: Any?, from: From, picUrl: String?) {
        if (tips is String) {
            val giftTip = GiftTipString(tips as String?)
            if (!TextUtils.isEmpty(picUrl)) {
                giftTip.giftPicUrl = picUrl
            }
            giftTip.from = from
            DataChangeNotification.getInstance()
                .dispatchDataChanged(IssueKey.ISSUE_GIFT_MESSAGE, giftTip)
        }
    }

    /**
     * Collects repeats of one gift from one sender over a sliding 2.9 s window, then posts a
     * single chat tip. Example: a count of 1 arrives and is stored. A count of 3 from the same
     * sender and gift arrives within 2.9 s, the timer restarts, and the stored count becomes 4.
     * After 2.9 s of quiet, one tip shows x4. A different sender or gift flushes both at once.
     */
    private fun accumulateGift(model: SendGiftModel?, curGift: Long) {
        if (model == null) return
        val pending = pendingGift
        if (pending != null) {
            // Cancels the running window for every case, whether the new gift extends the
            // accumulation or flushes it.
            handler.removeMessages(PENDING_GIFT)
            // 不同用户或不同礼物：直接展示当前礼物，不再累计
            if (pending.data.from.id != model.data.from.id
                || model.data.gift.id != pending.data.gift.id
            ) {
                // The accumulated gift is posted first, then a different sender or gift is posted
                // at once with its own count, and accumulation starts over.
                postGiftTip(pending, pending.data?.gift?.count ?: 0L)
                postGiftTip(model, model.data?.gift?.count ?: 0L)
                pendingGift = null
                return
            }
        }
        // The runnable posts the latest model with pendingGift's count as it stands when the
        // runnable fires, not its count now. This is why the count is read inside the lambda.
        val msg = android.os.Message.obtain(handler, Runnable {
            postGiftTip(model, pendingGift?.data?.gift?.count ?: 0L)
            pendingGift = null
        })
        msg.what = PENDING_GIFT
        handler.sendMessageDelayed(msg, SHOW_DELAY)
        // The first arrival becomes pendingGift with its own count. Later arrivals only add their
        // count into it, and their own model objects are otherwise dropped.
        if (pendingGift == null) {
            pendingGift = model
        } else {
            val gift = pendingGift?.data?.gift
            gift!!.count += curGift
        }
    }

    /**
     * Starts a row's 2.9 s stay. The runnable is also kept in the view's posting_data tag, so
     * handleMessage can run the removal from the view alone.
     */
    private fun scheduleRemoveView(view: View) {
        val removeRunnable = Runnable { removeTrackView(view) }
        val removeMsg = android.os.Message.obtain(handler, removeRunnable)
        removeMsg.what = REMOVE_VIEW
        removeMsg.obj = view
        view.setTag(R.string.posting_data, removeRunnable)
        handler.sendMessageDelayed(removeMsg, SHOW_DELAY)
    }

    /**
     * Slides a row out. When the animation ends, it posts the combo total as a chat tip, detaches
     * the row, clears its tags, and shows the next queued gift in the freed slot.
     */
    private fun removeTrackView(child: View) {
        startSlideOutAnim(
            child,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    // Drops any countdown that was restarted while the slide-out was playing, so
                    // the removal cannot fire a second time for a detached row.
                    handler.removeMessages(REMOVE_VIEW, child)
                    // A row missing either tag has already been reset, so no tip is posted for it.
                    if (child.tag != null && child.findViewById<StrokeTextView>(R.id.tvNumber).tag != null) {
                        val curGift =
                            child.findViewById<StrokeTextView>(R.id.tvNumber).tag as Long
                        val model = child.tag as SendGiftModel
                        // tvNumber's tag holds the number of hits. For a multi-count gift, each
                        // hit is worth gift.count. Example: a gift of count 10 sent 3 times gives
                        // 3 × 10 = 30.
                        val curGiftNumber =
                            if (isMultiCount(model.data.gift.count)) curGift * model.data.gift.count else curGift
                        postGiftTip(child.tag as SendGiftModel, curGiftNumber)
                    }
                    // The removed row is recorded on the track's view_poll_send_gift tag, but
                    // inflateView always builds a new layout, so the row is not reused here.
                    sendGiftTrack?.removeView(child)
                    sendGiftTrack?.setTag(R.string.view_poll_send_gift, child)
                    child.setTag(R.string.view_poll_send_gift, layoutGiftView)
                    child.setTag(R.string.view_poll_res_id, layoutGiftView)
                    child.setTag(R.string.gift_play_end, null)
                    child.setTag(null)
                    val tvNumber = child.findViewById<StrokeTextView?>(R.id.tvNumber)
                    tvNumber?.tag = null
                    // Only one queued gift is taken per freed row, because two rows are the
                    // track's limit.
                    val next = giftQueue.poll()
                    if (next != null) {
                        LogUtils.d(tag, "队列剩余数量 ${giftQueue.size}")
                        showSendGiftView(next)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
    }

    /**
     * Fades a tip view 5 s after its slide-in, through startAlphaAnim, which also drains tipsQueue
     * when it finishes.
     */
    private fun scheduleFadeOut(view: View) {
        val fadeRunnable = Runnable { startAlphaAnim(view) }
        val msg = android.os.Message.obtain(handler, fadeRunnable)
        msg.what = ALPHA_FADE
        handler.sendMessageDelayed(msg, FADE_DELAY)
    }

    /**
     * Posts nothing when the gift id is missing or 0. The count shown comes from the argument, not
     * from the model.
     */
    private fun postGiftTip(model: SendGiftModel?, count: Long) {
        if (model == null) return
        val id: Long = model.data?.gift?.id ?: 0L
        if (id == 0L) {
            return
        }
        // Example: a gift named Rose sent to a user named Ann with count 5 gives " 送给 Ann Rose
        // icon x5". The own-room case leaves out the recipient's name.
        val message: String =
            if (isSendingToOwnRoom(model)) " 送出 " + model.data.gift.name + " icon x" + count else " 送给 " + model.data.to.nickName + " " + model.data.gift.name + " icon x" + count
        showGiftTip(
            message, model.data.from,
            GiftUtils.getGiftIconUrl(id)
        )
    }

    /**
     * After 2.9 s, posts the model with gift.count as it stands at that moment, which already
     * includes every merge. It then frees the key so the next arrival starts a new group.
     */
    private fun scheduleGiftTimeout(model: SendGiftModel, mergeId: String) {
        val timeoutRunnable =
            Runnable {
                postGiftTip(model, model.data.gift.count)
                pendingGiftMap.remove(mergeId)
            }
        val msg = android.os.Message.obtain(handler, timeoutRunnable)
        msg.what = GIFT_TIMEOUT
        // Tagging the message with the model lets queueOrMergeGift cancel exactly this timeout.
        msg.obj = model
        handler.sendMessageDelayed(msg, SHOW_DELAY)
    }

    // 进行聚合处理，在待播放列表中寻找相同的礼物进行聚合
    private fun queueOrMergeGift(model: SendGiftModel) {
        // The key includes the recipient, so the same gift from the same sender to two different
        // users forms two groups. Example: counts 1, 1 and 5 with the same key within 2.9 s of
        // each other produce one tip showing x7. Gifts handled here never get a row on the track.
        val mergeId: String = model.data.from.id.toString() + "-" +
                model.data.to.id + "-" + model.data.gift.id
        val existing = pendingGiftMap[mergeId]
        if (existing == null) {
            pendingGiftMap[mergeId] = model
            scheduleGiftTimeout(model, mergeId)
        } else {
            // Cancel, add, then reschedule: each merge pushes the tip 2.9 s past the latest
            // arrival.
            handler.removeMessages(GIFT_TIMEOUT, existing)
            existing.data.gift.count += model.data.gift.count
            scheduleGiftTimeout(existing, mergeId)
        }
    }


    /**
     * Shows a gift as a row on the send track. A row with the same sender, recipient, gift and
     * count gets another hit; otherwise a new row is inflated if fewer than two exist. If neither
     * is possible, the gift waits in giftQueue.
     */
    private fun showSendGiftView(model: SendGiftModel) {
        val sendGiftTrack = sendGiftTrack ?: return
        val matchedView = findMatchingGiftView(model)
        // The two-row limit only applies to new rows. A matching row is always updated, even when
        // the track is full.
        if (null == matchedView && sendGiftTrack.childCount >= 2) {
            LogUtils.d(tag, "位置不足 添加进队列 ")
            // pollLast drops the most recently queued gift, so the oldest waiting gifts keep their
            // place.
            if (giftQueue.size >= maxQueueSize) {
                giftQueue.pollLast()
            }
            giftQueue.offer(model)
            return
        }
        // matchedView is the existing row for a repeat; otherwise a fresh, unattached layout is
        // created and added further down.
        val sendGiftLayout =
            matchedView ?: inflateView(sendGiftTrack, R.string.view_poll_send_gift, layoutGiftView)
        LogUtils.d(
            tag,
            "跑道倒计时消息清除 " + sendGiftTrack.indexOfChild(sendGiftLayout)
        )
        // Cancels the row's removal countdown. A new one is scheduled at the end of this method,
        // so each hit restarts the row's 2.9 s stay.
        handler.removeMessages(REMOVE_VIEW, sendGiftLayout)
        val giftData = model.data

        // Load sender avatar
        ImageUtils.requestImage(
            sendGiftLayout.findViewById<RoundImageView>(R.id.imgHeader),
            giftData.from.pic,
            R.drawable.default_user_bg
        )

        // Load gift icon
        val giftIconUrl = GiftUtils.getGiftIconUrl(giftData?.gift?.id ?: 0L)
        ImageUtils.requestImage(
            sendGiftLayout.findViewById<ImageView>(R.id.imgGift),
            giftIconUrl,
            R.drawable.default_gift_icon
        )
        // Set sender nickname
        sendGiftLayout.findViewById<TextView>(R.id.tvNickName).text = giftData.from.nickName

        // Set gift name with colors
        val giftNameBuilder = SpannableStringBuilder()
        giftNameBuilder.append(getTextColorSpan("送出 ", "#ffffff")).append(
            getTextColorSpan(giftData.gift.name.toString(), "#FFFFFF33")
        )
        sendGiftLayout.findViewById<TextView>(R.id.tvGiftName)?.text = giftNameBuilder

        // Handle multi-count gift display
        val layoutParams = sendGiftLayout.findViewById<StrokeTextView>(R.id.tvNumber)
            .layoutParams as RelativeLayout.LayoutParams
        // For a reused row this is the previous SendGiftModel, which tells the combo code below to
        // carry on from the old hit number.
        val preGiftCount = sendGiftLayout.tag
        var currentCount = model.data.gift.count
        var curGiftCount: Long = 1
        // A count above 1 shows the combo badge with that count. The hit counter then grows by 1
        // per send, and curGiftCount keeps the multiplier. A count of 1 adds 1 per send, with a
        // multiplier of 1.
        if (isMultiCount(currentCount)) {
            val comboX = sendGiftLayout.findViewById<ImageView>(R.id.tvComb)
            comboX.setVisible()
            val batterCount = sendGiftLayout.findViewById<StrokeTextView>(R.id.tvBatterCount)
            batterCount.setVisible()
            val countX = sendGiftLayout.findViewById<StrokeTextView>(R.id.tvCountx)
            countX.setVisible()
            layoutParams.leftMargin = DisplayUtils.dp2px(13)
            sendGiftLayout.findViewById<StrokeTextView>(R.id.tvBatterCount).text =
                model.data.gift.count.toString()
            curGiftCount = model.data.gift.count
            currentCount = 1
        } else {
            layoutParams.leftMargin = DisplayUtils.dp2px(16)
            sendGiftLayout.findViewById<ImageView>(R.id.tvComb).visibility = View.GONE
            sendGiftLayout.findViewById<StrokeTextView>(R.id.tvBatterCount).visibility =
                View.GONE
            sendGiftLayout.findViewById<StrokeTextView>(R.id.tvCountx).visibility =
                View.GONE
            val countLayout = sendGiftLayout.findViewById<RelativeLayout>(R.id.llBatter)
            val countParams = countLayout.layoutParams as RelativeLayout.LayoutParams
            countParams.leftMargin = -DisplayUtils.dp2px(10)
            countLayout.layoutParams = countParams
        }

        // Calculate total combo count
        var totalCount = currentCount
        // New rows start at currentCount, while reused rows add the hit number stored on
        // tvNumber's tag. Example: the third send of a count-10 gift gives 1 + 2 = 3.
        if (preGiftCount != null && preGiftCount is SendGiftModel) {
            val sameGiftCount =
            if (sendGiftLayout.tag != null && sendGiftLayout.findViewById<StrokeTextView>(R.id.tvNumber).tag is Long) sendGiftLayout.findViewById<StrokeTextView>(
                R.id.tvNumber
            ).tag as Long else 0L
            totalCount += sameGiftCount
        }

        // Animate the number display
        val contentRl = sendGiftLayout.findViewById<RelativeLayout>(R.id.llBatter)
        playGiftScaleAnim(contentRl)

        val contentGiftCountRl = sendGiftLayout.findViewById<RelativeLayout>(R.id.llBatter)
        startFadeAnim(contentGiftCountRl, null, 500, false)

        // Set background based on gift tier
        val curBackImg = sendGiftLayout.findViewById<ImageView>(R.id.imBack)
        // The tier is chosen from hits × multiplier. Example: 3 hits of a count-10 gift give 30,
        // which selects icon_gift_bg_30.
        val bgResId = pickGiftBackground(curBackImg, totalCount * curGiftCount)
        val preBgResId = sendGiftLayout.findViewById<RelativeLayout>(R.id.rlContent)
            .getTag(R.string.posting_data)
        // A new row, with no stored tier, sets the background at once. A tier change widens imBack
        // from 28 dp to 222 dp over 300 ms. An unchanged tier leaves the background alone.
        when {
            preBgResId == null -> {
                sendGiftLayout.findViewById<ImageView>(R.id.imBack).setImageResource(bgResId)
            }

            preBgResId is Int && preBgResId != bgResId -> {
                sendGiftLayout.findViewById<ImageView>(R.id.imBack).setVisible()
                sendGiftLayout.findViewById<ImageView>(R.id.imBack).setImageResource(bgResId)
                val valueAnim =
                    ValueAnimator.ofInt(DisplayUtils.dp2px(28), DisplayUtils.dp2px(222))
                valueAnim?.addUpdateListener {
                    updateImBackWidth(sendGiftLayout, it as ValueAnimator)
                }
                valueAnim?.duration = 300
                valueAnim?.interpolator = LinearInterpolator()
                valueAnim?.addListener(object : BaseAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator?) {
                        sendGiftLayout.findViewById<ImageView>(R.id.imBack)?.setImageResource(bgResId)
                    }
                })
                valueAnim?.start()
            }
        }
        // Stores the tier on rlContent so the next hit can tell whether it changed.
        sendGiftLayout.findViewById<RelativeLayout>(R.id.rlContent)
            .setTag(R.string.posting_data, bgResId)
        sendGiftLayout.findViewById<StrokeTextView>(R.id.tvNumber).text = totalCount.toString()
        sendGiftLayout.findViewById<StrokeTextView>(R.id.tvNumber).tag = totalCount
        sendGiftLayout.setTag(model)

        sendGiftLayout.setOnClickListener { v ->
            giftData?.let { data ->
                val userInfo = ChatUserInfo()
                userInfo.id = data.from.id
                userInfo.name = data.from.nickName
                userInfo.userType = data.from.type
                userInfo.level = data.level
                userInfo.userPic = data.from.pic
                userInfo.vipType = data.from.vipType

                val dialog = UserInfoDialogNew(v.context)
                dialog.showOperatePanel(userInfo)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        // Only a row without a parent is new. A row that is already attached just restarts its
        // countdown in the else branch.
        if (sendGiftLayout.parent == null) {
            sendGiftTrack.addView(sendGiftLayout, 0)
            // Index 0 puts the new row first, so findViewById on the track reaches its imBack
            // before any older row's. The 2.9 s stay only starts after this 400 ms slide-in.
            animator = startTranslateDecelerate(sendGiftTrack.findViewById<ImageView>(R.id.imBack),
                object : BaseAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator?) {
                        LogUtils.d(tag, "礼物跑道动画结束开始倒计时3S")
                        scheduleRemoveView(sendGiftLayout)
                    }
                }, 400)
            startFadeAnim(sendGiftTrack.findViewById<ImageView>(R.id.imBack), null, 400, false)
            // Works out to -310 dp × 0.08 = about -24.8 dp, the point at which 92% of the slide
            // has been covered.
            val corX = DisplayUtils.dp2px(-310f) * (1 - 0.92f)
            var gift1 = 0f
            var gift2 = 0f
            animator?.addUpdateListener {
                gift1 = corX
                gift2 = it.animatedValue as? Float ?: 0f
                // Runs once, because the listener removes itself the first time the translation
                // passes corX. With first = 0, each fade has a 0 ms duration, and the gift icon
                // follows 100 ms later.
                if (gift2 > gift1) {
                    animator?.removeAllUpdateListeners()
                    val first = 0
                    startFadeAnim(sendGiftTrack.findViewById<RoundImageView>(R.id.imgHeader), null, 400L * first, false)
                    sendGiftTrack.handler?.postDelayed({
                        startFadeAnim(sendGiftTrack.findViewById<ImageView>(R.id.imgGift), null, 400L * first, false)
                    }, 100)
                    startFadeAnim(sendGiftTrack.findViewById<TextView>(R.id.tvNickName), null, 400L * first, false)
                    startFadeAnim(sendGiftTrack.findViewById<TextView>(R.id.tvGiftName), null, 400L * first, false)
                }
            }

        } else {
            scheduleRemoveView(sendGiftLayout)
        }
    }

    /**
     * Maps a total to a tier: 1–9, 10–19, 20–29, 30–39, 40–49, then 50 and above. A total of 0 or
     * less falls back to the lowest tier.
     */
    private fun pickGiftBackground(imBack: View, targetCount: Long): Int {
        val bgResId = when {
            targetCount in 1..9 -> R.drawable.icon_gift_bg_5
            targetCount in 10..19 -> R.drawable.icon_gift_bg_10
            targetCount in 20..29 -> R.drawable.icon_gift_bg_20
            targetCount in 30..39 -> R.drawable.icon_gift_bg_30
            targetCount in 40..49 -> R.drawable.icon_gift_bg_40
            targetCount > 49 -> R.drawable.icon_gift_bg_50
            else -> R.drawable.icon_gift_bg_5
        }
        return bgResId
    }

    /**
     * Requires sendGiftTrack to be non-null, which showSendGiftView checks first. Only rows tagged
     * with a SendGiftModel can match.
     */
    private fun findMatchingGiftView(model: SendGiftModel): View? {
        val sendGiftTrack = sendGiftTrack!!
        if (sendGiftTrack.childCount == 0) {
            return null
        }
        for (i in 0 until sendGiftTrack.childCount) {
            val child = sendGiftTrack.getChildAt(i)
            val tag = child.tag
            if (tag != null && tag is SendGiftModel) {
                val sameGiftView = tag as SendGiftModel
                // The count is part of the match, so the same gift sent as 1 and as 10 takes two
                // separate rows.
                if (sameGiftView.data.to.id == model.data.to.id
                    && sameGiftView.data.gift.id == model.data.gift.id
                    && sameGiftView.data.from.id == model.data.from.id
                    && sameGiftView.data.gift.count == model.data.gift.count
                ) {
                    return child
                }
            }
        }
        return null
    }

    /**
     * Slides a live-on tip in from -310 dp over 1000 ms at constant speed.
     */
    private fun startTranslateAnim(view: View?, listener: BaseAnimatorListener): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(
            view, "translationX",
            DisplayUtils.dp2px(-310f), DisplayUtils.dp2px(0f)
        )
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animator.addListener(listener)
        animator.start()
        return animator
    }

    /**
     * Same slide as startTranslateAnim, but decelerating and with a caller-chosen duration. Gift
     * rows use 400 ms.
     */
    private fun startTranslateDecelerate(view: View?, listener: BaseAnimatorListener,  duration : Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(
            view, "translationX",
            DisplayUtils.dp2px(-310f), DisplayUtils.dp2px(0f)
        )
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.addListener(listener)
        animator.start()
        return animator
    }

    /**
     * Slides and fades the row over the same 290 ms. The listener's onAnimationEnd on the view
     * animation is what triggers the cleanup in removeTrackView.
     */
    private fun startSlideOutAnim(view: View, listener: Animation.AnimationListener) {
        val out = AnimationUtils.buildTranslateAnimation(
            0f,
            0f,
            0f,
            DisplayUtils.dp2px(-50f),
            290,
            false
        )
        out.setAnimationListener(listener)
        view.startAnimation(out)
        out.start()
        startFadeAnim(view, null, 290, true)
    }

    /**
     * Makes the hit counter pop from 1.5× back to normal over 500 ms on every hit.
     */
    private fun playGiftScaleAnim(view: View?) {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1f),
            ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1f)
        )
        animatorSet.duration = 500
        animatorSet.interpolator = OvershootInterpolator()
        animatorSet.start()
    }

    /**
     * Fades a tip over 1 s and then hides it without removing it. The track is only emptied once
     * every child is invisible.
     */
    private fun startAlphaAnim(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : BaseAnimatorListener() {
            override fun onAnimationCancel(animation: Animator?) {
                view.visibility = View.INVISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                view.visibility = View.INVISIBLE
                //检查现在消息队列的状态
                val tips = tipsQueue
                // Any tip that is still visible keeps all faded views in place. Their views are
                // removed together later, when every child is invisible.
                if (null != liveOnTipsTrack) {
                    val count = liveOnTipsTrack!!.childCount
                    var allInvisible = true
                    for (index in 0 until count) {
                        if (liveOnTipsTrack!!.getChildAt(index).visibility != View.INVISIBLE) {
                            allInvisible = false
                        }
                    }
                    if (allInvisible) {
                        liveOnTipsTrack!!.removeAllViews()
                    }
                }
                // Only as many tips as were queued at this moment are taken. A tip that
                // showLiveOnTips sends back to the end of the queue waits for the next fade, which
                // prevents an endless loop.
                val count = tips.size
                if (count > 0) {
                    var index = 0
                    do {
                        val tip = tips.poll()
                        if (null != tip) {
                            showLiveOnTips(tip)
                        }
                    } while (++index < count)
                }
            }
        })
        animator.start()
    }

    /**
     * A null view does nothing. With fadeOut true the view goes from opaque to transparent;
     * otherwise the other way.
     */
    private fun startFadeAnim(
        view: View?,
        listener: BaseAnimatorListener?,
        duration: Long,
        fadeOut: Boolean = false
    ) {
        if (view == null) {
            return
        }
        val animator = if (fadeOut) {
            ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
        } else {
            ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)
        }
        animator.duration = duration
        animator.interpolator = LinearInterpolator()
        if (listener != null) {
            animator.addListener(listener)
        }
        animator.start()
    }

    /**
     * The skip flag always wins. Otherwise the check is on the first child of the enter track
     * having a SendGiftModel tag.
     */
    private fun isInRoomAnimRunning(): Boolean {
        if (LiveCommonData.isInRoomAnimSkipped()) {
            return false
        }
        // Neither showInRoomView nor any other method shown here sets a SendGiftModel tag on the
        // first enter-track child.
        val childTag = enterRoomTrack?.getChildAt(0)?.tag
        return childTag != null && childTag is SendGiftModel
    }

    /**
     * Plays an entry mp4 for a user's decoration. Entries without an mp4 URL are dropped with a
     * warning.
     */
    private fun showInRoomView(model: EnterRoomModel) {
        val dress = Cache.getDressUpById(model.data.decorator.car)
        val carId = dress?.mp4Url ?: ""
        // An unknown decoration and a decoration with an empty URL are both treated as no car.
        if (carId.isNullOrEmpty()) {
            LogUtils.warn(tag, "处理进场信息 carId == null")
            return
        }
        val enterRoomTrack = enterRoomTrack ?: return
        enterRoomTrack.parent
        enterRoomTrack.visibility = View.VISIBLE
        // A new layout is inflated on every call, but it is added only when the track's parent is
        // a ViewGroup.
        val inRoomLayout =
            inflateView(enterRoomTrack, R.string.view_poll_in_room, layoutInRoomView)
        onInRoomTimeChanged(System.currentTimeMillis())
        val parent = enterRoomTrack.parent
        if (parent is ViewGroup) {
            if (inRoomLayout.parent == null) {
                enterRoomTrack.addView(inRoomLayout, 0)
            }
        }
        var animView = inRoomLayout.findViewById<AnimView?>(R.id.runInRoomMp4View)
        val inRoomAnimRunning = isInRoomAnimRunning()
        // While an entry plays, a new entry by the current user stops the running mp4, and any
        // other entry is skipped. Neither new entry is played here.
        if (inRoomAnimRunning) {
            if (animView != null && animView.isRunning()) {
                val selfId = UserUtils.userId
                val targetId = model.data?.userId
                // A null userId never matches, so it falls into the skip branch.
                if (targetId != null && selfId == targetId) {
                    animView.stopPlay()
                    LogUtils.i(tag, "self enter room , stop current enter room mp4")
                } else {
                    LogUtils.i(tag, "enter room mp4 is playing ,skip this one ...")
                }
            }
        } else {
            inRoomLayout.setOnClickListener { v ->
                val data = model.data
                if (data != null) {
                    val userInfo = ChatUserInfo()
                    userInfo.id = data.id
                    userInfo.name = data.name
                    userInfo.userType = data.userType
                    userInfo.level = data.level
                    userInfo.userPic = data.userPic
                    userInfo.vipType = data.vipType

                    val dialog = UserInfoDialogNew(v.context)
                    dialog.showOperatePanel(userInfo)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
            val textUser = FetchData("", "", "", "", "")
            val eventData = model.data
            if (eventData != null) {
                val nickname = eventData.name
                val userPic = eventData.userPic
                textUser.imgUser = userPic
                var name = nickname
                // Names longer than 8 characters are cut to 7 plus "...". Example: "abcdefghij"
                // becomes "abcdefg...".
                name = if (name.length > 8) name.substring(0, 7) + "..." else name
                textUser.textUser = "欢迎  $name"
            }
            animView?.visibility = View.VISIBLE
            // The cleanup hides the mp4, removes this layout and hides the whole enter track. It
            // is posted through Manager and passed to two of MIAnimListener's callbacks.
            val onComplete: () -> Unit = {
                Manager.getInstance().post {
                    animView?.visibility = View.GONE
                    this@GiftTrackManager.enterRoomTrack?.removeView(inRoomLayout)
                    // 每次播完之后进场mp4控件隐藏
                    this@GiftTrackManager.enterRoomTrack?.visibility = View.GONE
                }
            }
            // Playback is posted to timerHandler, so it starts after the layout has been added.
            timerHandler.post {
                Mp4Utils.startPlayMp4WithUrl(
                    carId, animView,
                    textUser,
                    MIAnimListener(
                        { _, _ -> onComplete() },
                        onComplete,
                        { },
                        { _, _ -> },
                        { },
                        { },
                        textUser
                    )
                )
            }
        }
    }

    fun onInRoomTimeChanged(lastRunInRoomAnimTime: Long) {
    }

    // 进驻展示任务
    private fun showLiveOnTips(data: StarLiveOnTips) {
        // Up to five tips can be shown before new ones wait. Each tip slides in over 1 s, stays 5
        // s, fades over 1 s, and opens the star's room when clicked.
        val liveOnTipsTrack = liveOnTipsTrack ?: return
        // 跑道超过4个时加入等待队列
        if (liveOnTipsTrack.childCount > 4) {
            tipsQueue.addLast(data)
            return
        }
        // A fresh view per tip. The layout id is passed in both argument positions.
        val curView =
            inflateView(liveOnTipsTrack, layoutLiveOnTipsView, layoutLiveOnTipsView)
        val imgHead = curView.findViewById<NiceImageView>(R.id.imgHead)
        // Load avatar
        ImageUtils.requestImage(
            imgHead,
            data?.starInfo?.pic,
            R.drawable.default_room_user
        )
        val tvNickname = curView.findViewById<TextView>(R.id.tvNickName)
        // Set nickname
        tvNickname.text = data?.starInfo?.nickname
        // Add view to track
        liveOnTipsTrack.addView(curView, 0)
        // Start animation and fade out after completion
        startTranslateAnim(
            curView,
            object : BaseAnimatorListener() {
                // Cancel and end both lead to the fade, so a cancelled slide still leads to the
                // fade and to the queue drain that follows it.
                override fun onAnimationCancel(animation: Animator?) {
                    scheduleFadeOut(curView)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    scheduleFadeOut(curView)
                }
            }
        )

        // The star's uid is used for the first two uid fields. Most other fields are zeros, empty
        // or null, and NORMAL_TYPE is the room type.
        curView.setOnClickListener { v ->
            val roomInfo = StarRoomInfo(
                true,
                data.starInfo?.uid!!,
                data.starInfo?.uid!!,
                data.starInfo?.pic,
                data.starInfo?.pic,
                data.starInfo?.nickname,
                0,
                0,
                "",
                0,
                0,
                0L,
                0,
                0,
                null,
                LiveCommonData.NORMAL_TYPE
            )
            roomInfo.previewId = LiveCommonData.getPreviewId()
            ShowUtils.enterRoom(
                v.context,
                roomInfo,
                BroadCastRoomActivity::class.java
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * Built lazily from smallGiftTrack's context. A null track passes a null context to
     * LayoutInflater.from.
     */
    private fun ensureInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(smallGiftTrack?.context)
        }
    }

    /**
     * Inflates with attachToRoot false. The parent only supplies layout params, and callers add
     * the view themselves.
     */
    private fun inflateView(
        parent: ViewGroup,
        tagResId: Int,
        resId: Int
    ): View {
        ensureInflater()
        val inflate = XMLParseInstrumentation.inflate(
            inflater!!, resId, parent, false
        )
        return inflate
    }

    /**
     * Empties both gift tracks and the waiting queue, then sets margins in px. Merge and
     * accumulation timers are left running.
     */
    fun layoutTracks(modeOffset: Int) {
        smallGiftTrack?.removeAllViews()
        sendGiftTrack?.removeAllViews()
        giftQueue.clear()
        // Example at 3× density with modeOffset 0: 222 + 0 + 3 = 225 px top margin for the small
        // track. The send track's bottom margin on a 2000 px long side is 2000 − 222 − 0 = 1778
        // px.
        val offset = topOffset + modeOffset + trackGap
        (smallGiftTrack?.layoutParams as RelativeLayout.LayoutParams).topMargin = offset
        (sendGiftTrack?.layoutParams as RelativeLayout.LayoutParams).bottomMargin =
            DisplayUtils.getLongSide() - topOffset - modeOffset
        (enterRoomTrack?.layoutParams as RelativeLayout.LayoutParams).topMargin =
            modeOffset - DisplayUtils.dp2px(30)
    }

    /**
     * Stops the entry mp4 and empties every track and queue. Pending accumulations and merges are
     * dropped without being posted as tips.
     */
    fun clearAll() {
        val animView = enterRoomTrack?.findViewById<AnimView?>(R.id.runInRoomMp4View)
        animView?.stopPlay()
        smallGiftTrack?.removeAllViews()
        sendGiftTrack?.removeAllViews()
        liveOnTipsTrack?.removeAllViews()
        enterRoomTrack?.removeAllViews()
        tipsQueue.clear()
        pendingGiftMap.clear()
        giftQueue.clear()
        playManager?.clear()
        pendingGift = null
        // Clears all timers on this handler, including countdowns, windows, merge timeouts, fades
        // and the delayed own entry. timerHandler is left to release().
        handler.removeCallbacksAndMessages(null)
        animator?.cancel()
        animator?.removeAllUpdateListeners()
    }

    /**
     * clearAll runs first, so no timer can fire after the observer is removed and playManager is
     * released.
     */
    fun release() {
        clearAll()
        DataChangeNotification.getInstance().removeObserver(this)
        playManager?.release()
        timerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * A REMOVE_VIEW message carrying a View runs the removal runnable stored on that view, after
     * cancelling its other countdowns. Every message is reported as handled.
     */
    override fun handleMessage(msg: android.os.Message): Boolean {
        if (msg.what == REMOVE_VIEW) {
            val obj = msg.obj ?: return true
            handler.removeMessages(REMOVE_VIEW, obj)
            if (obj is View) {
                val runnable = obj.getTag(R.string.posting_data)
                if (runnable != null) {
                    (runnable as Runnable).run()
                }
            }
        }
        return true
    }

    /**
     * Layout keys and the tips key finish in the first when. Gift and entry keys need non-null
     * data and are routed in the second when.
     */
    override fun onDataChanged(key: IssueKey, data: Any?) {
        when (key) {
            // SHOW and DISMISS apply opposite shifts, so they must come in pairs; a repeated SHOW
            // shifts twice. Example on a 4:3 screen: the small track moves up 100 dp and the send
            // track's bottom margin grows by 50 dp.
            IssueKey.ISSUE_ROOMGIFT_SHOW -> {
                (smallGiftTrack?.layoutParams as RelativeLayout.LayoutParams).topMargin -=
                    getScreenOffset()
                (sendGiftTrack?.layoutParams as RelativeLayout.LayoutParams).bottomMargin += getScreenOffset() / 2
            }

            IssueKey.ISSUE_ROOMGIFT_DISMISS -> {
                (smallGiftTrack?.layoutParams as RelativeLayout.LayoutParams).topMargin +=
                    getScreenOffset()
                (sendGiftTrack?.layoutParams as RelativeLayout.LayoutParams).bottomMargin -= getScreenOffset() / 2
            }

            // Only stars that FollowedStarUtils reports as followed produce a tip. This key
            // returns early, so null data never reaches the code below.
            IssueKey.ISSUE_STAR_LIVE_ON_TIPS -> {
                if (data is StarLiveOnTips) {
                    val starInfo = data.starInfo
                    if (starInfo != null) {
                        val uid = starInfo.uid
                        if (FollowedStarUtils.isFollowed(uid)) {
                            showLiveOnTips(data)
                        }
                    }
                }
                return
            }

            else -> {}
        }
        // Gift and entry messages with no data are ignored.
        data ?: return
        when (key) {
            IssueKey.MESSAGE_PARSE_GIFT_NOTIFY -> if (data is SendGiftModel) {
                // Gifts to someone other than the star, or sent while the track is disabled, only
                // become merged chat tips.
                if (!LiveCommonData.isToStar(data.data.to.id) || !LiveCommonData.isTrackEnabled()) {
                    queueOrMergeGift(data)
                    return
                }
                // The total value, coinPrice × count, chooses the path. From 0 up to shortDelayMs,
                // the current user's own gifts get a row and others are accumulated. Above
                // maxLong, or negative, the gift is merged. Anything between the two bounds gets a
                // row.
                val gift = data.data.gift
                val alldelay = gift.coinPrice * gift.count
                if (0 <= alldelay && alldelay <= RoomConstant.shortDelayMs) {
                    if (data.data.from.id == UserUtils.userId) { // 谁送谁显示、否则额外收集
                        showSendGiftView(data)
                    } else {
                        accumulateGift(data, gift.count) // 跟所有人的送的礼物进行收集
                    }
                } else if (alldelay > RoomConstant.maxLong || RoomConstant.shortDelayMs > alldelay) {
                    // The first branch already took every value from 0 to shortDelayMs, so this
                    // comparison only catches negative totals; the other catches totals above
                    // maxLong.
                    queueOrMergeGift(data)
                } else {
                    showSendGiftView(data)
                }
            }

            IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE -> if (data is EnterRoomModel) {
                // The current user's own entry waits 2 s on the shared handler, so clearAll() also
                // cancels it.
                if (UserUtils.userId == data.data.userId) {
                    val animDelay = ENTER_DELAY * 2
                    // 自己进场延后2秒展示
                    handler.postDelayed({ showInRoomView(data) }, animDelay)
                } else {
                    showInRoomView(data)
                }
            }

            else -> {}
        }
    }


    /**
     * The first argument is the gift row, not a text view. The width is set on its imBack and a
     * new layout pass is requested on each animation frame.
     */
    private fun updateImBackWidth(textView: View, animator: ValueAnimator) {
        val width = animator.animatedValue as Int
        textView.findViewById<ImageView>(R.id.imBack)?.layoutParams?.width = width
        textView.findViewById<ImageView>(R.id.imBack)?.requestLayout()
    }

    /**
     * A count of 0 or 1 is treated as single, and anything above 1 uses the combo badge.
     */
    private fun isMultiCount(count: Long): Boolean {
        return count > 1
    }

}

/*
 * Drives the overlay tracks of a live room: the constructor subscribes to the notification bus,
 * and onDataChanged routes each event to one of four places: the gift banner track, a debounced
 * chat-feed summary, star go-live tips, or mount entry animations. The banner track on
 * sendGiftParent takes two rows before new gifts wait in sendGiftQueue. A repeated gift raises the
 * combo counter on the model tagged to its row, and each row is removed by a REMOVE_GIFT_VIEW
 * message on mTimerHandler 2.9 s after it settles. Cheaper gifts from others are summed per
 * sender, recipient and gift in userGiftData and posted to the chat feed once no repeat arrives
 * for 2.9 s. Containers, queues, timers and running animators are shared state that clear()
 * resets, and onDestory() also unregisters from the bus and stops mHandler.
 */
package com.welnotix.android.widget.gift

import kotlin.jvm.internal.Ref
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.data.GuardRoomEnterConfig
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.StarLiveOnTips
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.ANIM_FULLSCREEN
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.BaseAnimatorListener
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FetchData
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.MIAnimListener
import com.welnotix.android.utils.Mp4Utils
import com.welnotix.android.utils.PARTY_MODE
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.ext.getColorSpan
import com.welnotix.android.widget.common.StrokeTextView
import com.tencent.qgame.animplayer.AnimView

import java.util.LinkedList

/**
 *
 *[礼物跑道管理类]
 *
 */
class GiftTrackManager(parent: ViewGroup, var roomType: Int = 0) : OnDataChangeObserver, Handler.Callback {

    internal val TAG = "GiftTrackManager"
    /**
     * COMBO_INDEX + 1 is the number of banner rows sendGiftParent may hold; with 1, a third gift
     * that matches no row is queued instead of shown.
     */
    private val COMBO_INDEX = 1 //连击指数
    /**
     * Message what codes; removeMessages pairs them with the message obj, compared by identity, to
     * cancel the timer of one view or one model only.
     */
    internal val REMOVE_GIFT_VIEW = 1//数字跑道
    private val FREE_GIFT_COUNT = 11
    private val REMOVE_USER_GIFT_VIEW = 2
    private val SHOW_TIPS = 3
    private var titleViewHeight = DisplayUtils.dp2px(74)//上面间距
    /**
     * Vertical shift applied by ISSUE_ROOMGIFT_SHOW and ISSUE_ROOMGIFT_DISMISS, chosen by
     * getHeight from the screen ratio.
     */
    private var UP_TOP_HEIGHT_4_3: Int = DisplayUtils.dp2px(100)
    private var UP_TOP_HEIGHT_16_9: Int = DisplayUtils.dp2px(65)
    private var giftHeight = DisplayUtils.dp2px(1)//上面间距
    /**
     * Shared by the banner removal countdown after a row settles, the per-key feed flush in
     * sendUserGiftMsg and the merge timer in sendFeedGiftMerge.
     */
    private val SEND_GIFT_SHOW_TIME = 2900L//单个礼物显示时间
    private val SEND_TIPS_SHOW_TIME = 5000L//明星上麦提示显示时间
    private val IN_ROOM_SHOW_TIME = 1000L//进场特效时间
    /**
     * Cap for sendGiftQueue; when full, addGiftQueue drops the newest entry at the tail before
     * appending, so the oldest waiting banners are kept.
     */
    private val MAX_QUEUE_COUNT = 100//队列最大值
    /**
     * Banners waiting for a free row; a gift of the same group as a waiting entry raises that
     * entry's comboCout instead of adding a duplicate.
     */
    internal var sendGiftQueue = LinkedList<Message.SendGiftModel>()
    /**
     * Tips that arrived while five tip rows were on screen; in this class they are only appended
     * and cleared.
     */
    internal var starLiveTips = LinkedList<StarLiveOnTips>()//明星上麦提示
    /**
     * Keyed as "from-to-giftId", e.g. "12-34-56"; the stored model's count grows with later gifts
     * until its timer fires and removes the key.
     */
    private val userGiftData = HashMap<String, Message.SendGiftModel>()//保存同一房间内同一个用户对同一个主播送出的礼物数量
    /**
     * Handler(this) makes this class the Callback, but messages created with a Runnable are run by
     * the Handler directly and never reach handleMessage.
     */
    internal var mTimerHandler = Handler(this) //计时器
    private var allGiftParent: ViewGroup? = null//所有礼物父类
    private var smallGiftParent: ViewGroup? = null//小礼物
    internal var enterRoomParent: ViewGroup? = null//进场入口
    internal var enterRoomFullParent: ViewGroup? = null//进场入口
    internal var sendGiftParent: ViewGroup? = null//送礼物父类
    internal var liveOnTipsParent: ViewGroup? = null//明星上麦提示
    private var roomGiftPlayManager: RoomGiftPlayManager? = null
    private var inflater: LayoutInflater? = null
    private var lastGift: Message.SendGiftModel? = null
    /**
     * True only while clear() runs; callbacks fired synchronously by cancel() check it so they
     * neither start timers nor edit objAnimList while clear() iterates it.
     */
    private var isClearIng = false
    var timestamp: Long = 0L

    /**
     * The given layout must contain all five track containers, because the later casts of their
     * layoutParams to RelativeLayout.LayoutParams throw on a null. Registration here is undone by
     * onDestory or release.
     */
    init {
        this.allGiftParent = parent
        this.smallGiftParent = parent.findViewById(R.id.smallGiftTrack)
        this.enterRoomParent = parent.findViewById(R.id.enterRoom)
        this.enterRoomFullParent = parent.findViewById(R.id.enterRoomFull)
        this.sendGiftParent = parent.findViewById(R.id.sendGiftTrack)
        this.liveOnTipsParent = parent.findViewById(R.id.liveOnTips)
        // Gets the whole overlay and is cleared and destroyed together with this manager.
        this.roomGiftPlayManager = RoomGiftPlayManager(allGiftParent!!)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOMGIFT_SHOW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOMGIFT_DISMISS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_LIVE_ON_TIPS, this)
    }


    /**
     * Called by the bus for the five keys registered in init. Margin events and tips are handled
     * in the when. Everything else needs non-null data and is dispatched on the issue and the data
     * type, so any other combination is ignored.
     */
    override fun onDataChanged(issue: IssueKey, data: Any?) {
        when (issue) {
            // Moves the small track up by getHeight() and raises the banner track. On 16:9, for
            // example, topMargin drops by 65dp and bottomMargin becomes 390dp plus half of 65dp.
            // SHOW and DISMISS must alternate, or topMargin drifts by that height each time.
            IssueKey.ISSUE_ROOMGIFT_SHOW -> {
                (smallGiftParent?.layoutParams as RelativeLayout.LayoutParams).topMargin -= getHeight()
                (sendGiftParent?.layoutParams as RelativeLayout.LayoutParams).bottomMargin = 390.dp + getHeight() / 2
            }
            // Undoes the shift of ISSUE_ROOMGIFT_SHOW: the same height is added back and the
            // banner track returns to a fixed 390dp.
            IssueKey.ISSUE_ROOMGIFT_DISMISS -> {
                (smallGiftParent?.layoutParams as RelativeLayout.LayoutParams).topMargin += getHeight()
                (sendGiftParent?.layoutParams as RelativeLayout.LayoutParams).bottomMargin = 390.dp
            }
            // Tips appear only for stars the user follows; this case returns, so it never reaches
            // the gift and entry handling below.
            IssueKey.ISSUE_STAR_LIVE_ON_TIPS -> {
                if (data != null && data is StarLiveOnTips) {
                    val starInfo = data.starInfo
                    if (starInfo != null && FollowedStarUtils.isMyFavStar(starInfo.uid)) {
                        addLiveOnTips(data)
                    }
                }
                return
            }
            else -> {
            }
        }
        // The margin cases fall through to here but match neither branch below, so all they do is
        // change margins.
        if (data == null) {
            return
        }
        if (issue === IssueKey.MESSAGE_PARSE_GIFT_NOTIFY && data is Message.SendGiftModel) {
            // A banner is only possible when the gift goes to the star, or the room is in party
            // mode, and the user allows the gift marquee; every other gift only goes to the chat
            // feed through addFeedGift.
            if ((LiveCommonData.isToStar(data.data.to.id) || roomType == PARTY_MODE) && LiveCommonData.isShowGiftMarquee()) {//如果是礼物且为明星，则显示在跑道滚动礼物特效。结合用户的飞屏设置做显示相关逻辑。
                // Total price of the batch, e.g. coinPrice 100 × count 3 = 300, which lands in
                // 0..499. It is shown as a banner only if the current user sent it or the room is
                // in party mode; otherwise it is merged into the feed.
                val amount = data.data.gift.coinPrice * data.data.gift.count
                when (amount) {
                    in 0..499 -> if (data.data.from.id == UserUtils.userId || roomType == PARTY_MODE) {//0-499PP币，则显示到跑道上，本人送礼实时显示，其他人送礼合并显示
                        showSendGiftView(data)
                    } else {
                        addFeedGift(data)
                    }
                    in 499..Long.MAX_VALUE -> {//500PP币以上，则显示到跑道上，实时在跑道展示不合并。
                        showSendGiftView(data)
                    }
                    else -> {
                        addFeedGift(data)
                    }
                }
            } else {
                addFeedGift(data)
            }
        } else if (issue === IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE && data is Message.EnterRoomModel) {
            // The user's own entry is delayed by 2 s, twice IN_ROOM_SHOW_TIME; other users'
            // entries play at once.
            val userId = UserUtils.userId
            if (userId == data.data.userId) {
                mTimerHandler.postDelayed({ addInRoomView(data) }, IN_ROOM_SHOW_TIME * 2)
            } else {
                addInRoomView(data)
            }
        }
    }

    /**
     * Debounces chat-feed lines per key. The first gift is stored. Each repeat cancels the pending
     * flush of the stored model, adds its count to it and reschedules, so one line with the summed
     * count is posted 2.9 s after the last repeat. Example: 2 roses and then 3 roses within 2.9 s
     * post a single line with x5.
     */
    private fun addFeedGift(giftModel: Message.SendGiftModel) {
        val key = "${giftModel.data.from.id}-${giftModel.data.to.id}-${giftModel.data.gift.id}"
        val sameUserFeedGift = userGiftData[key]
        if (sameUserFeedGift != null) {
            // The obj is the stored model, matched by identity, so only this key's pending flush
            // is dropped.
            mTimerHandler.removeMessages(REMOVE_USER_GIFT_VIEW, sameUserFeedGift)
            // Mutates the first model in place; the later model is discarded once its count has
            // been added.
            sameUserFeedGift.data.gift.count += giftModel.data.gift.count
            sendUserGiftMsg(sameUserFeedGift, key)
        } else {
            userGiftData[key] = giftModel
            sendUserGiftMsg(giftModel, key)
        }
    }

    private fun sendUserGiftMsg(feedGiftModel: Message.SendGiftModel, key: String) {
        // The Runnable becomes the message callback and runs on mTimerHandler's thread after the
        // delay. It posts the accumulated count and frees the key, so the next gift starts a new
        // group.
        val msg = android.os.Message.obtain(mTimerHandler) {
            sendFeedGiftMessage(feedGiftModel, feedGiftModel.data.gift.count)
            userGiftData.remove(key)
        }
        msg.what = REMOVE_USER_GIFT_VIEW
        // The obj is what lets addFeedGift cancel exactly this message.
        msg.obj = feedGiftModel
        mTimerHandler.sendMessageDelayed(msg, SEND_GIFT_SHOW_TIME)
    }


    /**
     * Every queued entry of the same group gets its comboCout raised by one; the gift is appended
     * only when no entry matches.
     */
    private fun addGiftQueue(gift: Message.SendGiftModel) {
        var isFind = false
        sendGiftQueue.forEach {
            if (isSameGroupGift(it, gift)) {
                LogUtils.d(TAG, "匹配到相同礼物合并")
                isFind = true
                it.data.gift.comboCout++
            }
        }
        if (!isFind) {
            if (sendGiftQueue.size >= MAX_QUEUE_COUNT) {
                sendGiftQueue.pollLast()
            }
            sendGiftQueue.offer(gift)
            LogUtils.d(TAG, "没有匹配到相同礼物，添加队列")
        }
    }

    /**
     * Slide-in animators of new banner rows that are still running; each removes itself when it
     * ends, and clear() cancels whatever is left.
     */
    var objAnimList: MutableList<ObjectAnimator> = ArrayList()

    /**
     * Shows a banner or updates an existing one. A row whose tagged model is in the same group is
     * reused, with its comboCout already raised by findAddToView. With no match and two rows in
     * use, the gift is queued. The row's tag stays the first model of its group, so the counts
     * below come from that model, not from gift.
     */
    internal fun showSendGiftView(gift: Message.SendGiftModel) {
        // Gifts arriving while clear() is running are dropped.
        if (isClearIng) {
            return
        }
        sendGiftParent?.apply {
            var sameView = findAddToView(gift)
            if (sameView == null && childCount >= COMBO_INDEX + 1) {
                LogUtils.d(TAG, "位置不足 添加进队列 ")
                addGiftQueue(gift)
                return
            }
            if (sameView == null) {
                sameView = getAvailableChildAt(this, R.string.view_poll_send_gift, R.layout.layout_send_gift_track)
            }
            val v = sameView
            LogUtils.d(TAG, "跑道倒计时消息清除 " + this@apply.indexOfChild(v))
            // Stops the pending removal of a reused row so it stays visible; a newly inflated view
            // has none pending.
            mTimerHandler.removeMessages(REMOVE_GIFT_VIEW, v)//先清除之前的任务

            val data = gift.data
            ImageUtils.requestMysticHeadComPatible(v.findViewById(R.id.imgHeader), data.from.pic, R.drawable.default_user_bg)
            ImageUtils.requestImage(v.findViewById(R.id.imgGift), GiftUtils.getGiftImageUrl(data?.gift?.id
                    ?: 0L), R.drawable.default_gift_icon)
            v.findViewById<TextView>(R.id.tvNickName).text = data.from.nickName
            val giftName = SpannableStringBuilder()
            giftName.append(getColorSpan("送出 ", "#ffffff"))
                    .append(getColorSpan("${data.gift.name}", "#FFFFFF33"))
            v.findViewById<TextView>(R.id.tvGiftName)?.text = giftName
            val mlp = v.findViewById<StrokeTextView>(R.id.tvNumber).layoutParams as RelativeLayout.LayoutParams//默认显示总数的位置

            // A new row keeps gift as its model; a reused row keeps the model that findAddToView
            // matched.
            var tag = v.tag//切换显示内容
            if (tag == null) {
                tag = gift
                v.tag = gift
            } else {
                v.tag = tag
            }
            if (tag is Message.SendGiftModel) {
                var tagGift = tag
                // The displayed total is count × comboCout. For a batch (count > 1), count is
                // forced to 1, so the total shows the combo number and the batch size gets its own
                // label. Example: a batch of 10 with comboCout 3 shows 10 as the batch and 3 as
                // the total.
                var count = tagGift.data.gift.count
                val preCount = tagGift.data.gift.comboCout
                //判断个数是否大于1
                if (isComposedGift(count)) {
                    v.findViewById<ImageView>(R.id.tvComb).setVisibleWithTag()//连击字样显示
                    v.findViewById<StrokeTextView>(R.id.tvBatterCount).setVisibleWithTag()//单个礼物个数
                    v.findViewById<StrokeTextView>(R.id.tvCountx).setVisibleWithTag()//乘以号显示
                    count = 1
                    mlp.leftMargin = DisplayUtils.dp2px(13)     //显示总数的位置
                    v.findViewById<StrokeTextView>(R.id.tvBatterCount).text = "${gift.data.gift.count}"
                } else {//如果不大于1 就不用显示连击字样和单个个数
                    // Single gifts hide the combo label, the batch count and the multiply sign,
                    // and shift the number container 10dp left.
                    mlp.leftMargin = DisplayUtils.dp2px(16)//显示总数的位置

                    v.findViewById<ImageView>(R.id.tvComb).visibility = View.GONE
                    v.findViewById<StrokeTextView>(R.id.tvBatterCount).visibility = View.GONE
                    v.findViewById<StrokeTextView>(R.id.tvCountx).visibility = View.GONE
                    val mrelaybatter = v.findViewById<RelativeLayout>(R.id.llBatter).layoutParams as RelativeLayout.LayoutParams
                    mrelaybatter.leftMargin = -DisplayUtils.dp2px(10)
                    v.findViewById<RelativeLayout>(R.id.llBatter).layoutParams = mrelaybatter
                }

                // Each call replays the pop (scale 1.5 to 1) and the fade-in of the number, so
                // every combo hit is visible.
                starScaleAnim(v.findViewById<RelativeLayout>(R.id.llBatter))
                startEnterAnimation(v.findViewById<RelativeLayout>(R.id.llBatter), null, 500)
                // The background tier is picked from the displayed total, e.g. a total of 23 gives
                // icon_gift_bg_20.
                val bg = getItembg(v.findViewById<ImageView>(R.id.imBack), count * preCount) //获取背景图的id
                val key = v.findViewById<RelativeLayout>(R.id.rlContent).getTag(R.string.posting_data)
                val backImageView = v.findViewById<ImageView>(R.id.imBack)
                // The last tier id lives in rlContent's tag. The first time it is only set. Later,
                // a change of tier re-sets the image and animates its width from 28dp to 222dp
                // over 300ms, while an unchanged tier leaves the image alone.
                if (key == null) { //存储背景图的id,如果相同的话就不用改变背景图大小了
                    backImageView.setImageResource(bg)
                } else {
                    if (key is Int && key != bg) {
                        backImageView.setVisibleWithTag()
                        backImageView.setImageResource(bg)
                        val animator = ValueAnimator.ofInt(DisplayUtils.dp2px(28), DisplayUtils.dp2px(222))
                        animator.addUpdateListener {
                            backImageView?.layoutParams?.width = it.animatedValue as Int
                            backImageView?.requestLayout()
                        }
                        animator.duration = 300
                        animator.interpolator = LinearInterpolator()
                        // The listener receives the row and the new tier id boxed in an IntRef.
                        animator.addListener(ShowSendGiftAnimatorListener(v, Ref.IntRef().also { it.element = bg }))
                        animator.start()
                    }
                }
                v.findViewById<RelativeLayout>(R.id.rlContent).setTag(R.string.posting_data, bg)
                v.findViewById<StrokeTextView>(R.id.tvNumber).text = "${count * preCount}"
                //点击查看送礼用户信息
                v.setOnClickListener {
                    if (roomType == PARTY_MODE) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_WAITER_INFO, gift.data.from.id)
                    } else {
                        data?.apply {
                            val info = ChatUserInfo()
                            info.id = from.id
                            info.name = from.nickName
                            info.userType = from.type
                            info.level = level
                            info.userPic = from.pic
                            info.vipType = from.vipType
                            RouterServiceManager.handleMessageService!!.jump2UserPage(context, from?.id)
                        }
                    }
                }

                // A row with no parent is new. It is inserted at index 0, the top, and its
                // background slides in from -310dp over 400ms; only when the slide ends does the
                // 2.9 s removal countdown start. A reused row already on screen restarts its
                // countdown right away.
                if (v.parent == null) {
                    addView(v, 0)
                    // The search walks the children in index order, so with v just placed at index
                    // 0 it finds v's own imBack.
                    val objAnimator = startGifViewAnimationNew(sendGiftParent!!.findViewById(R.id.imBack), object : BaseAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            LogUtils.d(TAG, "礼物跑道动画结束开始倒计时3S")
                            // cancel() in clear() ends this animator synchronously; returning here
                            // keeps it from starting a timer or removing from objAnimList while
                            // clear() iterates it.
                            if (isClearIng) {
                                return
                            }
                            sendGiftTask(v)
                            val iterator = objAnimList.iterator()
                            while (iterator.hasNext()) {
                                if (iterator.next() == animation) {
                                    iterator.remove()
                                }
                            }
                        }
                    }, 400)
                    objAnimList.add(objAnimator)
                    startEnterAnimation(sendGiftParent!!.findViewById(R.id.imBack), null, 400)
                    objAnimator.addUpdateListener { animation ->
                        val procent = 0.92f
                        // The threshold is 8% of the -310dp start, about -24.8dp. Once
                        // translationX passes it, near the end of the slide, the header, names and
                        // gift image appear a single time, because the listener removes itself
                        // first.
                        val endX = DisplayUtils.dp2px(-310f) * (1 - procent)
                        val currentX = animation.animatedValue as? Float
                        if (currentX ?: 0f > endX) {
                            objAnimator.removeAllUpdateListeners()
                            // A duration of 400 * 0 is zero, so these views are set straight to
                            // full alpha; the gift image follows 100ms later.
                            startEnterAnimation(v.findViewById(R.id.imgHeader), null, 400 * 0L)
                            v.handler?.postDelayed({
                                startEnterAnimation(v.findViewById(R.id.imgGift), null, 400 * 0L)
                            }, 100)
                            startEnterAnimation(v.findViewById(R.id.tvNickName), null, 400 * 0L)
                            startEnterAnimation(v.findViewById(R.id.tvGiftName), null, 400 * 0L)
                            // The naming badge shows only when the message service reports the
                            // gift as named for this sender; a missing service counts as not
                            // named.
                            if (RouterServiceManager.handleMessageService?.checkGiftNameing(gift.data.gift.id, gift.data.from.id) == true) {
                                v.findViewById<ImageView>(R.id.imgNameing)?.visibility = View.VISIBLE
                                startEnterAnimation(v.findViewById(R.id.imgNameing), null, 400 * 0L)
                            } else {
                                v.findViewById<ImageView>(R.id.imgNameing)?.visibility = View.GONE
                            }
                        }
                    }
                } else {//小礼物，在原值上叠加
                    sendGiftTask(v)
                }
            }
        }
    }


    private fun starScaleAnim(animView: View) {
        val animatorSet = AnimatorSet()
        val scaleX = ObjectAnimator.ofFloat(animView, "scaleX", 1.5f, 1f)
        val scaleY = ObjectAnimator.ofFloat(animView, "scaleY", 1.5f, 1f)
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.duration = 500
        animatorSet.interpolator = OvershootInterpolator()
        animatorSet.start()
    }


    fun clear() {
        // Cancelling animators below fires their end callbacks synchronously, so the flag must
        // already be set for those callbacks to skip their work.
        isClearIng = true
        enterRoomParent?.findViewById<AnimView>(R.id.runInRoomMp4View)?.stopPlay()
        enterRoomFullParent?.findViewById<AnimView>(R.id.runInRoomMp4ViewFull)?.stopPlay()
        smallGiftParent?.removeAllViews()
        sendGiftParent?.removeAllViews()
        liveOnTipsParent?.removeAllViews()
        enterRoomParent?.removeAllViews()
        enterRoomFullParent?.removeAllViews()
        starLiveTips.clear()
        userGiftData.clear()
        sendGiftQueue.clear()
        roomGiftPlayManager?.clear()
        lastGift = null
        // Drops every pending removal, feed flush, merge and tip timer at once, so no delayed
        // callback touches the emptied containers.
        mTimerHandler.removeCallbacksAndMessages(null)
        // cancel() runs before removeAllListeners, so each listener still sees the cancel while
        // isClearIng is set.
        objAnimList.forEach {
            it.cancel()
            it.removeAllListeners()
        }
        objAnimList.clear()
        isClearIng = false
    }

    /**
     * Clears everything, unregisters from the bus and drops mHandler's pending mp4 starts.
     */
    fun onDestory() {
        clear()
        DataChangeNotification.getInstance().removeObserver(this)
        roomGiftPlayManager?.onDestory()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Maps a displayed total to a background tier in steps of ten. Totals of 50 and more use the
     * top tier, 49 is caught by 40..49, and zero or negative totals fall back to icon_gift_bg_5.
     */
    private fun getItembg(view: View, count: Long): Int {
        var bg = R.drawable.icon_gift_bg_5
        bg = when (count) {
            in 1..9 -> {
                R.drawable.icon_gift_bg_5
            }
            in 10..19 -> {
                R.drawable.icon_gift_bg_10
            }
            in 20..29 -> {
                R.drawable.icon_gift_bg_20
            }
            in 30..39 -> {
                R.drawable.icon_gift_bg_30
            }
            in 40..49 -> {
                R.drawable.icon_gift_bg_40
            }
            in 49..Long.MAX_VALUE -> {
                R.drawable.icon_gift_bg_50
            }
            else -> {
                R.drawable.icon_gift_bg_5
            }
        }

        return bg
    }

    /**
     * 移除通知
     *
     * @param giftView
     */
    private fun sendGiftTask(giftView: View) {
        // The removal Runnable is stored in the row's posting_data tag and also posted as the
        // callback of a REMOVE_GIFT_VIEW message with the row as obj, so showSendGiftView can
        // cancel it by row when the gift repeats. After 2.9 s the row floats up and fades out over
        // 290ms.
        val runnable = Runnable {
            startGifViewEndAnimation(giftView, SendGiftTaskAnimationListener(this, giftView))
        }
        val msg = android.os.Message.obtain(mTimerHandler, runnable)
        msg.what = REMOVE_GIFT_VIEW
        msg.obj = giftView
        giftView.setTag(R.string.posting_data, runnable)
        mTimerHandler.sendMessageDelayed(msg, SEND_GIFT_SHOW_TIME)
    }


    /**
     * At most five tips stay on screen; with more than four rows, a new tip waits in starLiveTips.
     * Each tip slides in over 1 s, stays 5 s, then fades out over 1 s; a cancelled slide also
     * starts the 5 s wait.
     */
    internal fun addLiveOnTips(data: StarLiveOnTips) {
        liveOnTipsParent?.apply {
            if (childCount > 4) {
                starLiveTips.addLast(data)
                return
            }
            val child = getAvailableChildAt(this, R.layout.layout_live_on_tips, R.layout.layout_live_on_tips)
            ImageUtils.requestImage(child.findViewById(R.id.imgHead), data.starInfo?.pic, R.drawable.default_room_user)
            child.findViewById<TextView>(R.id.tvNickName).text = data.starInfo?.nickname
            addView(child, 0)
            startGifViewAnimation(child, object : BaseAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    sendTipsMsg(child)
                }

                override fun onAnimationCancel(animation: Animator) {
                    sendTipsMsg(child)
                }
            })
            child.setOnClickListener {
                // Builds a minimal StarRoomInfo from the star's uid, picture and nickname, with
                // the current room as preview, and enters the star's room with an activity class
                // loaded by name at tap time.
                val starInfo = StarRoomInfo(true,
                        data.starInfo?.uid!!,
                        data.starInfo?.uid!!,
                        data.starInfo?.pic,
                        data.starInfo?.pic,
                        data.starInfo?.nickname,
                        0,
                        0, "",
                        0,
                        0,
                        0L,
                        0,
                        0,
                        null,
                        LiveCommonData.NORMAL_TYPE)
                starInfo.setPreviewId(LiveCommonData.getRoomId())
                starInfo.setPreviewHead(LiveCommonData.getAppPicUrl())
                ShowUtils.enterRoom(it.context, starInfo, Class.forName("com.welnotix.android.activity.mobile.room.BroadCastRoomActivity"))
            }
        }
    }

    private fun sendTipsMsg(view: View) {
        // SHOW_TIPS messages are never cancelled one by one; only clear() drops them.
        val tipsMsg = android.os.Message.obtain(mTimerHandler) {
            startAlphaAnim(view)
        }
        tipsMsg.what = SHOW_TIPS
        mTimerHandler.sendMessageDelayed(tipsMsg, SEND_TIPS_SHOW_TIME)
    }

    private fun startAlphaAnim(child: View) {
        val alpha = ObjectAnimator.ofFloat(child, "alpha", 1f, 0f)
        alpha.duration = 1000
        alpha.interpolator = LinearInterpolator()
        alpha.addListener(StartAlphaAnimatorListener(child, this))
        alpha.start()
    }

    /**
     * Created on the constructing thread's looper; entry mp4 starts are posted here, so they run
     * after the current message that added the entry view finishes.
     */
    var mHandler = Handler()

    private fun addInRoomView(enterRoomModel: Message.EnterRoomModel) {
        // Mount entries play only when the effect is enabled and no feed game is running. A
        // decorator with no dress-up entry, or with an empty carGif, is skipped. The dress-up's
        // animatePosition picks the full-screen or the half-height container.
        if (LiveCommonData.isShowMountEffect() && !LiveCommonData.isInFeedGame()) {
            val dressData = CacheDataHelper.getDressUpById(enterRoomModel.data.decorator.car)
            if (dressData == null) {
                LogUtils.i(TAG, "处理进场信息 dressData == null")
                return
            }
            val carId = dressData.carGif ?: ""
            val mp4Url: String = carId
            if (mp4Url.isEmpty()) {
                LogUtils.i(TAG, "处理进场信息 carId == null")
                return
            }
            if (dressData.animatePosition == ANIM_FULLSCREEN) {
                enterRoomFullAnim(enterRoomModel, mp4Url)
            } else {
                enterRoomHalfAnim(enterRoomModel, mp4Url)
            }
        } else {
            LogUtils.i(TAG, "进场特效关闭不显示")
        }
    }

    private fun enterRoomFullAnim(enterRoomModel: Message.EnterRoomModel, mp4Url: String) {

        enterRoomFullParent?.apply {
            visibility = View.VISIBLE
            // Each entry gets a freshly inflated view, added on top only while the container
            // itself sits in a ViewGroup.
            val child = getAvailableChildAt(this, R.string.view_poll_in_room, R.layout.layout_in_room_track_full)
            if (this.parent is ViewGroup) {//先用后加到跑道里
                if (child.parent == null) {
                    addView(child, 0)
                }
            }
            //初始化数据
            val runInRoomMp4ViewFull = child?.findViewById<AnimView>(R.id.runInRoomMp4ViewFull)
            val fetchData = FetchData("", "", "", "", "")
            if (enterRoomModel.data != null) {
                val name = enterRoomModel.data.name
                fetchData.imgUser = enterRoomModel.data.userPic
                // Names over eight characters are cut to seven plus "...", so a 10-character name
                // shows 7 characters while an 8-character name is kept whole.
                fetchData.textUser = "欢迎  " + ((if (name.length > 8) name.substring(0, 7) + "..." else name))
            }
            runInRoomMp4ViewFull?.apply {
                visibility = View.VISIBLE
            }
            // The same completion object goes to both the end callback and the listener; the rest
            // of the playback handling lives in those classes.
            val onComplete = EnterRoomFullAnimComplete(runInRoomMp4ViewFull, this@GiftTrackManager, child)
            mHandler.post {
                Mp4Utils.startPlayMp4WithUrl(mp4Url, runInRoomMp4ViewFull,
                        fetchData,
                        MIAnimListener(EnterRoomFullAnimEndCallback(this@apply, onComplete),
                                onComplete, EnterRoomFullAnimEndAction,
                                EnterRoomFullAnimConfigListener(this@apply),
                                EnterRoomFullAnimStartAction,
                                EnterRoomFullAnimConfigConsumer(this@apply), fetchData))
            }
        }
    }

    private fun enterRoomHalfAnim(enterRoomModel: Message.EnterRoomModel, mp4Url: String) {
        // Works like enterRoomFullAnim on the half-height container, with one extra rule applied
        // before playing.
        enterRoomParent?.apply {
            visibility = View.VISIBLE
            val child = getAvailableChildAt(this, R.string.view_poll_in_room, R.layout.layout_in_room_track)
            if (parent is ViewGroup) {//先用后加到跑道里
                if (child.parent == null) {
                    addView(child, 0)
                }
            }
            val runInRoomMp4View = child?.findViewById<AnimView>(R.id.runInRoomMp4View)
            // While this holds, nothing new plays: a running mp4 is stopped when the entry is the
            // current user's own, and otherwise the new entry is skipped.
            if (checkIsGiftView()) {
                //给明星送礼物，有进场特效时，如果是自己进场，停止播放之前的，其它人进场以礼物为优先播放，当前进场跳过
                if (runInRoomMp4View != null && runInRoomMp4View.isRunning()) {
                    if (enterRoomModel.data != null && UserUtils.userId == enterRoomModel.data.userId) {
                        runInRoomMp4View.stopPlay()
                        LogUtils.i(TAG, "self enter room , stop current enter room mp4")
                    } else {
                        LogUtils.i(TAG, "enter room mp4 is playing ,skip this one ...")
                    }
                }
                return
            }
            //初始化数据
            val fetchData = FetchData("", "", "", "", "")
            if (enterRoomModel.data != null) {
                val name = enterRoomModel.data.name
                fetchData.imgUser = enterRoomModel.data.userPic
                fetchData.textUser = "欢迎  " + ((if (name.length > 8) name.substring(0, 7) + "..." else name))
            }
            runInRoomMp4View?.apply {
                visibility = View.VISIBLE
            }
            val onComplete = EnterRoomHalfAnimComplete(runInRoomMp4View, this@GiftTrackManager, child)
            mHandler.post {
                Mp4Utils.startPlayMp4WithUrl(mp4Url, runInRoomMp4View,
                        fetchData,
                        MIAnimListener(EnterRoomHalfAnimEndCallback(this@apply, onComplete),
                                onComplete, EnterRoomHalfAnimEndAction,
                                EnterRoomHalfAnimConfigListener(this@apply),
                                EnterRoomHalfAnimStartAction,
                                EnterRoomHalfAnimConfigConsumer(this@apply), fetchData))
            }
        }
    }


    /**
     * 守护动画
     * @param type 守护类型
     */
    private fun getGroupAnim(type: Int): GuardRoomEnterConfig.StarConfig? {
        val config = PropertiesUtils.getGuardEnterRoomConfig()//出入房间配置
        config ?: return null
        return when (type) {
            2 -> config.king
            3 -> config.god
            else -> config.star
        }
    }

    /**
     * Two gifts group together only when recipient, gift id, sender and batch size all match; a
     * null saved model never matches. For example, 10 roses and then 1 rose from the same sender
     * make separate rows.
     */
    private fun isSameGroupGift(savedata: Message.SendGiftModel?, sendGift: Message.SendGiftModel) =
            savedata?.let { saveDate ->
                saveDate.data.to.id == sendGift.data.to.id &&
                        saveDate.data.gift.id == sendGift.data.gift.id &&
                        saveDate.data.from.id == sendGift.data.from.id &&
                        saveDate.data.gift.count == sendGift.data.gift.count
            } ?: false

    /**
     * Returns the first banner row whose tag groups with sendGift and raises that tag's comboCout
     * as a side effect, so a match is already counted when showSendGiftView reuses the row. Rows
     * without a SendGiftModel tag are passed over.
     */
    private fun findAddToView(sendGift: Message.SendGiftModel): View? {
        val parent = sendGiftParent!!
        if (parent.childCount == 0) {
            return null
        }
        for (index in 0..parent.childCount - 1) {
            val childAt = parent.getChildAt(index)
            childAt.tag?.apply {
                if (this is Message.SendGiftModel && isSameGroupGift(this, sendGift)) {
                    LogUtils.d(TAG, "findAddToView:same")
                    this.data.gift.comboCout++
                    return childAt
                }
            }
        }
        return null
    }

    //获取一个可用的View
    private fun getAvailableChildAt(parent: ViewGroup, resId: Int, creatId: Int): View {
        // Each call inflates a new view that is not yet attached (attachToRoot false), so every
        // caller adds it where it needs; the result depends only on creatId.
        checkLayoutInflater()
        val child = inflater!!.inflate(creatId, parent, false)
        return child
    }


    /**
     * Re-anchors the tracks for a video area of the given height and empties both gift tracks and
     * the queue. The small track starts below title + video + 1dp, and the banner track's bottom
     * margin is the screen height minus title and video, e.g. 2000px − 74dp − 600px. The entry
     * track sits 30dp above the video's bottom.
     */
    fun checkPosition(height: Int) {
        smallGiftParent?.removeAllViews()
        sendGiftParent?.removeAllViews()
        sendGiftQueue.clear()
        val smallGiftTopMargin = titleViewHeight + height + giftHeight
        val sendGiftBottomMargin = DisplayUtils.heightPixels - titleViewHeight - height
        (smallGiftParent?.layoutParams as RelativeLayout.LayoutParams).topMargin = smallGiftTopMargin
        (sendGiftParent?.layoutParams as RelativeLayout.LayoutParams).bottomMargin = sendGiftBottomMargin
        (enterRoomParent?.layoutParams as RelativeLayout.LayoutParams).topMargin = height - DisplayUtils.dp2px(30)
    }

    /**
     * 判断是不是送礼跑道进场
     */
    private fun checkIsGiftView(): Boolean {
        // In multi-rooms the result is always false. Otherwise it is true when the entry
        // container's first child carries a SendGiftModel tag; a missing child gives false.
        if (LiveCommonData.isInMultiRoom()) {
            return false
        }
        val childAt = enterRoomParent?.getChildAt(0)
        return childAt?.tag is Message.SendGiftModel
    }

    /**
     * 通知动画
     *
     * @param giftView
     */
    private fun startGifViewAnimation(giftView: View, listener: BaseAnimatorListener): ObjectAnimator {
        // Slides the view from -310dp to 0 on X over 1 s at constant speed and returns the started
        // animator.
        val customAnimator = ObjectAnimator.ofFloat(giftView, "translationX", DisplayUtils.dp2px(-310f).toFloat(), DisplayUtils.dp2px(0f).toFloat())
        customAnimator.duration = 1000
        customAnimator.interpolator = LinearInterpolator()
        customAnimator.addListener(listener)
        customAnimator.start()
        return customAnimator
    }

    /**
     * 通知动画
     *
     * @param giftView
     */
    private fun startGifViewAnimationNew(giftView: View, listener: BaseAnimatorListener, time: Long = 1000): ObjectAnimator {
        // Same slide with a decelerating curve and a caller-chosen duration; banner backgrounds
        // use it with 400ms.
        val customAnimator = ObjectAnimator.ofFloat(giftView, "translationX", DisplayUtils.dp2px(-310f).toFloat(), DisplayUtils.dp2px(0f).toFloat())
        customAnimator.duration = time
        customAnimator.interpolator = DecelerateInterpolator()
        customAnimator.addListener(listener)
        customAnimator.start()
        return customAnimator
    }

    /**
     * 通知动画
     *
     * @param giftView
     * @param toAlpha 是否是淡出动画
     */
    private fun startEnterAnimation(giftView: View?, listener: BaseAnimatorListener?, duration: Long, toAlpha: Boolean = false) {
        // Null views are ignored. toAlpha true fades 1 to 0 and false fades 0 to 1; a zero
        // duration applies the end value at once.
        if (giftView == null) {
            return
        }
        val customAnimator = if (toAlpha) {
            ObjectAnimator.ofFloat(giftView, "alpha", 1f, 0F)
        } else {
            ObjectAnimator.ofFloat(giftView, "alpha", 0f, 1F)
        }

        customAnimator.duration = duration
        customAnimator.interpolator = LinearInterpolator()
        listener?.apply {
            customAnimator.addListener(this)
        }
        customAnimator.start()
    }

    /**
     * 通知结束动画
     *
     * @param giftView
     */
    private fun startGifViewEndAnimation(giftView: View, listener: Animation.AnimationListener) {
        // Runs a 290ms view Animation, whose callbacks go to listener, together with a 290ms alpha
        // fade to 0 on the same view.
        val endAnimation = AnimationUtils.buildTranslateAnimation(
                0F, 0F, 0f, DisplayUtils.dp2px(-50f).toFloat(), 290L, false) as Animation
        endAnimation.setAnimationListener(listener)
        giftView.startAnimation(endAnimation)
        endAnimation.start()
        startEnterAnimation(giftView, null, 290, true)
    }

    /**
     * 进场结束动画
     *
     * @param giftView
     */
    private fun startEnterEndAnimation(giftView: View, listener: BaseAnimatorListener) {
        val customAnimator = ObjectAnimator.ofFloat(giftView, "alpha", 1f, 0f)
        customAnimator.duration = 1500
        customAnimator.interpolator = LinearInterpolator()
        customAnimator.addListener(listener)
        customAnimator.start()
    }

    /**
     * 退房清理
     */
    fun release() {
        // Only unregisters from the bus; unlike onDestory it leaves views, queues and timers
        // untouched.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    private fun isToLiveStarGift(aModelGift: Message.SendGiftModel?): Boolean {
        // True when getAudienceType returns 4 for the recipient and the room's star id; a null
        // gift gives false.
        return aModelGift?.let { AudienceUtils.getAudienceType(aModelGift.data.to.id, LiveCommonData.getStarId(), null) == 4 } ?: false
    }


    private fun checkLayoutInflater() {
        if (inflater == null) {
            // Created lazily from the small track's context on the first inflation.
            inflater = LayoutInflater.from(smallGiftParent?.context)
        }
    }

    /**
     * 显示礼物消息至底部悬浮区
     *
     * @param gift
     */
    internal fun sendFeedGiftMessage(gift: Message.SendGiftModel?, giftCount: Long) {
        // Gifts without an id (0 or missing) post nothing. The text says "送出" when
        // isToLiveStarGift holds and names the recipient otherwise. giftCount is the summed count
        // from the caller, which can differ from the model's own count.
        if (gift == null || (gift.data?.gift?.id ?: 0L) == 0L) {
            return
        }
        val giftMessageString: String
        //获取消息
        giftMessageString = if (isToLiveStarGift(gift)) {
            " 送出 ${gift.data.gift.content + gift.data.gift.name} icon x$giftCount"
        } else {
            " 送给 ${gift.data.to.nickName} ${gift.data.gift.content + gift.data.gift.name} icon x$giftCount"
        }
        val from = gift.data.from
        notifyChatMsg(giftMessageString, gift, from, GiftUtils.getGiftImageUrl(gift.data?.gift?.id
                ?: 0L))
    }


    /**
     * 发送礼物消息至底部悬浮区
     */
    private fun sendFeedGiftMerge(gift: Message.SendGiftModel?, giftCount: Long) {
        if (gift == null) {
            return
        }
        // lastGift is read once here. If a different sender or gift arrives, the merged gift is
        // reported first, then the new one right away with its own count.
        val compareGift = lastGift //立即赋值
        if (compareGift != null) {
            mTimerHandler.removeMessages(FREE_GIFT_COUNT)
            if (compareGift.data.from.id != gift.data.from.id || gift.data.gift.id != compareGift.data.gift.id) {
                sendFeedGiftMessage(compareGift, compareGift.data?.gift?.count ?: 0L)
                sendFeedGiftMessage(gift, gift.data?.gift?.count ?: 0L)
                lastGift = null
                return
            }
        }

        val timerTask = Runnable {
            sendFeedGiftMessage(gift, lastGift?.data?.gift?.count ?: 0L)//取最新值
            lastGift = null
        }
        val msg = android.os.Message.obtain(mTimerHandler, timerTask)
        msg.what = FREE_GIFT_COUNT
        mTimerHandler.sendMessageDelayed(msg, SEND_GIFT_SHOW_TIME)

        if (lastGift == null) {
            lastGift = gift
        } else {
            lastGift?.data?.gift!!.count += giftCount
        }
    }

    private fun notifyChatMsg(giftMessageStr: Any?, gift: Message.SendGiftModel, from: From, picUrl: String) {
        // Only String messages are sent, and an empty picture URL leaves giftPicUrl unset; the
        // result is broadcast as ISSUE_GIFT_MESSAGE.
        if (giftMessageStr != null && giftMessageStr is String) {
            val string = Message.GiftTipString(giftMessageStr, gift)
            if (!TextUtils.isEmpty(picUrl)) {
                string.giftPicUrl = picUrl
            }
            string.from = from
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_MESSAGE, string)
        }
    }

    /**
     * 移除任务
     */
    override fun handleMessage(msg: android.os.Message): Boolean {
        // For a REMOVE_GIFT_VIEW message with a view as obj, this cancels the view's other pending
        // removals and runs the Runnable stored in its posting_data tag at once. It always returns
        // true, so the Handler treats every message as handled.
        if (msg.what == REMOVE_GIFT_VIEW) {
            msg.obj?.apply {
                mTimerHandler.removeMessages(REMOVE_GIFT_VIEW, msg.obj)
                val view = msg.obj as? View
                val any = view?.getTag(R.string.posting_data)
                any?.apply {
                    val runnable = any as Runnable
                    runnable.run()
                }
            }
        }
        return true
    }

    private fun getHeight(): Int {
        // 4:3 uses 100dp; 16:9 and any other screen type use 65dp.
        return when (LiveCommonData.getScreenType()) {
            Screen.SCREEN_4_3 -> {
                UP_TOP_HEIGHT_4_3
            }
            Screen.SCREEN_16_9 -> {
                UP_TOP_HEIGHT_16_9
            }
            else -> UP_TOP_HEIGHT_16_9
        }
    }

    private fun isComposedGift(number: Long): Boolean {
        // Batches above one count as composed; counts of 0 or 1 are treated as single gifts.
        if (number > 1) {
            return true
        }
        return false
    }
}

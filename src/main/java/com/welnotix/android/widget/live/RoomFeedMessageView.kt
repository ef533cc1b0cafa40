/*
 * Shows a live room's chat feed as a vertical list that grows from the bottom, fed by room events,
 * with a one-second queue for some entry messages and badges for unread content. Events arrive in
 * onDataChanged once roomStartLoad has registered the observers; keys without their own branch go
 * to RoomMessageControl.formatMessage, and messages enter the list through insertMessage.
 * insertMessage runs interceptors, marks mergeable messages and builds a ChatItemModel, then
 * either queues it in mEnterMessage or appends it with addChatMessage. The scroll listener
 * maintains isBottom and scrollState, which decide whether a new item auto-scrolls or raises the
 * toBootom and toRemind badges. A room switch or roomDataLoad clears the queue, the remind list,
 * the adapter and every pending mHandler post.
 */
package com.welnotix.android.widget.live

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.MessageTemplate
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.RecyclerViewAtViewPager2
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.chat.RoomMessageControl
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel
import com.welnotix.android.widget.live.holder.FeedHolderExt
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.util.LinkedList

@NBSInstrumented
class RoomFeedMessageView : RelativeLayout, RoomMessageControl.MessageCallback, OnDataChangeObserver, ControllerProxy {
    /**
     * Evaluated once when the view is built, as a fraction of screen height; for example, a
     * fraction of 0.3 on a 2000 px screen gives 600 px. videoSizeChang applies it in full-screen
     * mode.
     */
    val feedHeight: Int = (DisplayUtils.heightPixels * PropertiesUtils.getFeedHeightPrecent()).toInt()
    /**
     * Fixed height used while a feed game runs; videoSizeChang returns early when the params
     * already have it.
     */
    val FEED_GAME_HEIGHT: Int = 260.dp
    /**
     * Limits requestAnnouncement to one attempt per room; a room switch and roomDataLoad reset it.
     */
    var isRequestAnnouncement = false
    private val TAG = "RoomFeedMessageView"
    private var mRoomMessageControl: RoomMessageControl? = null
    private var mAdapter = FeedAdapter()
    /**
     * Starts true. Every scroll state change clears it, and only an idle stop on the last item or
     * a toBootom click sets it again.
     */
    var isBottom = true
    /**
     * Mirrors the RecyclerView scroll state; 0 equals SCROLL_STATE_IDLE, so isScroll() is true
     * before any scroll.
     */
    var scrollState = 0
    /**
     * Main-thread handler for the enter task, history handling and announcement inserts;
     * removeCallbacksAndMessages(null) on it cancels all of them at once.
     */
    internal var mHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Posted through View.post, so it runs on the view's own handler and has to be removed there
     * separately from mHandler.
     */
    private val hideRemind = Runnable { findViewById<RoundTextView>(R.id.toRemind).visibility = View.GONE }
    /**
     * Messages addressed to the current user that were off screen when added; the toRemind click
     * takes them oldest first.
     */
    private var remindList = LinkedList<ChatItemModel>()
    /**
     * Both flags are reset at the start of every insertMessage; only EnterRoomModel messages can
     * set them.
     */
    var isEnter = false
    /**
     * Last item built for the user's own (or hidden VIP) entry; it is moved below the history when
     * history finishes loading.
     */
    var enterModel: ChatItemModel? = null
    var isMe = false
    private var intercepts = mutableListOf<FeedMessageInterceptor>()
    /**
     * Assigned at the end of init. Each run moves one queued entry into the list and schedules the
     * next run.
     */
    var task: Runnable
    private val mEnterMessage = LinkedList<ChatItemModel>()

    /**
     * When true, entry messages from other users are dropped in insertMessage.
     */
    var isFilterShow = false
    /**
     * Holds the computed top offset when LiveCommonData.isRemoveView() is true, instead of
     * applying it to the layout params.
     */
    var topMargin = 0

    constructor(context: Context) : this(context, null, 0) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Runs after the super constructor, so the property initializers above are already set; task
     * is assigned last.
     */
    init {
        RouterServiceManager.handleMessageService?.addRoomRouter(LiveCommonData.getExtensionType(), this)
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_room_feed_message, this, true)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Leaves 24% of the screen width free on the right; for example, 1080 px gives 259 px
        // after truncation.
        layoutParams.rightMargin = (DisplayUtils.widthPixels * 0.24f).toInt()
        // The new params start with a bottom margin of 0, so this adds exactly the navigation gap.
        if (DisplayUtils.showNavLine) {
            layoutParams.bottomMargin += DisplayUtils.showNavLineGap
            LogUtils.i("showNavLine", "RoomFeedMessageView MarginBottom:" + layoutParams.bottomMargin)
        }
        findViewById<RelativeLayout>(R.id.root).layoutParams = layoutParams
        val recyclerView = findViewById<RecyclerViewAtViewPager2>(R.id.recyclerMessage)
        if (recyclerView != null) {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Lays items out from the bottom, so a short feed sits at the lower edge like a chat.
            linearLayoutManager.stackFromEnd = true
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.setFocusableInTouchMode(false)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.setHasFixedSize(true)
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            (recyclerView.itemAnimator as SimpleItemAnimator).changeDuration = 0
            // Set after the layout manager and animator changes; change animations are off, so
            // rebinding a row does not flash it.
            recyclerView.setAdapter(mAdapter)
        }
        // Receives this view as its MessageCallback.
        mRoomMessageControl = RoomMessageControl(context.applicationContext, this)

        // Colours characters 2 and 3 of the remind label (end index 4 is exclusive); the label
        // text needs at least 4 characters, or setSpan throws.
        val spannableString = SpannableString(findViewById<RoundTextView>(R.id.toRemind).text)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF504d")),
            2, //2.开始索引
            4,  //3.结束索引
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<RoundTextView>(R.id.toRemind).setText(spannableString)
        addOnScrollListener()
        // Does nothing while layoutParams is null, which is the case before a parent adds the
        // view; ISSUE_IS_NEWUSER_ROLE runs it again later.
        changeMarginBottomByRole()

        task = Runnable {
            // An empty queue ends the chain: nothing is added and nothing is rescheduled until
            // startShowEnter receives a new item.
            if (mEnterMessage.size > 0) {
                val pollLast = mEnterMessage.pollLast()
                addChatMessage(pollLast)
                startShowEnter()
            }
        }
    }


    /**
     * Items are added at the head and task takes them from the tail, so they are shown first in,
     * first out. With [B] queued, C makes [C, B], then B and C are shown one second apart. An item
     * reaching an empty queue is shown on the next loop pass. A call with null, as made from task,
     * only schedules the next run.
     */
    private fun startShowEnter(itemModel: ChatItemModel? = null) {
        if (itemModel != null) {
            if (mEnterMessage.isEmpty()) {
                if (mEnterMessage.size > 99) {
                    mEnterMessage.pollFirst()
                }
                mEnterMessage.addLast(itemModel)
                mHandler?.post(task)
                return
            } else {
                mEnterMessage.addFirst(itemModel)
            }
        }
        mHandler?.postDelayed(task, 1000)
    }

    /**
     * Bottom margin is 50dp by default and 88dp when watching someone else's room as a user for
     * whom is72NewUserWhileDay() is true. It applies only under a ConstraintLayout parent, and
     * layoutParams is reassigned only when the value changes.
     */
    private fun changeMarginBottomByRole() {
        layoutParams?.let {
            if (it is ConstraintLayout.LayoutParams) {
                var toInt = DisplayUtils.dp2px(50)
                if (!LiveCommonData.isSelfRoomLive() && UserUtils.is72NewUserWhileDay()) {
                    toInt = DisplayUtils.dp2px(88)
                }
                if (it.bottomMargin != toInt) {
                    it.bottomMargin = toInt
                    layoutParams = it
                }
            }
        }
    }

    /**
     * MessageCallback entry point for all messages. The first interceptor that returns true
     * consumes the message and nothing is shown.
     */
    override fun insertMessage(msg: Any?, insertModule: Int) {
        //拦截器逻辑来自LiveWindowMessageView.cls内容
        for (intercept in intercepts) {
            if (intercept.intercept(msg)) {
                //找到被拦截的消息了，那么就不走下面逻辑了，直接return
                return
            }
        }
        // Logging only; in test mode each known type is written to the log before any filtering
        // below.
        if (EnvironmentUtils.Config.isTestMode()) {
            when (msg) {
                is MessageTemplate -> {
                    LogUtils.i(TAG, "MessageTemplate: $msg.")
                }
                is Message.ReceiveModel -> {
                    LogUtils.i(TAG, "Message.ReceiveModel: $msg")
                }
                is Message.GiftTipString -> {
                    LogUtils.i(TAG, "Message.GiftTipString: $msg")
                }
                is Message.JoinGroupTipString -> {
                    LogUtils.i(TAG, "Message.JoinGroupTipString: $msg")
                }
                is Message.EnterRoomModel -> {
                    LogUtils.i(TAG, "Message.EnterRoomModel: $msg")
                }
                is Message.SendGiftModel -> {
                    LogUtils.i(TAG, "Message.SendGiftModel: $msg")
                }
                is Message.GuardBuyModel -> {
                    LogUtils.i(TAG, "Message.GuardBuyModel: $msg")
                }
                is Message.BroadCastModel -> {
                    LogUtils.i(TAG, "Message.BroadCastModel: $msg")
                }
            }
        }
        isMe = false
        isEnter = false
        // In a feed game, a chat message whose content is contained in feedMergeMsgContent is
        // marked isMerge, so the next message added replaces it in the list.
        if (LiveCommonData.isInFeedGame()) {
            //设置消息聚合
            if (RoomMessageControl.feedMergeMsgContent != null && !RoomMessageControl.feedMergeMsgContent.isEmpty()) {
                if (msg is Message.ReceiveModel) {
                    val content = msg.content
                    msg.isMerge =
                        !TextUtils.isEmpty(content) && RoomMessageControl.feedMergeMsgContent.contains(
                            content
                        )
                }
            }
        }
        if (msg is Message.EnterRoomModel) {
            val enterInfo = msg.data
            // A user id of 0 or less never counts as a match, so a signed-out viewer is never isMe
            // through the id check.
            isMe = enterInfo.id == UserUtils.userId && UserUtils.userId > 0
            if (enterInfo.vipHidingFlag == 1) {
                isMe = true
            }
            // The filter is checked before the level test, so hidden entries from others never
            // reach the queue.
            if (isFilterShow && !isMe) {
                return
            }
            // A missing pay level becomes -1, which matches neither level. LEVEL_1 entries from
            // others and LEVEL_2 entries from anyone are queued and marked mergeable; for example,
            // your own LEVEL_1 entry is appended at once.
            val level = msg.data.payLevel?.level ?: -1
            if ((!isMe && level == PayLevelType.LEVEL_1.level) || level == PayLevelType.LEVEL_2.level) {
                isEnter = true
                msg.isMerge = true
            }
        }
        val item = ChatItemModel()
        // If no builders come back, the message is dropped before enterModel or the list is
        // touched.
        val builders = mRoomMessageControl?.getBuilders(msg) ?: return
        item.messageObject = msg
        item.setBuilders(builders)
        if (isMe) {
            enterModel = item
        }
        if (isEnter) {
            startShowEnter(item)
        } else {
            addChatMessage(item, insertModule)
        }
    }

    /**
     * Queues a reminder only for a live (insertModule 0) chat message addressed to the current
     * user with isRemind set, when the list holds more than 10 items and the item is not shown. In
     * that case toRemind replaces the toBootom badge.
     */
    private fun checkIsAddRemindList(itemRoot: ChatItemModel, insertModule: Int) {
        val obj = itemRoot.messageObject
        if (insertModule == 0 && obj is Message.ReceiveModel) {
            val model = obj
            if (model.to != null && model.to.id == UserUtils.userId && model.to.isRemind && mAdapter.getItemCount() > 10 && !itemRoot.isShow()) {
                //不在显示范围内
                remindList.add(itemRoot)
                findViewById<RoundTextView>(R.id.toRemind).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
            }
        }
    }

    /**
     * A mergeable entry or chat message at the end of the list is removed before the new item is
     * added, so such messages take one slot that the next arrival replaces. For example, a merged
     * entry of X followed by Y's chat leaves only Y's chat.
     */
    private fun addChatMessage(itemModel: ChatItemModel, insertModule: Int = 0) {
        if (mAdapter.getItemCount() > 0) {
            val itemRoot = mAdapter.getLastMsg()
            val obj = itemRoot.messageObject
            if (obj != null) {
                if (obj is Message.EnterRoomModel) {
                    if (obj.isMerge) {
                        mAdapter.remove(itemRoot)
                    }
                } else if (obj is Message.ReceiveModel) {
                    if (obj.isMerge) {
                        mAdapter.remove(itemRoot)
                    }
                }
            }
        }
        mAdapter.insetData(itemModel)
        // Auto-scrolls only when the user was at the bottom and the list is idle. Otherwise, with
        // more than 10 items, the toBootom badge appears. Both paths then check for a reminder.
        if (isBottom && isScroll()) {
            scrollVerticallyToPosition()
        } else if (mAdapter.getItemCount() > 10) {
            findViewById<RoundTextView>(R.id.toBootom).visibility = View.VISIBLE
            checkIsAddRemindList(itemModel, insertModule)
            return
        }
        checkIsAddRemindList(itemModel, insertModule)
    }

    /**
     * Defaults to the adapter's last position; it does nothing unless the layout manager is a
     * LinearLayoutManager.
     */
    fun scrollVerticallyToPosition(index: Int = mAdapter.lastPosition()) {
        findViewById<RecyclerViewAtViewPager2>(R.id.recyclerMessage)?.layoutManager?.let {
            if (it is LinearLayoutManager) {
                it.scrollToPositionWithOffset(index, 0)
            }
        }
    }

    /**
     * Chooses one of three layouts. In a feed game it uses the fixed game height. In full screen
     * it uses feedHeight. Otherwise the feed sits under the video, for example 600 + 120 + dp(8),
     * which is 24 at density 3, giving 744 px. The early returns skip rewriting a height that
     * already matches.
     */
    fun videoSizeChang(screen: Screen, height: Int, titleViewHeight: Int) {
        LogUtils.i(TAG, "videoSizeChang:" + screen + "  " + height + "   " + titleViewHeight)
        val params =
            layoutParams as? ConstraintLayout.LayoutParams
        if (LiveCommonData.isInFeedGame()) {
            LogUtils.i(
                TAG,
                "videoSizeChang:LiveCommonData.isInFeedGame():" + LiveCommonData.isInFeedGame() + "  " + params?.height + "   "
            )
            if (params != null && params.height == FEED_GAME_HEIGHT) {
                return
            }
            params?.height = FEED_GAME_HEIGHT
        } else if (screen == Screen.SCREEN_FULL) {
            LogUtils.i(TAG, "videoSizeChang:SCREEN_FULL: " + params?.height + "   ")
            if (params != null && params.height == feedHeight) {
                return
            }
            params?.height = feedHeight
        } else {
            val top =
                height + titleViewHeight + DisplayUtils.dp2px(8)
            // With isRemoveView the offset is only stored in topMargin and not applied here.
            if (LiveCommonData.isRemoveView()) {
                topMargin = top
            } else {
                setMessageViewTopMargin(top)
            }
            LogUtils.i(TAG, "videoSizeChang:setMessageViewTopMargin: LiveCommonData.isRemoveView():" + LiveCommonData.isRemoveView() + "   top:" + top + "   ")
        }
    }

    /**
     * Acts only under a ConstraintLayout parent: it lets the feed fill the height below the given
     * top offset.
     */
    private fun setMessageViewTopMargin(top: Int) {
        (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            height = ConstraintLayout.LayoutParams.MATCH_PARENT
        }

        (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Inside apply the params are the innermost receiver, so this sets the params'
            // topMargin and not the view's own topMargin property.
            topMargin = top
        }
    }

    /**
     * Called from roomStartLoad. The calls chain because addObserver returns the notification
     * object. roomStopLoad and ISSUE_ROOM_ONDESTORY unregister all of these keys at once.
     */
    private fun initNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY, this)
            .addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
            .addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, this)
            .addObserver(IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY, this)
            .addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this)
            .addObserver(IssueKey.ISSUE_GET_HISTORY_LIST_SUCCESS, this)
            .addObserver(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this)
            .addObserver(IssueKey.IM_SHARE_AWARDS_MSG, this)
            .addObserver(IssueKey.SLOT_WIN_ROOM, this)
            .addObserver(IssueKey.SHOOT_WIN_ROOM, this)
            .addObserver(IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY, this)
            .addObserver(IssueKey.ISSUE_SPOOF_VIEW, this)
            .addObserver(IssueKey.MESSAGE_TEMPLATE, this)
            .addObserver(IssueKey.RECOVER_SHUT_UP, this)
            .addObserver(IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP, this)
            .addObserver(IssueKey.FORCE_KISS_ING_MESSAGE, this)
            .addObserver(IssueKey.MESSAGE_PARSE_ADD_ADMIN, this)
            .addObserver(IssueKey.MESSAGE_PARSE_DEL_ADMIN, this)
            .addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, this)
            .addObserver(IssueKey.ISSUE_GIFT_MESSAGE, this)
            .addObserver(IssueKey.WEB_SOCKET_RECONNECT, this)
            .addObserver(IssueKey.SHUTUP_ROOM_MESSAGE, this)
            .addObserver(IssueKey.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE, this)
            .addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
            .addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
            .addObserver(IssueKey.INPUT_METHOD_OPENED, this)
            .addObserver(IssueKey.PUBLIC_MESSAGE_REMIND, this)
            .addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
            .addObserver(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, this)
            .addObserver(IssueKey.ISSUE_NOTICE_RECOMM, this)
            .addObserver(IssueKey.ISSUE_MOBILE_SOCKET_CONNECT_SUCCESS, this)
            .addObserver(IssueKey.ISSUE_STAR_LIVE_ON_TIPS, this) //提醒
            .addObserver(IssueKey.ISSUE_IS_NEWUSER_ROLE, this)
            .addObserver(IssueKey.ISSUE_FEED_EFFECT_NOTIFY, this)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            // Posted to the main thread. The user's own entry is removed and appended again so it
            // sits below the loaded history, and announcements follow.
            IssueKey.ISSUE_GET_HISTORY_LIST_SUCCESS -> {
                mHandler?.post {
                    LogUtils.d(TAG, "start add history")
                    enterModel?.let {
                        mAdapter.remove(it)
                        addChatMessage(it)
                        LogUtils.d(TAG, "add history success")
                    }
                    requestAnnouncement()
                }
            }
            // Same reset as roomDataLoad, except the interceptors are kept.
            IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM -> {
                // 切换房间,清除数据
                isRequestAnnouncement = false
                mHandler?.removeCallbacksAndMessages(null)
                mEnterMessage.clear()
                remindList.clear()
                mAdapter.clear()
                findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
                findViewById<RoundTextView>(R.id.toRemind).visibility = View.GONE
            }

            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                DataChangeNotification.getInstance().removeObserver(this)
                mHandler?.removeCallbacksAndMessages(null)
                // This class's handler is cleared, and its remind-hide post on the View's handler.
                handler?.removeCallbacks(hideRemind)
            }

            // Re-broadcasts the user as INPUT_METHOD_OPENED. This view also observes that key, and
            // there it falls to the else branch.
            IssueKey.PUBLIC_MESSAGE_REMIND -> {
                if (value is ChatUserInfo) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED, value)
                }
            }

            IssueKey.ADD_FOLLOWING_SUCCESS -> {
                // Rebinds every row so rows that depend on follow state refresh.
                mAdapter.notifyDataSetChanged()
            }

            // A live room asks for history first, and its success event then requests
            // announcements; a room that is not live requests them directly.
            IssueKey.ISSUE_MOBILE_SOCKET_CONNECT_SUCCESS -> {
                if (LiveCommonData.getIsLive()) {
                    MessageSendUtils.sendGetHistoryMsg()
                } else {
                    requestAnnouncement()
                }
            }

            IssueKey.ISSUE_IS_NEWUSER_ROLE -> changeMarginBottomByRole()
            IssueKey.ISSUE_FEED_EFFECT_NOTIFY -> {
                mAdapter.notifyDataSetChanged()
            }

            else -> {
                // Every other registered key is handed to RoomMessageControl to turn into
                // messages.
                mRoomMessageControl?.formatMessage(key, value)
            }
        }
    }

    private fun addOnScrollListener() {
        findViewById<RecyclerViewAtViewPager2>(R.id.recyclerMessage).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Cached on each scroll because onScrollStateChanged needs it and does not compute it
            // itself.
            private var lastCompletelyVisibleItemPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                recyclerView.layoutManager?.let {
                    if (it is LinearLayoutManager) {
                        lastCompletelyVisibleItemPosition =
                            it.findLastCompletelyVisibleItemPosition();
                    }
                }
            }

            // Returns the largest entry by a linear scan; it expects at least one element, since
            // it reads index 0 first.
            private fun getMaxPosition(lastPositions: IntArray): Int {
                var maxPosition = lastPositions[0]
                val lastPositionsSize = lastPositions.size
                for (i in 1 until lastPositionsSize) {
                    if (lastPositions[i] > maxPosition) {
                        maxPosition = lastPositions[i]
                    }
                }
                return maxPosition
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                this@RoomFeedMessageView.scrollState = newState
                // Any state change, including the start of a drag, leaves the bottom. For example,
                // with 30 items, an idle stop with item 29 fully visible sets isBottom back to
                // true.
                this@RoomFeedMessageView.isBottom = false
                // Non-null because init sets a layout manager before this listener is added.
                val layoutManager = recyclerView.layoutManager!!
                val childCount = layoutManager.childCount
                val itemCount = layoutManager.itemCount
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动已停止
                    val lastVisibleItemPosition = lastCompletelyVisibleItemPosition //获取可见的最后一个item的位置
                    if (childCount > 0 && lastVisibleItemPosition >= itemCount - 1) {
                        // 在最底部并且停止滑动了
                        findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
                        this@RoomFeedMessageView.isBottom = true
                        // Hides the remind badge once the user rests at the bottom; the reminder
                        // list itself is kept.
                        this@RoomFeedMessageView.post(hideRemind)
                    }
                }
            }
        })
        findViewById<RoundTextView>(R.id.toBootom).setOnClickListener {
            scrollVerticallyToPosition()
            findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
            // Matches what an idle stop at the bottom would set, so the next message auto-scrolls
            // again.
            isBottom = true
            scrollState = RecyclerView.SCROLL_STATE_IDLE
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin("A087b058")
        }

        findViewById<RoundTextView>(R.id.toRemind).setOnClickListener {
            // Takes the oldest reminder. find is -1 once the item has left the adapter, for
            // example when a merge removes it; then no scroll happens, but the list is still
            // checked. The click is tracked even when the list is empty.
            val pop = remindList.poll()
            pop?.let {
                val find = mAdapter.findIndex(it)
                LogUtils.d(TAG, "滑动位置 index${find}")
                if (find == -1) {
                    checkRemindShow()
                } else {
                    scrollVerticallyToPosition(find)
                    checkRemindShow()
                }
            }
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin("A087b013")
        }
    }

    private fun checkRemindShow() {
        if (remindList.size <= 0) {
            findViewById<RoundTextView>(R.id.toRemind).visibility = View.GONE
        }
    }

    /**
     * True only when the list is not being dragged or settling.
     */
    private fun isScroll(): Boolean {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE
    }


    /**
     * The flag is set before the new-user check, so users for whom is72NewUserWhileDay() is true
     * never request and never retry for this room.
     */
    private fun requestAnnouncement() {
        if (isRequestAnnouncement) {
            return
        }
        isRequestAnnouncement = true
        if (UserUtils.is72NewUserWhileDay()) {
            return
        }
        val roomId = LiveCommonData.getRoomId()
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite(),
            ApiV2Service::class.java
        )
            .informs(roomId)
            .enqueue(object : RequestCallback<RoomAnnouncementResult> {
                override fun onRequestSuccess(result: RoomAnnouncementResult?) {
                    // Drops a response that arrives after the user has switched rooms.
                    if (roomId != LiveCommonData.getRoomId()) {
                        return
                    }
                    val curTime = System.currentTimeMillis()
                    result?.items?.forEach {
                        // Skips items that have not started. An end_time from 1 up to now means
                        // expired; 0 means no end. For example, with now 1000, end 0 or 1000 is
                        // kept and end 999 is skipped.
                        if (curTime < it.begin_time) {
                            return@forEach
                        }
                        if (it.end_time in 1 until curTime) {
                            return@forEach
                        }
                        var starStartLevel = 0L
                        var starEndLevel = Long.MAX_VALUE
                        // Level bounds apply only when the upper value is positive; both raw
                        // values are first converted through LevelUtils. Otherwise every level
                        // from 0 to Long.MAX_VALUE matches.
                        if (it.room_level_up > 0L) {
                            starStartLevel = LevelUtils.getStarLevelInfo(it.room_level_down).level
                            starEndLevel = LevelUtils.getStarLevelInfo(it.room_level_up).level
                        }
                        //检查明星等级是否满足
                        val starLevel = LiveCommonData.getStarLevel()
                        if (starLevel !in starStartLevel..starEndLevel) {
                            return@forEach
                        }

                        var userStartLevel = 0L
                        var userEndLevel = Long.MAX_VALUE
                        if (it.user_level_up > 0L) {
                            userStartLevel = LevelUtils.getUserLevelInfo(it.user_level_down).level
                            userEndLevel = LevelUtils.getUserLevelInfo(it.user_level_up).level
                        }

                        //检查用户等级是否满足
                        val userLevel = UserUtils.getUserLevel()
                        if (userLevel !in userStartLevel..userEndLevel) {
                            return@forEach
                        }
                        // Each matching item is inserted on the main thread as a live message
                        // (insertModule 0), so it goes through interceptors and reminders like
                        // chat.
                        mHandler?.post {
                            insertMessage(it, 0)
                        }
                    }

                }

                // Failures are ignored, and because the flag stays set, there is no retry for this
                // room.
                override fun onRequestFailure(result: RoomAnnouncementResult?) {

                }
            })
    }

    /**
     * Replaces the root's params entirely, so the right and bottom margins set in init are
     * dropped.
     */
    fun setFeedWidth(width: Int) {
        val layoutParams = RelativeLayout.LayoutParams(
            width,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        findViewById<RelativeLayout>(R.id.root).layoutParams = layoutParams
    }

    override fun roomStartLoad() {
        initNotification()
    }

    /**
     * Registers a holder extension for an adapter view type; it is keyed by type.
     */
    fun addAdapterExt(type: Int, ext: FeedHolderExt) {
        mAdapter.typeMap.put(type, ext)
    }

    /**
     * Interceptors run in the order they were added; roomDataLoad removes all of them.
     */
    fun addMessageIntercepter(intercepter: FeedMessageInterceptor) {
        intercepts.add(intercepter)
    }

    fun removeMessageIntercepter(intercepter: FeedMessageInterceptor) {
        intercepts.remove(intercepter)
    }

    /**
     * refresh is not read. The reset matches a room switch and also removes every interceptor, so
     * callers must add them again after each load.
     */
    override fun roomDataLoad(refresh: Boolean) {
        isRequestAnnouncement = false
        mHandler?.removeCallbacksAndMessages(null)
        mEnterMessage.clear()
        remindList.clear()
        mAdapter.clear()
        findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
        findViewById<RoundTextView>(R.id.toRemind).visibility = View.GONE
        intercepts.clear()
    }

    /**
     * Cancels pending main-thread work and unregisters from every key; a pending hideRemind post
     * is left in place.
     */
    override fun roomStopLoad() {
        mHandler?.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Cancels both handlers' pending work but keeps the observers registered.
     */
    override fun roomDestoryLoad() {
        mHandler?.removeCallbacksAndMessages(null)
        handler?.removeCallbacks(hideRemind)
    }
}

/*
 * Displays a live room's chat feed as a bottom-anchored recycler list and keeps separate message
 * lists for the whole room and for each private conversation. Events from DataChangeNotification
 * reach onDataChanged, which hands them to RoomMessageControl; the control calls back into
 * addMessage with each formatted message and a level. Once the user drags the list, new messages
 * go into pending lists keyed by tab until the list is near the bottom again. The scroll listener
 * or flushCacheMessages then moves them into the shown list. Observers register on attach and are
 * removed on detach, which also drops any delayed handler work.
 */
package com.welnotix.android.widget.live.chat

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.PropertiesAPI
import com.welnotix.android.cloudapi.data.FollowStarMessage
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.Utils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel
import com.welnotix.android.widget.refresh.UltimateRecyclerView

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

class RoomMessageListView(
    private val mContext: Context,
    attrs: AttributeSet?
) : UltimateRecyclerView(mContext, attrs), OnDataChangeObserver {

    private val logTag = "RoomMessageListView"
    /**
     * Index of the last item in the current tab; the scroll listener compares it with the last
     * fully visible position to decide whether the user is back at the bottom.
     */
    private var lastItemIndex: Int = 0
    private val maxMessageCount = 99

    /**
     * Whole-room list, handed to the adapter in init; trimming or adding here changes what the
     * adapter shows once refreshMessages runs.
     */
    private val messages: MutableList<ChatItemModel> = ArrayList()
    private val messageAdapter: RoomMessageListAdapter
    private val chatLayoutManager: LinearLayoutManager
    private var messageControl: RoomMessageControl? = null
    /**
     * Per-conversation lists keyed by resolveConversationId; LinkedHashMap keeps the order in
     * which conversations first appeared.
     */
    private val userMessages: MutableMap<String, ArrayList<ChatItemModel>> = LinkedHashMap()
    /**
     * Messages held back while the user is scrolled away, keyed "0" for the whole-room tab or by
     * conversation id.
     */
    private val pendingMessages: MutableMap<String, ArrayList<ChatItemModel>> = LinkedHashMap()
    private var messageType: Int = 0// chat message type
    private var stickToBottom = true  // whether auto-scroll to bottom
    /**
     * True from a drag until the list settles within two items of the end; while true, addMessage
     * only fills pendingMessages.
     */
    private var cachingEnabled = false
    private var paused = false
    private var cacheCallBack: CacheMessageCallBack? = null
    private var allowTrim = true

    var lastRoomId: Long = 0

    private val flushMessageWhat = 0x1
    private val followStarWhat = 0x2

    /**
     * Handler() binds to the Looper of the thread that builds the view, so both message codes are
     * handled on that thread.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: android.os.Message) {
            when (msg.what) {
                flushMessageWhat -> flushCacheMessages(false)
                // Follow status is checked again when the delayed message fires, so a user who
                // followed the star during the delay gets no prompt.
                followStarWhat -> if (!FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
                    messageControl?.formatMessage(
                        IssueKey.ISSUE_FOLLOW_STAR_MESSAGE,
                        followStarStr
                    )
                }
                else -> {
                }
            }
        }
    }

    val followStarStr: FollowStarMessage
        get() {
            // An empty cached string or JSON that fails to parse both end as null, so callers
            // always get at least a default FollowStarMessage.
            val message = try {
                val json = FlintCache.get(PropertiesAPI.FOLLOW_STAR_MSG, "")
                if (json.isNotEmpty())
                    JSONUtils.fromJsonString(json, FollowStarMessage::class.java)
                else
                    null
            } catch (e: Exception) {
                null
            }
            return message ?: FollowStarMessage()
        }

    /**
     * Adapter value used as the key of the current tab: 0 means the whole room, anything else a
     * conversation id.
     */
    val tabId: String
        get() = messageAdapter.getLastUpdateTime().toString()

    companion object {
        @JvmField
        var displayMode: Int = 0// 显示模式 , 0 全房间， 1 悄悄话

        @JvmField
        var autoScrollEnabled: Boolean = true  //自动滚动
    }

    /**
     * The companion fields are shared by every instance, so building a new view resets displayMode
     * and autoScrollEnabled for all of them.
     */
    init {
        setHasFixedSize(false)
        setRecylerViewBackgroundColor(resources.getColor(R.color.transparent))
        // The inner RecyclerView is set up when UltimateRecyclerView is built.
        mRecyclerView.overScrollMode = View.OVER_SCROLL_ALWAYS
        chatLayoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        // stackFromEnd anchors items to the bottom, so a short feed sits against the input area
        // instead of the top.
        chatLayoutManager.stackFromEnd = true
        layoutManager = chatLayoutManager
        // The control sends formatted messages back through addMessage, so every incoming event
        // ends up on the same routing path.
        messageControl = RoomMessageControl(
            mContext.applicationContext,
            { msg, level -> addMessage(msg, level) })
        messageAdapter = RoomMessageListAdapter(mContext)
        messageAdapter.apply {
            setChatItems(messages)
            // The adapter can ask the control to rebuild an item's display texts from its message
            // object.
            setUpdateCallback { msg -> messageControl?.getBuilders(msg) }
        }
        setAdapter(messageAdapter)

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        stickToBottom = false
                        cachingEnabled = true
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val visibleItemPosition =
                            chatLayoutManager.findLastCompletelyVisibleItemPosition()
                        LogUtils.d(
                            logTag,
                            "mLastItemIndex $lastItemIndex  visibleItemPosition:$visibleItemPosition"
                        )
                        // Near-bottom test: with lastItemIndex 40 and last fully visible 39, the
                        // difference is 1, so caching stops.
                        if (lastItemIndex - visibleItemPosition < 2) {
                            cachingEnabled = false
                            if (getPendingList(
                                    messageAdapter.getLastUpdateTime().toString()
                                ).size > 0
                            ) {
                                // The 100 ms delay lets the settle finish before the flush;
                                // flushCacheMessages(false) neither trims nor scrolls.
                                uiHandler.sendEmptyMessageDelayed(flushMessageWhat, 100)
                            } else {
                                stickToBottom = true
                                allowTrim = true
                                // -1 tells the callback that nothing is pending and the list is
                                // following new messages again.
                                cacheCallBack?.onCacheSizeChanged(-1)
                            }
                        }
                    }
                }
            }
        })

        RoomMessageListView.displayMode = 0
        RoomMessageListView.autoScrollEnabled = true
        lastItemIndex = 0

        setEmptyView(
            R.layout.empty_transparent,
            UltimateRecyclerView.EMPTY_CLEAR_ALL,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
        )
    }

    private fun storeUserMessage(chatItemModel: ChatItemModel, msg: Any?) {
        chatItemModel.getMessageObject()
        // Appends to the conversation list and tells the callback whether the current user sent
        // the message.
        val userId = resolveConversationId(msg)
        val list = getUserList(userId)
        list?.add(chatItemModel)
        cacheCallBack?.onCacheMessageAdded(userId, isSentByMe(msg))
    }

    /**
     * Before a new enter-room notice is added, the previous one is dropped if it is the last item
     * and comes from a user with spend level 3 or lower, no mount or guard card, and hiding flag
     * not 1, so such notices replace each other. On an empty list the index -1 throws, and the
     * exception is swallowed.
     */
    private fun removeLowLevelEnterMessage() {
        try {
            val msgItem = messages[messages.size - 1]
            val msg = msgItem.getMessageObject()
            if (msg is Message.EnterRoomModel) {
                val enterRoomMessage = msg.data
                val spendLevel =
                    LevelUtils.getUserLevelInfo(enterRoomMessage.spend).level
                // A guard with a positive card id counts that card as the mount.
                val mountId =
                    if (enterRoomMessage.isGuard && enterRoomMessage.guardCardId > 0) enterRoomMessage.guardCardId else enterRoomMessage.mountId
                val vipHidingFlag = enterRoomMessage.vipHidingFlag
                val notHiding = vipHidingFlag != 1
                if (spendLevel <= 3 && mountId == 0L && notHiding) {
                    messages.removeAt(messages.size - 1)
                }
            }
        } catch (_: Exception) {
        }
    }

    private fun isSentByMe(msg: Any?): Boolean {
        return msg is Message.ReceiveModel && msg.from.id == UserUtils.userId
    }

    /**
     * Falls back to the room id. For a private message the key is the other party: from 7 to me
     * gives "7", from me to 9 gives "9", and between two other users the room id.
     */
    private fun resolveConversationId(msg: Any?): String {
        var userIdStr = LiveCommonData.getRoomId().toString()
        if (msg != null && msg is Message.ReceiveModel) {
            if (msg.to != null) {
                val userId = UserUtils.userId
                if (msg.to.id == userId) {
                    userIdStr = msg.from.id.toString()
                }
                if (msg.from.id == userId) {
                    userIdStr = msg.to.id.toString()
                }
            }
        }
        return userIdStr
    }

    /**
     * Display modes other than 0 and 1 leave lastItemIndex unchanged.
     */
    private fun updateLastItemIndex(userId: String) {
        if (displayMode == 0) {
            lastItemIndex = messages.size - 1
        } else if (displayMode == 1) {
            lastItemIndex = getUserList(userId)?.size!! - 1
        }
    }

    /**
     * Creates and stores an empty list on first use, so callers can add to the result directly.
     */
    private fun getPendingList(userId: String): ArrayList<ChatItemModel> {
        var list = pendingMessages[userId]
        if (list == null) {
            list = ArrayList()
            pendingMessages[userId] = list
        }
        return list
    }

    private fun getUserList(userId: String): ArrayList<ChatItemModel>? {
        var list = userMessages[userId]
        if (list == null) {
            list = ArrayList()
            userMessages[userId] = list
        }
        return list
    }

    /**
     * Moves the cached messages of the current tab into the shown list.
     *
     * @param forceFlush whether to trim the list and scroll to the bottom
     */
    fun flushCacheMessages(forceFlush: Boolean) {
        LogUtils.d(logTag, "addCacheMessage  isScrollTobottom:" + forceFlush + " add size + " + pendingMessages.size)
        // Only the current tab's pending list is flushed; other tabs keep theirs until they are
        // shown.
        val userId = messageAdapter.getLastUpdateTime()
        val list = getPendingList(userId.toString())
        if (userId == 0L) {
            messages.addAll(list)
        } else {
            getUserList(userId.toString())?.addAll(list)
        }
        list.clear()
        if (forceFlush) {
            // Drops the oldest entries so 99 remain: with 130 messages, indices 0 to 30 are
            // cleared.
            if (messages.size > maxMessageCount) {
                val subMessages = messages.subList(0, messages.size - maxMessageCount)
                subMessages.clear()
            }
            allowTrim = true
            stickToBottom = true
            cachingEnabled = false
        }
        updateLastItemIndex(userId.toString())
        refreshMessages()
        // Posted after refreshMessages, so the scroll runs after the adapter has been notified.
        if (forceFlush) {
            scrollToIndexDeferred(lastItemIndex)
        }
    }

    /**
     * add a chat message
     *
     * @param message chat message model
     */
    @JvmOverloads
    fun addMessage(message: Any?, level: Int = 0) {
        // Messages that arrive while paused are dropped, not queued.
        if (message == null || paused) {
            return
        }

        val chatItemModel = ChatItemModel()
        chatItemModel.setItemType(messageType)

        // When the control builds no display texts, the message is dropped and nothing is stored.
        val showTexts = messageControl?.getBuilders(message) ?: return
        chatItemModel.setMessageObject(message)
        chatItemModel.setBuilders(showTexts)
        if (cachingEnabled) {
            // Level 0 messages are pended under "0", the key of the whole-room tab, except private
            // messages with a non-remind target. Those and other levels are pended under the
            // conversation id, so each tab flushes only its own messages.
            val userId = if (level == 0 && !(message is Message.ReceiveModel && message.to != null && !message.to.isRemind)) "0" else resolveConversationId(message)
            val list = getPendingList(userId)
            // The cap allows 100 entries: at 100 the oldest is removed before the new one is
            // added.
            if (list.size > maxMessageCount) {
                list?.removeAt(0)
            }
            list.add(chatItemModel)
            // In whole-room mode only messages pended under a conversation key are reported as new
            // private messages.
            if (displayMode == 0 && !TextUtils.equals(userId, "0")) {
                cacheCallBack?.onCacheMessageAdded(userId, isSentByMe(message))
            }
            cacheCallBack?.onCacheSizeChanged(list.size)
        } else {
            // Removes one oldest item per call, even when the new message goes to a conversation
            // list, so the whole-room list stays near 51 items.
            if (allowTrim && messages.size > 50) {
                messages.removeAt(0)
            }
            if (level == 0) {
                if (message is Message.EnterRoomModel) {
                    removeLowLevelEnterMessage()
                }
                if (message is Message.ReceiveModel) {
                    if (message.to != null && !message.to.isRemind) {
                        storeUserMessage(chatItemModel, message)
                    } else {
                        messages.add(chatItemModel)
                    }
                } else {
                    messages.add(chatItemModel)
                }
            } else if (level == 1) {
                storeUserMessage(chatItemModel, message)
            }
            refreshMessages()
            // Updated after the message is stored so the index includes it; the scroll below is
            // posted and runs after the queued refresh.
            updateLastItemIndex(resolveConversationId(message))
            if (stickToBottom) {
                scrollToIndexDeferred(lastItemIndex)
            }
        }
    }

    fun refreshMessages() {
        // Posted so the adapter is notified on the UI thread after the current changes to the
        // lists are finished.
        post { Utils.adapterBynotifyDataSetChanged(messageAdapter) }
    }

    fun setCacheMessageCallBack(callBack: CacheMessageCallBack?) {
        this.cacheCallBack = callBack
    }

    fun scrollToIndexDeferred(index: Int) {
        post { scrollToPosition(index) }
    }

    /**
     * Replaces a conversation's list with its history; each item gets type -1 and only its message
     * object.
     */
    fun loadHistoryMessages(messageHistoryList: ArrayList<Message.ReceiveModel>, userId: String) {
        var list = getUserList(userId)
        if (list == null) {
            list = ArrayList(maxMessageCount)
            userMessages[userId] = list
        } else {
            list!!.clear()
        }
        for (model in messageHistoryList) {
            val message = ChatItemModel()
            message.setItemType(-1)
            message.setMessageObject(model)
            list!!.add(message)
        }
        updateLastItemIndex(userId)
        // Set from this list whatever the display mode: 12 history items give index 11, and an
        // empty history gives -1.
        lastItemIndex = list!!.size - 1

        refreshMessages()
        scrollToIndexDeferred(lastItemIndex)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every key registered here is sent to messageControl.formatMessage, except
        // REQUEST_LIVE_STAR_INFO_SUCCESS, which onDataChanged handles separately.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_SHARE_AWARDS_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.SLOT_WIN_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.SHOOT_WIN_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SPOOF_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_TEMPLATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.RECOVER_SHUT_UP, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.FORCE_KISS_ING_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_ADD_ADMIN, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_DEL_ADMIN, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.WEB_SOCKET_RECONNECT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.SHUTUP_ROOM_MESSAGE, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE, this)
    }

    override fun onDataChanged(issue: IssueKey, value: Any?) {
        if (paused) {
            return
        }
        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS == issue) {
            // Star info only produces a welcome message when the control has that flag set.
            // Outside GM rooms, a user not following the star is also sent a follow prompt 30
            // seconds later.
            if (messageControl!!.mShowStarWelcomeMsg) {
                val star = LiveCommonData.getStarInfoResult().getData()
                messageControl?.formatMessage(issue, star)
                if (!FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())
                    && !LiveCommonData.isGMRoom()
                ) {
                    uiHandler.sendEmptyMessageDelayed(followStarWhat, 30000)
                }
            }
        } else {
            messageControl?.formatMessage(issue, value)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
        // Clears any queued flush or follow prompt so none runs after the view leaves the window.
        uiHandler.removeCallbacksAndMessages(null)
    }

    interface CacheMessageCallBack {
        fun onCacheMessageAdded(userId: String, isSelfMessage: Boolean)
        /**
         * Receives the size of the pending list just added to, or -1 once the user is back at the
         * bottom with nothing pending.
         */
        fun onCacheSizeChanged(count: Int)
    }

}

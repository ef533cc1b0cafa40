/*
 * RoomFeedView shows a room's message feed in a RecyclerView and turns socket messages and bus
 * events into rows. While attached it is registered with SocketManager as a parser, and it
 * observes two LiveEventBus keys. Incoming objects are looked up by runtime class in msgConvert,
 * which yields a FeedData, and inserted into FeedAdapter. After each insert it either scrolls to
 * the newest row or shows the tvAit label. View holders, converters and the holderCheck hook are
 * set up in init, before any data can arrive, and everything is released again on detach.
 */
package com.valmenix.room.widget.feed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.live.data.CommonFeedNotifyParseData
import com.valmenix.live.data.GiftNotifyModel
import com.valmenix.room.R
import com.valmenix.room.widget.feed.data.ANNOUNCEMENT
import com.valmenix.room.widget.feed.data.COMMON_FEED_NOTIFY
import com.valmenix.room.widget.feed.data.FeedData
import com.valmenix.room.widget.feed.data.GIFT
import com.valmenix.room.widget.feed.data.RoomChangeData
import com.valmenix.room.widget.feed.data.TEXT
import com.valmenix.room.widget.feed.holder.AnnouncementViewHolder
import com.valmenix.room.widget.feed.holder.FeedHolderCreater
import com.valmenix.room.widget.feed.holder.GiftViewHolder
import com.valmenix.room.widget.feed.utils.CommonFeedNotifyMessageConvert
import com.valmenix.room.widget.feed.utils.FeedMessageConvert
import com.valmenix.room.widget.feed.utils.FeedMessageInterceptor
import com.valmenix.room.widget.feed.utils.GiftMessageConvert
import com.valmenix.room.widget.feed.utils.RoomChangeMessageConvert
import com.valmenix.room.widget.feed.utils.TemplateMessageConvert
import com.valmenix.room.widget.feed.utils.TextMessageConvert
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.getData
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.inflate
import com.welnotix.android.utils.ext.isVisible
import com.welnotix.android.utils.ext.logi
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.socket.SocketManager
import com.welnotix.android.utils.socket.data.BoardCastMessageModel
import com.welnotix.android.utils.socket.data.ReceiveModel
import com.welnotix.android.widget.RecyclerViewAtViewPager2

import org.json.JSONObject

/**
 * 房间公共Feed
 */
class RoomFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs), SocketEventParser {

    /**
     * Mode values carried by the "UPADTE_FEED_HEIGHT" event and matched in updateFeedHeight; any
     * other value is ignored.
     */
    companion object {
        //直播 模式-普通直播
        val FEED_MODE_NORMAL_LIVE = 0

        //直播 模式-多房间
        val FEED_MODE_MULTI_ROOM = 1
    }

    private val TAG = "RoomFeedView"

    /**
     * Consulted first in eventParser; when it returns true the message is dropped and still
     * reported as handled.
     */
    private var feedMessageInterceptor: FeedMessageInterceptor? = null

    private val mAdapter: FeedAdapter = FeedAdapter()

    /**
     * The setter calls the new callback at once with the adapter's typeMap, so a caller can add or
     * replace holder creators keyed by view type after the defaults exist.
     */
    var holderCheck: (map: MutableMap<Int, FeedHolderCreater>) -> Unit = {}
        set(value) {
            field = value
            value.invoke(mAdapter.typeMap)
        }

    /**
     * 消息转换
     */
    private val msgConvert: MutableMap<Class<*>, FeedMessageConvert> = mutableMapOf()

    /**
     * Runs only hideTask; all of its callbacks are removed on detach.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private val linearLayoutManager = LinearLayoutManager(
        context,
        LinearLayoutManager.VERTICAL,
        false
    )

    /**
     * Bus payloads take the same converter path as socket messages, so a payload class without a
     * converter yields a null item.
     */
    private val insertObserver = Observer<Any> { insertDataToCover(it) }
    /**
     * Both branches cast layoutParams to ConstraintLayout.LayoutParams, so this view must sit
     * directly in a ConstraintLayout. Multi-room mode first sets height 0, which ConstraintLayout
     * treats as match-constraint, and pins the top below layoutMulti.
     */
    private val updateFeedHeight = Observer<Int> {
        it?.let {
            when (it) {
                FEED_MODE_NORMAL_LIVE -> {
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = 200.dp
                    // Clears any top constraint set by multi-room mode.
                    layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                    this.layoutParams = layoutParams
                }
                FEED_MODE_MULTI_ROOM -> {
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = 0.dp
                    layoutParams.topToBottom = R.id.layoutMulti
                    this.layoutParams = layoutParams

                    // After 500 ms the measured height is frozen as a fixed height and the top
                    // constraint is dropped; a height of 0 leaves the constrained layout in place.
                    postDelayed({
                        LogUtils.i(TAG, "post updateFeedHeight: $height")
                        if (height > 0) {
                            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.height = height
                            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                            this.layoutParams = layoutParams
                        }
                    }, 500)
                }
            }
        }
    }

    /**
     * Return value of eventParser, reset to true on each call; false means the action was not
     * recognized.
     */
    var result = true

    init {
        context.inflate(R.layout.view_room_feed, this, true)
        //右间距为屏幕宽度的0.24
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Example: with widthPixels 1080 the right margin is 259 px (1080 × 0.24 = 259.2,
        // truncated).
        lp.rightMargin = (DisplayUtils.widthPixels * 0.24f).toInt()
        findViewById<RelativeLayout>(R.id.root).layoutParams = lp

        // stackFromEnd keeps a short list anchored at the bottom, and disabling change animations
        // stops rebound rows from flashing.
        findViewById<RecyclerViewAtViewPager2>(R.id.rlMessage)?.let { rv ->
            linearLayoutManager.stackFromEnd = true
            rv.isNestedScrollingEnabled = false
            rv.isFocusableInTouchMode = false
            rv.layoutManager = linearLayoutManager
            rv.setHasFixedSize(true)
            (rv.itemAnimator as SimpleItemAnimator).apply {
                supportsChangeAnimations = false
                changeDuration = 0L
            }
            rv.adapter = mAdapter
        }

        // Holders and converters must be registered before holderCheck runs, so a caller's
        // overrides land on top of the defaults.
        addDefaultViewHolder()

        addDefaultConvert()

        holderCheck.invoke(mAdapter.typeMap)

        addListener()
    }

    /**
     * A tap hides the label, scrolls to the stored mention found by searchMessagePosition, then
     * forgets it.
     */
    private fun addListener() {
        findViewById<TextView>(R.id.tvAit).clickDelay {
            findViewById<TextView>(R.id.tvAit).gone()
            val scrollToIndex = mAdapter.searchMessagePosition(aitMsg)
            scrollVerticallyToPosition(scrollToIndex)
            aitMsg = null
        }
    }

    /**
     * observeForever is not bound to a lifecycle, so these registrations must be undone in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SocketManager.addParser(this)
        LiveEventBus.get<Int>("UPADTE_FEED_HEIGHT").observeForever(updateFeedHeight)
        LiveEventBus.get<Any>("INSERT_FEED_DATE").observeForever(insertObserver)
    }

    /**
     * 添加viewHolder
     */
    private fun addDefaultViewHolder() {
        // View types ANNOUNCEMENT and COMMON_FEED_NOTIFY build identical holders. TEXT uses the same
        // layout with white text.
        mAdapter.typeMap[ANNOUNCEMENT] = FeedHolderCreater {
            AnnouncementViewHolder(context.inflate(R.layout.item_announcement_text))
        }
        mAdapter.typeMap[TEXT] = FeedHolderCreater {
            val view = context.inflate(R.layout.item_announcement_text)
            view.findViewById<TextView>(R.id.tvContent).setTextColor(0xffffffff.toInt())
            AnnouncementViewHolder(view)
        }
        mAdapter.typeMap[GIFT] = FeedHolderCreater {
            // The gift holder also receives the context, unlike the announcement holders.
            GiftViewHolder(context, context.inflate(R.layout.item_gift_text))
        }
        mAdapter.typeMap[COMMON_FEED_NOTIFY] = FeedHolderCreater {
            AnnouncementViewHolder(context.inflate(R.layout.item_announcement_text))
        }
    }

    /**
     * 添加默认转换器
     */
    private fun addDefaultConvert() {
        // Keys are exact runtime classes, because insertDataToCover looks up it.javaClass; a
        // subclass of these models finds no converter.
        msgConvert[ReceiveModel::class.java] = TextMessageConvert(context)
        msgConvert[RoomChangeData::class.java] = RoomChangeMessageConvert(context)
        msgConvert[GiftNotifyModel::class.java] = GiftMessageConvert(context)
        msgConvert[BoardCastMessageModel::class.java] = TemplateMessageConvert(context)
        msgConvert[CommonFeedNotifyParseData::class.java] = CommonFeedNotifyMessageConvert(context)
    }

    /**
     * Latest row that mentioned the current user; set by checkRemind and consumed by the tvAit
     * click.
     */
    private var aitMsg: FeedData? = null

    /**
     * let is inline, so the return inside it leaves eventParser itself with true when the
     * interceptor filters the action.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean = feedMessageInterceptor.let {
        if (it?.interceptor(action, msgObject) == true) {
            "action : $action 过滤清除，不展示数据".logi(TAG)
            return true
        }

        result = true
        // A recognized action whose JSON fails to parse gives null, so nothing is inserted, yet
        // result stays true. For "template.message" the whole object is parsed rather than
        // getData(), and only models with type 0 are kept.
        val any: Any? = when (action) {
            "room.chat" -> JSONUtils.fromJsonString(msgObject.getData(), ReceiveModel::class.java)
            "room.change" -> JSONUtils.fromJsonString(msgObject.getData(), RoomChangeData::class.java)
            "template.message" -> JSONUtils.fromJsonString(msgObject.toString(), BoardCastMessageModel::class.java).let { model ->
                val isKLL = model != null && model.type == 0
                if (isKLL) model else null
            }
            "funny_common.feed_notify" -> JSONUtils.fromJsonString(msgObject.getData(), CommonFeedNotifyParseData::class.java)
            else -> let {
                // Unrecognized actions insert nothing and make eventParser return false.
                result = false
                null
            }
        }
        any?.let { insertDataToCover(any) }
        result
    }

    /**
     * The item is inserted before the main block runs. checkRemind is evaluated first, so a
     * mention shows its label even when the list also scrolls. Example: with 6 rows, scrolled up,
     * and a plain message, the "有新消息" label appears; at the bottom the list scrolls instead.
     */
    private fun insertDataToCover(any: Any?) {
        any?.let {
            val item = msgConvert[it.javaClass]?.covert(any)
            mAdapter.insetData(item)

            main {
                val checkRemind = checkRemind(item)
                when {
                    isSlideToBottom() -> {
                        scrollVerticallyToPosition()
                    }
                    // The label is not shown again while visible, and not while the list has 5 or
                    // fewer rows.
                    !checkRemind && !findViewById<TextView>(R.id.tvAit).isVisible() && mAdapter.itemCount > 5 -> {
                        findViewById<TextView>(R.id.tvAit).text = "有新消息"
                        findViewById<TextView>(R.id.tvAit).show()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 是否滑动到底部
     */
    private fun isSlideToBottom(): Boolean {
        // Example: first visible 10, 6 children and 17 items gives 16 ≥ 16, so it counts as at the
        // bottom; the -1 allows one item beyond the visible range.
        return (linearLayoutManager.findFirstVisibleItemPosition() + linearLayoutManager.childCount) >= linearLayoutManager.itemCount - 1
    }

    /**
     * 添加Feed消息自定义拦截规则
     * @param feedMessageInterceptor 拦截业务
     */
    fun addFeedMessageInterceptor(feedMessageInterceptor: FeedMessageInterceptor) {
        // Only one interceptor is held; a new one replaces the previous one.
        this.feedMessageInterceptor = feedMessageInterceptor
    }

    /**
     * 移除Feed消息自定义拦截规则
     */
    fun removeFeedMessageInterceptor() {
        this.feedMessageInterceptor = null
    }

    /**
     * 清除数据
     */
    fun clearData() {
        mAdapter.clear()
    }

    /**
     * 插入Feed本地数据
     * @param data Feed数据
     */
    fun insetLocalData(data: FeedData) {
        // Local inserts skip the converters and trigger neither scrolling nor the reminder label.
        mAdapter.insetData(data)
    }

    /**
     * 插入Feed本地数据
     * @param position 位置
     * @param data Feed数据
     */
    fun insetLocalData(position: Int, data: FeedData) {
        // The position is passed unchanged to FeedAdapter.insetData.
        mAdapter.insetData(position, data)
    }

    /**
     * 移除Feed本地数据
     * @param data Feed数据
     */
    fun removeLocalData(data: FeedData) {
        mAdapter.removeLocal(data)
    }

    /**
     * 滚动列表到指定位置
     * @param index 位置
     */
    private fun scrollVerticallyToPosition(index: Int = mAdapter.lastPosition()) {
        // With no argument this scrolls smoothly to the adapter's last position.
        findViewById<RecyclerViewAtViewPager2>(R.id.rlMessage).smoothScrollToPosition(index)
    }

    /**
     * Hides the mention label 2 s after it is shown; the safe call tolerates a missing view.
     */
    private val hideTask = Runnable { findViewById<TextView>(R.id.tvAit)?.gone() }

    /**
     * 有人@你
     */
    private fun checkRemind(msg: FeedData?): Boolean {
        mHandler.removeCallbacks(hideTask)
        // Only chat rows (ReceiveModel data) can be mentions; the receiver id is compared with
        // UserCache.userId.
        val atMessage = msg?.data as? ReceiveModel
        if (atMessage?.to?.id == UserCache.userId) {
            aitMsg = msg
            findViewById<TextView>(R.id.tvAit).text = "有人@了你"
            findViewById<TextView>(R.id.tvAit).show()
            mHandler.removeCallbacks(hideTask)
            mHandler.postDelayed(hideTask, 2000)
            return true
        }
        return false
    }

    /**
     * The adapter is cleared and the handler's tasks are cancelled before the parser and observers
     * are unregistered.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAdapter.clear()
        mHandler.removeCallbacksAndMessages(null)
        SocketManager.removeParser(this)
        LiveEventBus.get<Int>("UPADTE_FEED_HEIGHT").removeObserver(updateFeedHeight)
        LiveEventBus.get<Any>("INSERT_FEED_DATE").removeObserver(insertObserver)
    }
}

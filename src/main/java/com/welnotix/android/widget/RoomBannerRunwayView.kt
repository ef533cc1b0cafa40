/*
 * Shows a sliding banner "runway" in a live room for broadcast, gift, message-template and noble
 * level-up notifications. Each item is either played at once or queued, then handed to the inner
 * LargeMarqueeLayout, which calls onChildViewBuild for the row view and startScroll to slide the
 * runway in, recolour it and play the plane SVGA. When a scroll ends, onScrollCompleted posts the
 * shrink-out animation and then ScrollComplete. ScrollComplete takes the next queued item,
 * preferring one from the current room, or hides the view when nothing is left. The queue comes
 * from RoomRunWayData, and every delayed step is posted on one Handler that clear() empties.
 */
package com.welnotix.android.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.MessageTemplate
import com.welnotix.android.cloudapi.result.NobleDetailResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.MessageUtils
import com.welnotix.android.utils.RoomRunWayData
import com.welnotix.android.utils.RunBannerJumpHelper
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.live.chat.spannable_string.BroadCastString
import com.welnotix.android.widget.live.marquee.LargeMarqueeLayout
import com.networkbench.agent.impl.base.runOnMainThread
import com.noober.background.drawable.DrawableCreator
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.util.ArrayList

import kotlinx.android.synthetic.main.layout_room_banner_runway.view.*

import org.json.JSONObject

/**
 * The view is its own marquee listener: it builds the child rows, supplies the scroll-in and
 * scroll-out durations, and starts the runway animations when the marquee begins a scroll.
 */
class RoomBannerRunwayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),
        OnDataChangeObserver, LargeMarqueeLayout.ScrollStateChangedListener, LargeMarqueeLayout.OnChildViewBuildListener, LargeMarqueeLayout.OnScrollCompletedListener {
    /**
     * Created lazily by checkLayoutInflater. It inflates both the runway layout in init and every
     * row in checkView.
     */
    var inflater: LayoutInflater? = null

    /**
     * colorStart and colorEnd are parallel lists of three gradient endpoints.
     * changeBackGroundColor reads both at the same index, playTimes % 3.
     */
    var colorStart: MutableList<Int>? = null
    var colorEnd: MutableList<Int>? = null

    /**
     * Drives the width shrink in doScrollOutAnim. removeCurrentRunway cancels it.
     */
    var countDownWorker: CountDownWorker? = null
    /**
     * Plane animation view that startScroll fills from plane.svga. clear() stops it and sets it to
     * null.
     */
    var planeSvga: SVGAImageView? = null
    /**
     * Set to true after the first successful SVGA decode, so later startScroll calls replay the
     * loaded drawable instead of decoding again. A decode error sets it back to false.
     */
    var isLodeComplete = false
    /**
     * drawableMoon and drawableYear are fixed gradients. Each is built on first use and reused for
     * every later moon or year item.
     */
    var drawableMoon: Drawable? = null
    var drawableYear: Drawable? = null
    /**
     * Incremented on every changeBackGroundColor call, so the three gradient pairs repeat in turn.
     */
    var playTimes = 0
    /**
     * The same deque object that RoomRunWayData holds, so pending items are shared with that
     * holder. clear() writes it back there.
     */
    private val dataQueue = RoomRunWayData.dataQueue
    /**
     * Posted 3000 ms after ISSUE_CLOSE_MESSAGE_VIEW so the runway resumes only after the other
     * message view has finished.
     */
    var showNextAfterMeassageRunable =Runnable {
        ScrollComplete()
    }
    /**
     * Queue cap: when 30 items are waiting, the oldest is dropped before a new one is added.
     */
    private var MAX_LENGTH = 30;
    /**
     * noble, nobleR and userLevel are placeholder tokens placed in the noble text. addNobleInfo
     * puts image spans over the exact character ranges of these tokens.
     */
    val noble = "noble_level"
    val nobleR = "noble_r"
    val userLevel = "user_level"
    /**
     * Posted 50 ms after a scroll completes to start the background shrink.
     */
    var endScrollRunable: Runnable = Runnable {
        doScrollOutAnim()
    }
    /**
     * Posted at scrollOutTime + 150 ms, so the next item starts only after the 300 ms shrink has
     * finished.
     */
    var ScrollCompleteRunable: Runnable = Runnable {
        ScrollComplete()
    }

    /**
     * The runway layout is inflated into this view. Setup continues in this order: wire the
     * marquee, register the notification keys, start invisible, and fill the colour lists. Rows
     * stay hidden until startScroll makes the view visible.
     */
    init {
        checkLayoutInflater()
        var runwayView = inflater?.inflate(R.layout.layout_room_banner_runway,this,true) as LinearLayout?
        var child = getChild()
        child.setBuildChildViewListener(this)
        child.setOnScrollCompletedListener(this)
        child.setScrollStateChangedListener(this)
        child.setHorizontal()
        // The inner marquee's own queue limit, separate from MAX_LENGTH on dataQueue.
        child.setQueueMaxLength(99)
        // onDestory removes this view from all of these keys with a single removeObserver(this)
        // call.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SCROLL_BEFORE_ROOMINFO_CAHNGED,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_TEMPLATE,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_MESSAGE_VIEW,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOBLE_LEVELUP,this)
        visibility = View.INVISIBLE
        prapareColor()
    }

    /**
     * Reacts only once the scroll-in has finished (haveShowNextScrollAnim) and the marquee asks
     * for a next item. Both runnables are removed before reposting, so repeated completions leave
     * only one shrink at 50 ms and one ScrollComplete at 300 + 150 = 450 ms.
     */
    override fun onScrollCompleted(needShowNext: Boolean) {
        if (haveShowNextScrollAnim && needShowNext) {
            mhandler.removeCallbacks(endScrollRunable)
            mhandler.removeCallbacks(ScrollCompleteRunable)
            mhandler.postDelayed(endScrollRunable,50)
            mhandler.postDelayed(ScrollCompleteRunable,scrollOutTime+150)
        }
    }

    /**
     * Fills three start/end pairs. Index 0 goes from #FF275B to #FF5B33, and the other two pairs
     * are read the same way.
     */
    private fun prapareColor() {
        colorStart = ArrayList()
        colorEnd = ArrayList()

        colorStart?.add(Color.parseColor("#FF275B"))
        colorStart?.add(Color.parseColor("#3568FF"))
        colorStart?.add(Color.parseColor("#FF3168"))

        colorEnd?.add(Color.parseColor("#FF5B33"))
        colorEnd?.add(Color.parseColor("#A742FF"))
        colorEnd?.add(Color.parseColor("#DB3DFF"))

    }

    /**
     * The room-change and close-view keys are handled before the null check because they carry no
     * payload. Every other key needs non-null data of the expected type.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (IssueKey.ISSUE_SCROLL_BEFORE_ROOMINFO_CAHNGED == issue) {
            runOnMainThread {
                stopScroll()
            }
        }else if (IssueKey.ISSUE_CLOSE_MESSAGE_VIEW == issue) {
            //外部消息view已经滚动完成，请求推入新的消息
            mhandler.removeCallbacks(showNextAfterMeassageRunable)
            // Any earlier pending resume is removed first, so a burst of close notifications leads
            // to one ScrollComplete 3 s after the last one.
            mhandler.postDelayed(showNextAfterMeassageRunable, 3000)
        }
        if (data == null) {
            return
        }
        // Templates are shown only when the broadcast marquee is enabled and the template has
        // style 1 and type 1 with a source other than 1.
        if (IssueKey.MESSAGE_TEMPLATE == issue && data is MessageTemplate) {
            if (LiveCommonData.isShowBroadcastMarquee()) {
                if (data.style == 1 && data.type == 1 && data.source != 1) {
                    addData(data)
                }
            }
        }else if (IssueKey.ISSUE_NOBLE_LEVELUP == issue && data is NobleDetailResult && data.level > 4) {
            //等级大于4才提示
            addData(data)
        }else if (IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY == issue) {
            // Gift models from the marquee notification go through the same broadcast-marquee
            // switch as templates.
            if (data is Message.SendGiftModel) {
                if (LiveCommonData.isShowBroadcastMarquee()) {
                    addData(data)
                }
            }
        }
    }

    /**
     * If the queue is empty, the marquee is idle and the view is not marked removed, the item
     * plays at once. Otherwise it is queued. Example: with 30 items waiting, the oldest is polled
     * off first; then a template with source 2 or 4 goes to the front and anything else to the
     * back.
     */
    private fun addData(data: Any) {
        var child = getChild()
        if (child != null) {
            if (dataQueue.size == 0 && !child.mIsScrolling && !LiveCommonData.isRemoveView()) {//没有动画时直接播放
                // The plane image and the imBg tag are set before requestAddContent, so
                // startScroll and changeBackGroundColor see the settings for this item.
                changePlanePic(data)
                child.requestAddContent(data)
                return
            }
            if (dataQueue.size >= MAX_LENGTH){
                dataQueue.pollFirst()
            }
            (data as? MessageTemplate)?.let {
                // Source 2 and 4 templates jump ahead of earlier queued items, but not ahead of a
                // current-room item that getCurrentRoomOrFirstMessage picks first.
                if (it.source == 2 || it.source == 4) {
                    dataQueue.offerFirst(data)
                    return
                }
            }
            dataQueue.offer(data)
        }
    }

    private fun checkLayoutInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext())
        }
    }

    /**
     * After this the view receives no notifications, and clear() stops every animation and pending
     * runnable.
     */
    fun onDestory() {
        DataChangeNotification.getInstance().removeObserver(this)
        clear()
    }

    /**
     * Called by the marquee to build one row. Source 1 templates and gift models use the track
     * layout (tvContent, imgGift); everything else uses the default layout (tvDefaultContent,
     * imgIcon). checkView inflates a fresh row on each call, and type-specific branches then fill
     * text, icon and click handling.
     */
    override fun onChildViewBuild(data: Any?, view: View?): View? {
        val layoutId = if (data is MessageTemplate) {
            if (data.source == 1){
                R.layout.layout_gift_banner_track
            }else{
                R.layout.layout_gift_banner_default
            }
        } else if (data is Message.SendGiftModel) {
            R.layout.layout_gift_banner_track
        } else {
            R.layout.layout_gift_banner_default
        }
        var childView = checkView(data, view, layoutId)
        if (data != null) {
            if (data is NobleDetailResult) {
                addNobleInfo(data, childView)
            }
            if (data is Message.BroadCastModel) {
                val vo = data.data
                val context: SpannableStringBuilder = BroadCastString(getContext(), data)
                // Emoticons are loaded into the broadcast text in white, the text is set, and
                // emoticons are loaded again with the 80% black colour after setText.
                EmoticonUtils.loadEmoticon(getContext(), childView!!.findViewById(R.id.tvDefaultContent), context, 0, context.length, resources.getColor(R.color.white), R.array.all_expression, false)
                //设置暗文
                childView.findViewById<MessageTextView>(R.id.tvDefaultContent).setText(context)
                EmoticonUtils.loadEmoticon(getContext(), childView.findViewById(R.id.tvDefaultContent), context, 0, context.length, resources.getColor(R.color.black_color_80p), R.array.all_expression, false)
                var imgIcon: ImageView? = null

                imgIcon = childView.findViewById(R.id.imgIcon);
                imgIcon?.let { it.setImageResource(R.drawable.icon_gift_banner_default) }
                childView?.let {
                    // Clicks do nothing while the user is broadcasting their own room. Otherwise
                    // the click recolours the whole text, jumps to the broadcast's room with its
                    // own room type, and records a click event.
                    it.setOnClickListener { v ->
                        if (LiveCommonData.isSelfRoomLive()) {
                            return@setOnClickListener
                        }
                        context.setSpan(ForegroundColorSpan(Color.parseColor("#f2221f1f")), 0, context.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        RunBannerJumpHelper.jump2LiveRoom(getContext(), vo.roomId, vo.roomType, data, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK)
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b028")
                    }
                }
            }
            if (data is Message.SendGiftModel) {
                val giftPic = GiftUtils.getGiftImageUrl(data.data.gift.id)
                ImageUtils.requestImage(childView!!.findViewById<ImageView>(R.id.imgGift), giftPic, R.drawable.default_gift_icon)

                var spannableContext = SpannableString("")
                var content = "";
                var shortCount = "";
                // Red-packet text. The sender name is white at 0..from.length. The receiver name
                // starts 3 characters later because of the space, the character and the space
                // between them. Example: a sender "Ann" gives a receiver span from 6 to 6 +
                // to.length.
                if (data.data.gift.giftType == 1L) { //红包类型
                    content = data.data.from.nickName + " " + "在" + " " + data.data.to.nickName + " 房间派发大红包啦，赶快来抢>"
                    spannableContext = SpannableString(content)
                    spannableContext.setSpan(ForegroundColorSpan(Color.WHITE), 0, data.data.from.nickName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableContext.setSpan(ForegroundColorSpan(Color.parseColor("#FFFCDDAE")), data.data.from.nickName.length + 3, data.data.from.nickName.length + 3 + data.data.to.nickName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // Ordinary gift text. The receiver name starts at 4 (two characters plus two
                    // spaces). prefixLength marks where the sender name begins. Example: receiver
                    // "Bo" gives 2+2+2+2+3 = 11, so the yellow span is 11..11+from.length.
                    content = "恭喜" + "  " + data.data.to.nickName + "  " + "收到 ";
                    val prefixLength = content.length
                    // A count above 1 appends e.g. "x3". A single gift shows no count.
                    shortCount = if (data.data.gift.count > 1) "x${data.data.gift.count}" else "";
                    content = content + data.data.from.nickName + "  " + data.data.gift.name + " " + shortCount + ", 快来围观吧>";
                    spannableContext = SpannableString(content)
                    spannableContext.setSpan(ForegroundColorSpan(Color.WHITE), 4, 4 + data.data.to.nickName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableContext.setSpan(ForegroundColorSpan(Color.parseColor("#FEF800")), prefixLength, prefixLength + data.data.from.nickName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                childView!!.findViewById<MessageTextView>(R.id.tvContent).setText(spannableContext);
                childView?.let {
                    it.setOnClickListener(View.OnClickListener { v: View? ->
                        if (LiveCommonData.isSelfRoomLive()) {
                            return@OnClickListener
                        }
                        try {
                            var context = SpannableStringBuilder().append(spannableContext);
                            // A companion room id above 0 is preferred over the gift's room, and
                            // the room type is always MOBILE. A failing jump is caught so the
                            // click is still tracked.
                            var roomId = if (data.data.companion_room_id > 0)
                                data.data.companion_room_id
                            else
                                data.data.roomId;
                            var typeId = RoomType.MOBILE
                            RunBannerJumpHelper.jump2LiveRoom(getContext(), roomId, typeId, data, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b028")
                    })
                }
            }
            if (data is MessageTemplate) {
                // For source 1, a first item whose img is tagged "gift" becomes the gift picture,
                // looked up by id in the cache. That item is removed from data.items itself, so
                // the template text below no longer contains it.
                if (data.source == 1) { //显示礼物图片
                    var template = data.items[0] as MessageTemplate.ItemsBean
                    if (template != null) {
                        if (template.img != null) {
                            var tag = MessageUtils.getTag(template.img)
                            if (StringUtils.equal(tag, "gift")) {
                                var giftId = MessageUtils.getContent(template.img).toLong()
                                var giftResult = CacheDataHelper.getGift(giftId)
                                ImageUtils.requestImage(childView.findViewById<ImageView>(R.id.imgGift), giftResult?.picUrl, R.drawable.default_gift_icon)
                                data.items.removeAt(0)
                            }
                        }
                    }
                }
                // The template render in the next line runs between setCurrentEnterColor and
                // resetEnterColor.
                MessageUtils.setCurrentEnterColor()
                val context = MessageUtils.setMessageTemplate(getContext(), childView.findViewById<MessageTextView>(if (data.source == 1) R.id.tvContent else R.id.tvDefaultContent), data, DisplayUtils.dp2px(20), resources.getColor(R.color.colorWhite))
                MessageUtils.resetEnterColor()

                childView.findViewById<ImageView>(R.id.imgIcon)?.let {
                    // Source 2 gets the guard icon; every other source gets the default icon.
                    it.setImageResource(if (data.source == 2) R.drawable.icon_gift_banner_guard else R.drawable.icon_gift_banner_default)
                }
                if (data.source == 1) {
                    childView?.findViewById<MessageTextView>(R.id.tvContent)?.setText(context)
                }else {
                    childView.findViewById<MessageTextView>(R.id.tvDefaultContent).setText(context)
                }
                childView?.let {
                    // Source 16 posts the task-dialog notification before the self-room and href
                    // checks, so that notification fires even when the jump is skipped. The href
                    // tag decides the target: "room" jumps to that room as MOBILE, "user" opens
                    // the user page, and no tag opens BannerActivity with the content as its URL.
                    // Any other tag jumps nowhere but is still tracked.
                    it.setOnClickListener({
                        if (data.source == 16) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
                        }
                        var hrefUrl = data.href
                        if (LiveCommonData.isSelfRoomLive()) {
                            return@setOnClickListener
                        }
                        if (TextUtils.isEmpty(hrefUrl)) {
                            return@setOnClickListener
                        }
                        var tag = MessageUtils.getTag(hrefUrl)
                        var linkId = MessageUtils.getContent(hrefUrl)
                        if (StringUtils.equal(tag, "room")) { //tag为房间时，进行跳房间 href=跳转url
                            try {
                                var roomId = linkId.toLong()
                                RunBannerJumpHelper.jump2LiveRoom(getContext(), roomId, RoomType.MOBILE, data, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (StringUtils.equal(tag, "user")) { //tag为用户时，进行跳用户页
                            JumpToUserPageUtil.jumpToPage(getContext(), linkId.toLong())
                        } else if (StringUtils.isEmpty(tag)) { //tag=null代表按照普通url进行处理
                            var intent = Intent(getContext(), BannerActivity::class.java)
                            intent.putExtra("title", "")
                            intent.putExtra("click_url", linkId)
                            intent.putExtra("hide_share", true)
                            getContext().startActivity(intent)
                        }
                        //埋点
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b028")
                    })
                }
            }
        }
        return childView
    }

    /**
     * The text is built with the three placeholder tokens, nobleR is removed for non-senior
     * nobles, and image spans then cover the noble and user-level tokens. The click opens the
     * noble page as a popup through ISSUE_OPEN_HIBRID_WINDOW, and the tracking event fires when
     * the row is built.
     */
    private fun addNobleInfo(data: NobleDetailResult, myView: View?) {
        //设置文本
        var content = "祝贺" + data.nickname + "的么么贵族升级为" + LevelUtils.getNobleName(data.level) + noble + nobleR + userLevel + ", 成为贵族获得尊享特权";
        if (!data.isSenior) {
            //普通贵族
            content = content.replace(nobleR,"")
        }

        var spannableString = SpannableString(content)
        //设置等级icon
        var startIndex = content.indexOf(noble)
        // The span replaces exactly the "noble_level" token (11 characters) with the noble level
        // icon at 18 dp.
        spannableString.setSpan(LevelSpanUtils.getNonleLevelSpan(getContext(), myView?.findViewById(R.id.tvDefaultContent), DisplayUtils.dp2px(18), data.level), startIndex, startIndex + noble.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //查看是否有userLevel
        startIndex = content.indexOf(userLevel)
        //赋值为userlevel
        var finance = data.finance
        // With no finance data, the user level is computed from 0 coins spent.
        var userLevelInfo = LevelUtils.getUserLevelInfo(if (finance != null) finance.coinSpendTotal else 0L)

        spannableString.setSpan(LevelSpanUtils.getOldUserLevel(getContext(), userLevelInfo.level.toInt(), myView?.findViewById(R.id.tvDefaultContent), DisplayUtils.dp2px(18), userLevelInfo.digitalLevel.toInt()), startIndex, startIndex + userLevel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //贵族等级标识
        myView?.findViewById<MessageTextView>(R.id.tvDefaultContent)?.setText(spannableString)
        myView?.let {
            it.setOnClickListener({
                var obj = JSONObject()
                obj.put("type", "popupWindow")
                obj.put("url", PropertiesUtils.getH5_2339().nobleUrl)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW,obj.toString())
            })
        }
        //埋点
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b135")
    }

    /**
     * Inflates the row without a parent and records its layout id under view_poll_res_id. The
     * result is asserted non-null.
     */
    private fun checkView(data: Any?, view: View?, resId: Int): View {
        var temp : View? = null
        checkLayoutInflater()
        temp = inflater?.inflate(resId, null, false)
        if (temp != null) {
            temp.setTag(R.string.view_poll_res_id,resId)
        }
        return temp!!
    }

    /**
     * The plane drawable chosen by the last changePlanePic call. changeBackGroundColor compares it
     * to pick the fixed moon or year gradient.
     */
    var resId: Int = R.drawable.icon_plant
    /**
     * Template source 17 gives the moon, 18 the year picture, and everything else the plane. A
     * template is stored on imBg's tag for the source 20 check in changeBackGroundColor; any other
     * item clears that tag.
     */
    fun changePlanePic(data:Any) {
        var resId = R.drawable.icon_plant
        if (data is MessageTemplate) {
            imBg.setTag(R.string.choose,data)
            resId = when (data.source) {
                17 -> {
                    R.drawable.pic_moon
                }
                18 -> {
                    R.drawable.pic_icon_year
                }
                else -> {
                 R.drawable.icon_plant
                }
            }
        }else{
            imBg.setTag(R.string.choose,null)
        }
        this.resId = resId
        imPlent.setImageDrawable(ContextCompat.getDrawable(getContext(),resId))
    }

    /**
     * 优先取出当前直播间产生的广播，否则取队首消息
     */
    private fun getCurrentRoomOrFirstMessage(): Any {
        // Example: queue [A other room, B current room, C] returns B and leaves [A, C]. With no
        // current-room item the head is polled. The caller must make sure the queue is not empty.
        var it: Any?
        it = dataQueue.iterator()
        while (it.hasNext()) {
            var data = it.next()
            if (isCurrentRoom(data)) {
                it.remove()
                return data
            }
        }
        return dataQueue.poll()
    }

    /**
     * The room id comes from the broadcast, from the gift (companion room first when above 0), or
     * from the template href content. If parsing fails it stays 0, and other types also use 0. The
     * result is true only when that id equals LiveCommonData.getRoomId().
     */
    private fun isCurrentRoom(data: Any): Boolean {
        var roomId = 0L
        if (data is Message.BroadCastModel) {
            roomId = data.data.roomId
        }else if (data is Message.SendGiftModel) {
            if (data.data.companion_room_id > 0) {
                roomId = data.data.companion_room_id
            }else{
                roomId = data.data.roomId
            }
        }else if (data is MessageTemplate) {
            if (data.href.isNullOrEmpty()) {
                return false
            }
            try {
                roomId = MessageUtils.getContent(data.href).toString().toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (LiveCommonData.getRoomId() != roomId) {
            return false
        }
        return true
    }

    /**
     * The view goes GONE and the pending queue is handed back to RoomRunWayData. The marquee is
     * reset, the runway animations and SVGA are stopped, and every callback on mhandler is
     * dropped, so no delayed step touches the view afterward.
     */
    fun clear() {
        visibility = View.GONE
        RoomRunWayData.dataQueue = this.dataQueue
        getChild()?.let {
            it.reset()
        }
        removeCurrentRunway()
        planeSvga?.let {
            it.clear()
        }
        planeSvga = null
        mhandler.removeCallbacksAndMessages(null)
    }

    /**
     * The marquee is the third child of the inflated root, which is this view's first child.
     */
    private fun getChild() :LargeMarqueeLayout {
        return (getChildAt(0) as ViewGroup).getChildAt(2) as LargeMarqueeLayout
    }

    /**
     * Created during construction, so it uses that thread's looper. All runway delays are posted
     * here, and clear() empties it.
     */
    val mhandler = Handler()

    /**
     * Restores visibility and full width, then slides the whole view in from one own width to the
     * right over 1500 ms. After that the handler runs scrollInAnimRunable.
     */
    private fun doScrollInAnim() {
        imBg.setVisibleWithTag()
        imPlent.setVisibleWithTag()
        resetBackGroundParams()
        startAnimation(AnimationUtils.buildTranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, scrollInTime, false))
    mhandler.removeCallbacks(scrollInAnimRunable)
        mhandler.postDelayed(scrollInAnimRunable, scrollInTime)
    }

    /**
     * Runs when the slide-in ends. It allows onScrollCompleted to act again and fades the plane
     * out over 1 s, setting it GONE at the end.
     */
    var scrollInAnimRunable = Runnable {

        haveShowNextScrollAnim = true

            val alphaAnim = AnimationUtils.buildAlphaAnimation(1f, 0f, 1000)
            imPlent.startAnimation(alphaAnim)

            alphaAnim.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {
                }
                override fun onAnimationEnd(animation: Animation?) {
                    imPlent.visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: Animation?) {
                }

            })

    }

    var TAG = "runway"

    /**
     * Uses the pair at playTimes % 3 and then increments playTimes, so the count advances even for
     * moon and year items. Example: playTimes 4 uses index 1 (#3568FF to #A742FF) and leaves 5.
     * Moon and year use their cached gradients. A source 20 template with a non-blank
     * certificationType overrides the pair.
     */
    private fun changeBackGroundColor() {
        var endValue: Int? = null
        var startValue: Int? = null
        if (getContext() == null) return
        startValue = colorStart?.get(playTimes % 3)
        endValue = colorEnd?.get(playTimes++ % 3)
        if (resId == R.drawable.pic_icon_year) {
            startValue = Color.parseColor("#DD460C")
            endValue = Color.parseColor("#FFBD41")
            if (drawableYear == null) {
                drawableYear = DrawableCreator.Builder()
                        .setCornersRadius(DisplayUtils.dp2px(20).toFloat())
                        .setGradientColor(startValue,endValue)
                        .setGradientAngle(180).build()
            }
            imBg.setBackground(drawableYear)
            return
        } else if (resId == R.drawable.pic_moon) {
            startValue = Color.parseColor("#692BA7")
            endValue = Color.parseColor("#24477D")
            if (drawableMoon == null) {
                drawableMoon = DrawableCreator.Builder()
                        .setCornersRadius(DisplayUtils.dp2px(20).toFloat())
                        .setGradientColor(startValue,endValue)
                        .setGradientAngle(180).build()
            }
            imBg.setBackground(drawableMoon)
            return
        }
        var template = imBg.getTag(R.string.choose);

        if (template is MessageTemplate) {
            if (template.source == 20 && !template.certificationType.isBlank()) {
                //判断加入背景色
                startValue = "#FF2883".parseColor()
                endValue = "#FFC640".parseColor()
            }
        }

        var runBg = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(20).toFloat())
                .setGradientColor(startValue!!, endValue!!)
                .setGradientAngle(180)
                .build();
        imBg.setBackground(runBg)
    }

    /**
     * Shrinks imBg from its current width over 300 ms with 15 ms ticks, setting width =
     * currentIndex / 300 × start width. Example: a tick at 150 on a 600 px bar gives 300 px.
     * onFinish hides it. The condition calls start() on an existing worker, and a new one is built
     * only when none exists or start() returns null.
     */
    fun doScrollOutAnim() {
        var layoutParams = imBg.layoutParams

        var fristWidth = imBg.width.toFloat()
        if (countDownWorker == null || countDownWorker?.start() == null) {
            countDownWorker = object : CountDownWorker(scrollOutTime, 15) {
                override fun onTick(currentIndex: Long) {
                    layoutParams.width = (currentIndex / scrollOutTime.toFloat() * fristWidth).toInt()
                    imBg.setLayoutParams(layoutParams)
                }

                override fun onFinish() {
                    imBg.setVisibility(View.INVISIBLE)
                }
            }
            countDownWorker?.start()
        }
    }

    /**
     * Reported to the marquee as the 1500 ms slide plus a 100 ms delay, 1600 ms in total.
     */
    override fun getScrollInAnimTime(): Long {
        return scrollInTime + scrollDelayTime
    }
    private val scrollInTime: Long = 1500
    private val scrollDelayTime: Long = 100
    private val scrollOutTime: Long = 300
    override fun getScrollOutAnimTime(): Long {
        return scrollOutTime
    }

    override fun setVisiable() {
        setVisibleWithTag()
    }

    /**
     * The marquee calls this when a new item starts scrolling. Order: show, recolour, slide in. A
     * plane already decoded is replayed. Otherwise plane.svga is decoded from assets, played once
     * and marked loaded. The logging callback is attached only on calls where no decoded plane has
     * been loaded yet.
     */
    override fun startScroll() {
        setVisibleWithTag()
        changeBackGroundColor()
        doScrollInAnim()
        if (isLodeComplete) {
            planeSvga!!.startAnimation()
            LogUtils.i(TAG, "startScroll 复用播放")
            return
        }
        if (getContext() != null) {
            var runnable = object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    planeSvga?.let {
                        it.setImageDrawable(SVGADrawable(videoItem))
                    }
                    planeSvga?.let {
                        it.setLoops(1)
                    }

                    planeSvga?.let {
                        it.startAnimation()
                    }
                    isLodeComplete = true
                }

                override fun onError() {
                    isLodeComplete = false
                    LogUtils.i(TAG, "plane.svga error")
                }
            }
            SVGAParser.shareParser().decodeFromAssets("svga/plane.svga", runnable)
        }
        planeSvga?.let {
            it.setCallback(object : SVGACallback{
                override fun onPause() {
                    LogUtils.i(TAG, "onPause")
                }

                override fun onFinished() {
                    LogUtils.i(TAG, "onFinished")
                }

                override fun onRepeat() {
                    LogUtils.i(TAG, "onRepeat")
                }

                override fun onStep(frame: Int, percentage: Double) {
                }
            })
        }
    }

    /**
     * The marquee's end-of-scroll hook starts the same shrink as endScrollRunable.
     */
    override fun endScroll() {
        doScrollOutAnim()
    }

    /**
     * Restores full width before cancelling the shrink, so a runway stopped midway is not left
     * narrow. It then clears the view's animations and stops the plane.
     */
    private fun removeCurrentRunway() {
        resetBackGroundParams()
        countDownWorker?.let {
            it.cancel()
        }
        imBg.clearAnimation()
        clearAnimation()
        planeSvga?.let { it.stopAnimation() }
        planeSvga?.let { it.clearAnimation() }

    }

    private fun resetBackGroundParams() {
        var params = imBg.layoutParams
        params.width = LayoutParams.MATCH_PARENT
        imBg.setLayoutParams(params)
    }

    /**
     * Used on room change. It hides the runway, drops the item now on the marquee and stops
     * animations. Queued items stay in dataQueue.
     */
    private fun stopScroll() {
        visibility = View.INVISIBLE
        var child = getChild()
        if (child != null) {
            child.removeCurrent()
        }
        removeCurrentRunway()
    }


    /**
     * Blocks onScrollCompleted until the next slide-in has finished, then tries to play the first
     * queued item after 400 ms.
     */
    fun showFirstRunWay() {
        haveShowNextScrollAnim = false
        mhandler.removeCallbacks(scrollNextRunable)
        mhandler.postDelayed(scrollNextRunable,scrollRoomLoadTime)

    }

    /**
     * Reset to false by showFirstRunWay and set back to true when a slide-in finishes.
     */
    var haveShowNextScrollAnim = true
    var scrollNextRunable = Runnable {
        ScrollComplete(true)
    }
    var scrollRoomLoadTime = 400L

    /**
     * When the queue has items: isNext clears the marquee's scrolling flag first. If the marquee
     * is idle, the view is not removed and the hosting activity is not finishing, the next item is
     * played. Otherwise, and when the queue is empty, the view is hidden once the marquee holds no
     * items and is idle.
     */
    fun ScrollComplete(isNext:Boolean = false) {
        if (dataQueue.size != 0) {
            val child = getChild()

            if (isNext && child.mIsScrolling) {
                child.mIsScrolling = false
            }

            if (!child.mIsScrolling && !LiveCommonData.isRemoveView()) {
                var activity = ActivityManager.scanForActivity(getContext())

                if (activity != null && !activity.isFinishing()) {
                    val any = getCurrentRoomOrFirstMessage()
                    changePlanePic(any)
                    child.requestAddContent(any)
                    return
                }
            }
        }
        val child = getChild()
        if (child.currItemCount == 0 && !child.mIsScrolling) {
            setVisibility(View.INVISIBLE)
        }
    }

}

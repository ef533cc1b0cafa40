/*
 * Shows one feed-game item (a gift or a free chat message) as a tappable card and sends it when
 * tapped. setDataUi must be called first: it stores the item, picks a colour set by team, builds
 * and applies the backgrounds, fills in the price and bag count, and installs the click handler. A
 * tap checks the live state and the cooldown, then goes either to quickTalk, which posts a chat
 * message through DataChangeNotification, or to sendGift, which sends one gift to the current
 * room. currentBagNum holds the displayed bag count between refreshGiftCount and later sends.
 */
package com.welnotix.android.widget.feedgame

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.RoomGiftType
import com.welnotix.android.sdk.lib.request.FeedGameGift
import com.welnotix.android.sdk.lib.request.TalkBuilder
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.SendGiftBuilder
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.loadRes
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.sendMultipleRoomGift
import com.welnotix.android.utils.findBagGiftNum
import com.welnotix.android.utils.getTabGiftInfo
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.round
import com.welnotix.android.utils.ext.toast
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.feed_game_gift_item.view.*

@NBSInstrumented
class FeedGameGiftItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val TAG = "FeedGameGiftItemView"

    // Set from findBagGiftNum in refreshGiftCount and lowered by one on each send from the bag, so
    // the label can update without a new lookup.
    var currentBagNum = 0
    init {
        // With attachToRoot true the layout becomes this view's children, so the synthetic view
        // references such as bgParent work only after this line.
        LayoutInflater.from(context).inflate(R.layout.feed_game_gift_item, this, true)
        bgParent.round(8)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes this view from CommandCenter on detach, so the command map holds no reference to
        // a view that is gone.
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    // Unlike refreshGiftCount, this also makes the label visible but does not update
    // currentBagNum.
    fun updateCount(giftBagNum: Int) {
        tvBagNum.setVisible()
        if (giftBagNum > 999) {
            tvBagNum.text = "背包:999+"
        } else {
            tvBagNum.text = "背包:$giftBagNum"
        }
    }

    // Counts above 999 show a capped label; for example, 1500 shows the 999+ text while
    // currentBagNum still becomes 1500.
    private fun refreshGiftCount(giftId: Long) {
        val num = findBagGiftNum(giftId)
        if (num > 999) {
            tvBagNum.text = "背包:999+"
        } else {
            tvBagNum.text = "背包:$num"
        }
        currentBagNum = num
    }

    var data: FeedGameGift? = null
    var bgTop: Drawable? = null
    var bgParentDraw: Drawable? = null
    var bgBottom: Drawable? = null

    fun setDataUi(data: FeedGameGift) {
        this.data = data
        // A joinTeam of 1 selects the red colours and any other value selects blue; with no
        // config, the black and white defaults below apply.
        val config = if (data.joinTeam == 1) {
            data.config?.red
        } else {
            data.config?.blue
        }
        // Must run before the three assignments below, which read the drawables it stores;
        // Color.parseColor throws on a malformed colour string.
        getAllBg(config?.bgColor ?: "#000000")
        layBgTitle.background = bgTop
        layBottom.background = bgBottom
        bgParent.background = bgParentDraw
        tvFeed.text = data.action

        // Type 100 items are free messages, so the gift name, coin icon and bag count are hidden
        // and the price text is replaced.
        if (data.type == 100) {
            tvGiftName.setGone()
            icCoin.setGone()
            tvPrice.text = "免费"
            tvBagNum.setGone()
            tvOperate.setGone()
            tvFeed.setVisible()
        } else {
            tvGiftName.setVisible()
            tvOperate.setVisible()
            icCoin.setVisible()
            icCoin.loadRes(R.drawable.icon_lemon_coin)
            // Insert a comma after the lowest three digits of the price
            val sb = StringBuilder()
            // The comma is added only once, after the third reversed digit: 12345 reverses to
            // 54321, becomes 543,21 and reads 12,345 when reversed back.
            for (c in data.price.toString().reversed()) {
                sb.append(c)
                if (sb.length == 3) {
                    sb.append(",")
                }
            }
            var price = sb.toString().reversed()
            // A price of exactly three digits leaves a trailing comma, so 123 becomes ",123" after
            // reversing; this strips it back to 123.
            if (price.startsWith(",")) {
                price = price.substring(1, price.length)
            }
            tvPrice.text = price

            tvGiftName.loadUrl(data.giftIcon?.nonNull())
            tvBagNum.setGone(true)
        }
        // Runs for both item types, so currentBagNum is set even when the bag label is hidden.
        refreshGiftCount(data.giftId)

        tvOperate.setTextColor((config?.textColor ?: "#FFFFFF").parseColor())
        tvFeed.setTextColor((config?.textColor ?: "#FFFFFF").parseColor())
        tvPrice.setTextColor((config?.textColor ?: "#FFFFFF").parseColor())
        tvCount.text = "x${data.propCount}"

        imGift.loadUrl(config?.propIcon?.nonNull())

        // The listener captures this call's data, so each call to setDataUi replaces the handler
        // with one bound to the new item.
        setOnClickListener {
            // In the user's own live room a tap does nothing and is not tracked.
            if (LiveCommonData.isSelfRoomLive()) {
                return@setOnClickListener
            }
            // Looks up the gift by id; a null result still lets the tap be tracked under an empty
            // name, and sendGift then logs and returns.
            val gift = getTabGiftInfo(data.giftId)
            val name = if (data.type == 100) "公屏消息" else "${gift?.name ?: ""}"
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(this, "Atc153b001", name)
            // imClick.start with the item's cdTime decides whether the tap may send; when it
            // returns false, only the cooldown toast is shown.
            val canFlag = imClick.start(data.cdTime)
            if (canFlag) {
                // 发出对应消息
                if (data.type == 100) {
                    quickTalk(data.content ?: "666")
                } else {
                    // 礼物消息
                    sendGift(gift)
                }
            } else {
                toast("cd中")
            }
        }
    }


    private fun sendGift(gift: GiftListResult.Gift?) {
        if (gift == null) {
            LogUtils.i(TAG, "送出弹幕礼物 ==null")
            return
        }
        // The count is read fresh here rather than taken from currentBagNum, and it decides
        // whether the gift is treated as coming from the bag.
        val num = findBagGiftNum(gift.id)

        val users = getSendGiftUsers(
            LiveCommonData.getRoomCover() ?: "",
            LiveCommonData.getStarName() ?: "",
            LiveCommonData.getRoomId().toString()
        )

        val builder = SendGiftBuilder().apply {
            targetId = LiveCommonData.getRoomId()
        }
        // 背包显示
        if (num > 0) {
            // The tab name is set only for gifts that the bag holds.
            gift.tabName = "礼物"
            // Only the local display count is lowered; a count already at zero is left as is.
            var n = currentBagNum
            if (n > 0) {
                n -= 1
                currentBagNum = n
                if (num > 999) {
                    tvBagNum.text = "背包:999+"
                } else {
                    tvBagNum.text = "背包:$currentBagNum"
                }
            }
        }

        LogUtils.i(
            TAG,
            "送出弹幕礼物,from bag: ${num > 0} num:${num} ,${gift.name}} id:${gift.id}}"
        )
        // Sends a quantity of 1 to the single receiver built above as a single-room gift, aimed at
        // the current room id.
        sendMultipleRoomGift(
            users,
            gift, 1, RoomGiftType.SINGLE_ROOM,
            builder
        )
    }
    private fun quickTalk(msg: String) {
        val builder = TalkBuilder()
        builder.talkType = 1
        builder.talkMessage = msg
        // The message is only posted under ISSUE_QUICK_TALK; whatever listens for that key does
        // the sending.
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.ISSUE_QUICK_TALK, builder)
    }

    // Builds three drawables from the team colour: a filled title background, a light card with a
    // 2dp border in that colour, and a filled bottom strip with only two rounded corners.
    private fun getAllBg(bgColor: String) {
        // 标题背景色
        bgTop = DrawableCreator.Builder()
            .setCornersRadius(12f.dp)
            .setSolidColor(Color.parseColor(bgColor))
            .build()

        // 外边框
        bgParentDraw = DrawableCreator.Builder()
            .setCornersRadius(8f.dp)
            .setStrokeColor(Color.parseColor(bgColor))
            .setSolidColor(Color.parseColor("#F3F8FF"))
            .setStrokeWidth(2f.dp)
            .build()

        // 底部背景
        bgBottom = DrawableCreator.Builder()
            .setCornersRadius(8f.dp, 8f.dp, 0f, 0f)
            .setSolidColor(Color.parseColor(bgColor))
            .build()
    }

    // Wraps the current room as the one gift receiver, with its cover, name and id, and marks it
    // as not the host.
    private fun getSendGiftUsers(
        cover: String, name: String, roomId: String
    ): MutableList<GiftUserInterface> {
        val list = arrayListOf<GiftUserInterface>()
        list.add(object : GiftUserInterface {
            private var checked = false
            private var seat = 0
            override fun getGiftUserPicUrl(): String = cover
            override fun getGiftUserNickName(): String = name
            // The id is passed in as a string and parsed back to a Long on each call.
            override fun getGiftUserId(): Long = roomId.toLong()
            override fun getGiftSeat(): Int = seat
            override fun isChecked(): Boolean = checked
            override fun isHost(): Boolean = false
            override fun setChecked(checked: Boolean) {
                this.checked = checked
            }
            override fun setGiftSeat(giftSeat: Int) {
                seat = giftSeat
            }
        })
        return list

    }

}

/*
 * Binds one RoomListResult.Data entry to a card inflated from item_room_card_pk_1_1, showing up to
 * four host avatars, a corner tag, a heat count, a live badge and a topic line. setRoomData is the
 * only public entry point and calls the private setters in turn. Each setter looks its views up by
 * id in the inflated layout, so all of them depend on the init block having run first. The click
 * listener installed in setRoomData enters the room through ShowUtils.enterRoom only when the data
 * reports it is showing, and then reports clickId to SensorsAutoTrackUtils.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.adapter.multiple_view.CardTopicView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

/**
 * PK 态直播房间卡片
 *
 * 对应布局 item_room_card_pk_1_1.xml
 */
open class RoomCardViewPkSqua @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this view makes the layout's children its descendants, which every
        // findViewById call below depends on.
        LayoutInflater.from(context).inflate(R.layout.item_room_card_pk_1_1, this, true)
    }

    /**
     * Can be called again with new data; each call re-binds the views and replaces the click
     * listener, which captures this roomData and clickId.
     */
    fun setRoomData(roomData: RoomListResult.Data, clickId: String) {
        setStars(roomData)
        setStarTags(roomData.corner_v6, roomData.strip_url_v5)
        setRightHintTxt(roomData.isLive, roomData.heat)
        setLiveState(roomData.isLive)

        // 顶部主题：图标、字号（最多两行）与标题
        findViewById<CardTopicView>(R.id.cardTopic)?.setTopicDrawable(roomData)
        findViewById<CardTopicView>(R.id.cardTopic)?.setTopicTextSize(13f, 2)
        // A missing showInfo or a null title gives an empty topic text rather than null.
        findViewById<CardTopicView>(R.id.cardTopic)?.setTopicText(roomData.showInfo?.title ?: "")

        val roomImageUrl = roomData.appCoverUrl
        if (StringUtils.isEmpty(roomImageUrl)) {
            roomData.coverUrl
        } else {
            roomImageUrl
        }

        setOnClickListener {
            // The gate is isShowing, not isLive, so whether the room can be entered and whether
            // the live badge is shown come from separate fields.
            if (!roomData.isShowing()) {
                PromptUtils.showToast("当前房间未开播，看看其他房间吧...")
            } else {
                val info = StarRoomInfo(
                    roomData.isLive,
                    roomData.id,
                    roomData.id,
                    roomData.picUrl,
                    roomData.picUrl,
                    roomData.nickName,
                    0,
                    0,
                    "",
                    roomData.getmVisitorCount(),
                    0,
                    roomData.followers,
                    roomData.vtype,
                    roomData.liveType,
                    roomData.finance,
                    roomData.extension_type
                )
                ShowUtils.enterRoom(context, info, BroadCastRoomActivity::class.java)
                // Tracking runs only on the showing branch and after enterRoom has been called, so
                // the toast case sends no click event.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(clickId)
            }
        }
    }

    // ========== 角标：有 corner_v6 时按四段拼装，否则显示 strip_url_v5 ==========
    private fun setStarTags(corner: RoomListResult.Data.CornerV6?, stripUrlV5: String?) {
        // Both tag views are hidden first so each call starts clean. If corner_v6 is present but
        // any of its four fields is empty, the let block still returns Unit, so run is skipped and
        // no tag is shown at all.
        setStarHeadTagVisibility(GONE)
        setStarTagVisibility(GONE)
        corner?.let {
            if (!TextUtils.isEmpty(it.text)
                && !TextUtils.isEmpty(it.left_img)
                && !TextUtils.isEmpty(it.middle_img)
                && !TextUtils.isEmpty(it.right_img)
            ) {
                setStarTagVisibility(VISIBLE)
                val tvCorner = findViewById<TextView>(R.id.tvCorer)
                tvCorner.text = it.text
                // The middle image width follows the label: adding 0.5 to the measured width and
                // then calling toInt rounds it, so 37.6px becomes 38.1 and then 38.
                val textWidth = tvCorner.paint.measureText(it.text) + 0.5f
                // The left and right caps get Int.MAX_VALUE as their width argument and 20dp as
                // their height, while only the middle piece is tied to the text width.
                ImageUtils.requestImage(
                    findViewById<ImageView>(R.id.imgLeft),
                    it.left_img,
                    Int.MAX_VALUE,
                    DisplayUtils.dp2px(20),
                    0)
                ImageUtils.requestImage(
                    findViewById<ImageView>(R.id.imgMiddle),
                    it.middle_img,
                    textWidth.toInt(),
                    DisplayUtils.dp2px(20),
                    0)
                ImageUtils.requestImage(
                    findViewById<ImageView>(R.id.imgRight),
                    it.right_img,
                    Int.MAX_VALUE,
                    DisplayUtils.dp2px(20),
                    0)
            }
        } ?: run {
            // 无 corner_v6 时显示单张 strip_url_v5
            setStarHeadTagVisibility(VISIBLE)
            // The fallback strip is requested at 93dp by 20dp. stripUrlV5 may be null here and is
            // passed on to requestImage as it is.
            ImageUtils.requestImage(
                findViewById<ImageView>(R.id.id_room_head_tag),
                stripUrlV5,
                DisplayUtils.dp2px(93),
                DisplayUtils.dp2px(20),
                0)
        }
    }

    private fun setStarTagVisibility(visibility: Int) {
        findViewById<LinearLayout>(R.id.llCorer).visibility = visibility
    }

    private fun setStarHeadTagVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.id_room_head_tag).visibility = visibility
    }

    /**
     * audience receives the heat field. Values above 10000 go through formatTenThousandNumber with
     * a w suffix, and smaller ones go through formatNumber. The test is strict, so exactly 10000
     * still uses formatNumber. A card that is not live shows empty text.
     */
    private fun setRightHintTxt(isLive: Boolean, audience: Int) {
        if (isLive) {
            findViewById<DinNumTextView>(R.id.tvLiveNum).text =
                if (audience > 10000) {
                    StringUtils.formatTenThousandNumber(audience.toLong()) + "w"
                } else {
                    StringUtils.formatNumber(audience.toLong())
                }
        } else {
            findViewById<DinNumTextView>(R.id.tvLiveNum).text = ""
        }
    }

    private fun setLiveState(isLive: Boolean) {
        if (isLive) {
            // When the room is not live the badge is set to GONE rather than INVISIBLE, so it
            // takes no space.
            findViewById<RoundRelativeLayout>(R.id.live_state).visibility = VISIBLE
        } else {
            findViewById<RoundRelativeLayout>(R.id.live_state).visibility = GONE
        }
    }

    /**
     * 按顺序把主播头像填入 4 个头像位，多出的忽略。
     */
    private fun setStars(roomData: RoomListResult.Data) {
        val stars = roomData.multiRoomStarDataList

        val allImages = listOf<ImageView>(
            findViewById(R.id.star1),
            findViewById(R.id.star2),
            findViewById(R.id.star3),
            findViewById(R.id.star4))

        // idx counts list positions, not loaded images. A star with a null pic skips the request
        // but still uses up its slot, and the loop stops after the fourth entry.
        var idx = 0
        for (starId in stars) {
            if (idx >= allImages.size) break
            val url = starId.pic
            if (url != null) {
                ImageUtils.requestImage(
                    allImages[idx],
                    url,
                    DisplayUtils.dp2px(24),
                    DisplayUtils.dp2px(24),
                    R.drawable.default_star_img)
            }
            idx++
        }
    }
}

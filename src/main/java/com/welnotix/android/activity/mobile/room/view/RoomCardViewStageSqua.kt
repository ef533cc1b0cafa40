/*
 * Binds one RoomListResult.Data entry to a card inflated from item_room_card_stage_1, showing up
 * to five host avatars, a corner tag, a heat count, a live badge, a topic line, a room theme and a
 * square cover image. setRoomData drives the binding by calling the private setters in turn, and
 * every one of them looks its views up by id in the inflated layout. The click listener it
 * installs enters the room and records clickId only when the data reports it is showing.
 * setAspectRatio is independent of setRoomData and reshapes the rlContent area whenever it is
 * called.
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
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.widget.adapter.multiple_view.CardTopicView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.ModifyFitCenterImageRoundView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout

/**
 * 舞台态直播房间卡片
 *
 * 对应布局 item_room_card_stage_1.xml。
 */
class RoomCardViewStageSqua @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this view puts the layout's children under it, which every findViewById
        // lookup in this class relies on.
        LayoutInflater.from(context).inflate(R.layout.item_room_card_stage_1, this, true)
    }

    /**
     * Safe to call repeatedly with new data: each call re-binds every view, clears the avatar
     * slots and replaces the click listener, which captures this roomData and clickId.
     */
    fun setRoomData(roomData: RoomListResult.Data, clickId: String) {
        setStars(roomData)
        setStarTags(roomData.corner_v6, roomData.strip_url_v5)
        setRightHintTxt(roomData.isLive, roomData.heat)
        setLiveState(roomData.isLive)
        // The width from ShowConfig is passed as both dimensions of the cover request, so the
        // cover is requested square.
        val roomImageWidth = ShowConfig.getRoomCoverWidth()

        // 顶部主题：图标、字号（最多两行）与标题
        findViewById<CardTopicView>(R.id.cardTopic)?.setTopicDrawable(roomData)
        findViewById<CardTopicView>(R.id.cardTopic)?.setTopicTextSize(14f, 2)
        // A missing showInfo or a null title gives an empty topic text rather than null.
        findViewById<CardTopicView>(R.id.cardTopic)?.setTopicText(roomData.showInfo?.title ?: "")

        // 房间主题，无标题时用昵称
        if (!roomData.title.isNullOrEmpty()) {
            setRoomTheme(roomData.title)
        } else {
            setRoomTheme(roomData.nickName)
        }

        val roomImageUrl = roomData.appCoverUrl
        // appCoverUrl wins when it is non-empty; otherwise coverUrl is used. img_room_def is
        // passed as the drawable argument of the request.
        val coverUrl: String = if (StringUtils.isEmpty(roomImageUrl)) {
            roomData.coverUrl
        } else {
            roomImageUrl
        }
        ImageUtils.requestImage(
            findViewById<ModifyFitCenterImageRoundView>(R.id.id_room_image),
            coverUrl,
            roomImageWidth,
            roomImageWidth,
            R.drawable.img_room_def,
            true)

        setOnClickListener {
            // The gate is isShowing rather than isLive, so a card can be tappable or blocked
            // independently of its live badge.
            if (!roomData.isShowing()) {
                PromptUtils.showToast("当前房间未开播，看看其他房间吧...")
            } else {
                var info = StarRoomInfo(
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
                // Tracking happens only on the showing branch and after enterRoom has been called,
                // so the toast case records no click.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(clickId)
            }
        }
    }

    // ========== 角标：有 corner_v6 时按四段拼装，否则显示 strip_url_v5 ==========
    private fun setStarTags(corner: RoomListResult.Data.CornerV6?, stripUrlV5: String?) {
        // Both tag views are hidden first. If corner_v6 is non-null but any of text, left_img,
        // middle_img or right_img is empty, let returns Unit, run is skipped, and neither tag is
        // shown.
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
                // The text width is rounded to the middle image width, so 37.6px plus 0.5 is 38.1,
                // which toInt turns into 38.
                val textWidth = tvCorner.paint.measureText(it.text) + 0.5f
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
            // Only a null corner_v6 reaches this branch. The strip is requested at 93dp by 20dp,
            // and a null stripUrlV5 is passed through unchanged.
            setStarHeadTagVisibility(VISIBLE)
            ImageUtils.requestImage(
                findViewById<ImageView>(R.id.id_room_head_tag),
                stripUrlV5,
                DisplayUtils.dp2px(93),
                DisplayUtils.dp2px(20),
                0)
        }
    }

    /**
     * 设置内容区 rlContent 的宽高比。
     */
    fun setAspectRatio(ratio: Float) {
        // The ?. makes this do nothing when the layout has no rlContent view.
        findViewById<FixedAspectRatioRelativeLayout>(R.id.rlContent)?.setAspectRatio(ratio)
    }

    private fun setStarTagVisibility(visibility: Int) {
        findViewById<LinearLayout>(R.id.llCorer).visibility = visibility
    }

    private fun setStarHeadTagVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.id_room_head_tag).visibility = visibility
    }

    /**
     * audience receives the heat field. Values above 10000 use formatTenThousandNumber with a w
     * appended, and the rest use formatNumber. Because the check is strict, 10000 itself takes the
     * formatNumber branch. When not live, the text is cleared.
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
            // When not live the badge is set to GONE, so it leaves no gap in the layout.
            findViewById<RoundRelativeLayout>(R.id.live_state).visibility = VISIBLE
        } else {
            findViewById<RoundRelativeLayout>(R.id.live_state).visibility = GONE
        }
    }

    private fun setRoomTheme(roomTheme: String?) {
        // If tvRoomTheme is absent nothing happens, and a null roomTheme leaves the text view
        // empty.
        findViewById<TextView>(R.id.tvRoomTheme)?.apply { text = roomTheme }
    }

    /**
     * 按顺序把主播头像填入 5 个头像位，多出的忽略。
     */
    private fun setStars(roomData: RoomListResult.Data) {
        val stars = roomData.multiRoomStarDataList
        val slots = mutableListOf<ImageView>(
            findViewById(R.id.imStar1),
            findViewById(R.id.imStar2),
            findViewById(R.id.imStar3),
            findViewById(R.id.imStar4),
            findViewById(R.id.imStar5))
        var idx = 0
        // Clearing every slot first means avatars from an earlier setRoomData call do not remain
        // in positions this list leaves empty.
        slots.forEach { it.setImageDrawable(null) }
        // idx advances even for a null pic, so stars keep their list positions and that slot is
        // left empty. Stars past the fifth are dropped, and an empty list leaves every slot empty.
        for (starId in stars) {
            if (idx >= slots.size) break
            val url = starId.pic
            if (url != null) {
                ImageUtils.requestImage(
                    slots[idx],
                    url,
                    DisplayUtils.dp2px(24),
                    DisplayUtils.dp2px(24),
                    R.drawable.default_star_img)
            }
            idx++
        }
    }
}

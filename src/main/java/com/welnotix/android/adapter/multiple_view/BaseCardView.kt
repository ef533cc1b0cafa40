/*
 * Renders one room card in a multi-view list from a RoomListResult.Data and keeps that item in
 * data for later calls. The flow is as follows. setRoomData stores the item and fills the tags,
 * live count, topic badge, cover and the optional follow button and live animation. reset then
 * reads the stored item to choose the name or topic row, anchors tvRoomTheme above it and shows
 * the location line. The follow and live section follows showFollowAndLive, so that flag must be
 * set before setRoomData, and reset does nothing until data is set.
 */
package com.welnotix.android.adapter.multiple_view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.LocationUtils
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout
import com.noober.background.drawable.DrawableCreator
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.normal_card_screen_view.view.*

open class BaseCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), RoomViewAction {

    // Current room item; setRoomData, setData and reset all read or write it, and reset returns
    // early while it is null.
    private var data: RoomListResult.Data? = null
    // Written by both setFollowEnabled and setShowFollowAndLive; read only inside setRoomData.
    private var showFollowAndLive = false
    // Used to measure the heat label, created on first need in updateTags and reused after that;
    // setPaint and getPaint let callers share one instance across cards.
    private var paint: Paint? = null

    init {
        // Attaches the inflated layout directly to this FrameLayout, so the synthetic view
        // references resolve against this view.
        LayoutInflater.from(context).inflate(R.layout.normal_card_screen_view, this, true)
    }

    // Formats the stored item's location, and tolerates a null data or location through the safe
    // call.
    private fun getLocationDetail(): String? {
        return LocationUtils.formatLocation(data?.location)
    }

    override fun getRootLayout(): View {
        return rootLayout
    }

    fun getFixedAspectRatioRelativeLayout(): FixedAspectRatioRelativeLayout {
        return rootLayout
    }

    override fun setAspectRatio(radioWH: Float) {
        getFixedAspectRatioRelativeLayout().setAspectRatio(radioWH)
    }

    override fun setMargin(margin: Boolean) {}

    fun getCustomLayout(): RelativeLayout {
        return mCustomLayout
    }

    fun setRoomTheme(roomTheme: String?) {
        // Falls back to the nickname when the title is null or empty.
        if (data?.title.isNullOrEmpty()) {
            tvRoomTheme?.text = data?.nickName
        } else {
            tvRoomTheme?.text = data?.title
        }
    }

    fun setData(data: RoomListResult.Data?) {
        this.data = data
    }

    override fun setRoomData(roomData: RoomListResult.Data) {
        this.data = roomData
        tvStageName.visibility = View.GONE
        // Runs before the cover and follow setup, so a card reused from a previous item always
        // starts with its three tag views hidden.
        updateTags(
            roomData.heatLebal, roomData.corner_v6, roomData.strip_url_v5
        )
        setPlayerVisibile(View.GONE)
        // A room counts as live if either flag is set, and the same value drives both the count
        // text and the live_state badge.
        val showLiveState = roomData.isShowing || roomData.isLive
        setLiveNum(showLiveState, roomData.heat)
        cardTopic.setTopicDrawable(roomData)
        // These two calls come after setTopicDrawable, which applies its own 14f text and 22dp
        // icon defaults; moving them earlier would let those defaults overwrite the 13f, 4dp
        // padding and 20dp sizing.
        cardTopic.setTopicTextStyle(13f, 4)
        cardTopic.setIconSize(20)
        setLiveState(showLiveState)
        val cpver = roomData.appCoverUrl
        // Uses appCoverUrl unless StringUtils reports it empty, in which case it uses coverUrl,
        // and img_room_def is the placeholder.
        ImageUtils.loadImageDecodeArgb(
            ivBg,
            if (StringUtils.isEmpty(cpver)) roomData.coverUrl else cpver,
            R.drawable.img_room_def
        )
        if (showFollowAndLive) {
            tvFollowClickBut.visibility = View.VISIBLE
            // The followed state shows plain text with no background, and the unfollowed state
            // gets a 14dp-radius horizontal gradient pill.
            if (FollowedStarUtils.isFollowed(roomData.xyStarId)) {
                tvFollowClickBut.text = "已关注"
                tvFollowClickBut.background = null
            } else {
                tvFollowClickBut.text = "关注"
                val drawable = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(14f))
                    .setGradientAngle(0).setGradientColor(
                        Color.parseColor("#FFFF5D7E"), Color.parseColor("#FFFF504D")
                    ).build()
                tvFollowClickBut.background = drawable
            }

            if (showLiveState) {
                // The asset is decoded asynchronously on every bind; the completion callback sets
                // loops to 0 and starts the animation, and a decode error leaves sivLive
                // unchanged.
                SVGAParser.shareParser().decodeFromAssets(
                    "svga/live_white.svga",
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            sivLive?.setImageDrawable(drawable)
                            sivLive?.loops = 0
                            sivLive?.startAnimation()
                        }

                        override fun onError() {
                        }
                    }
                )
                llLive.visibility = View.VISIBLE
            } else {
                // Passing true to stopAnimation also clears the drawable, so a reused card does
                // not keep a stale frame.
                sivLive?.stopAnimation(true)
                llLive.visibility = View.GONE
            }
        } else {
            llLive.visibility = View.GONE
            tvFollowClickBut.visibility = View.GONE
        }
    }

    override fun reset() {
        if (data == null) return
        // Picks the view that tvRoomTheme will sit above. With a non-empty title, the topic badge
        // shows the title. Without one, a GM_TYPE room shows the nickname in the badge and any
        // other room shows it in tvNickName.
        val oriWhiteId = if (data!!.title.isNullOrEmpty()) {
            if (data!!.liveType == LiveCommonData.GM_TYPE) {
                tvNickName.visibility = View.GONE
                cardTopic.visibility = View.VISIBLE
                cardTopic.setTopicText(data!!.nickName)
                R.id.cardTopic
            } else {
                cardTopic.visibility = View.GONE
                tvNickName.visibility = View.VISIBLE
                tvNickName.text = data!!.nickName
                R.id.tvNickName
            }
        } else {
            var ret = R.id.cardTopic
            cardTopic.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps tvNickName's layout space while the topic badge is
            // used.
            tvNickName.visibility = View.INVISIBLE
            cardTopic.setTopicText(data!!.title)
            ret
        }


        // addRule only applies when the params are RelativeLayout params, so the check guards
        // against other parent layouts.
        if ((tvRoomTheme.layoutParams is RelativeLayout.LayoutParams)) {
            (tvRoomTheme.layoutParams as RelativeLayout.LayoutParams).addRule(
                RelativeLayout.ABOVE, oriWhiteId
            )
        }

        if (data!!.location == null) {
            setLBSHint("么么星球")
        } else {
            setLBSHint(data!!.location.city)
        }
    }

    override fun setLBSHint(text: String?) {

        // Text comes from the stored item's formatted location, and the row is always made
        // visible.
        tvRoomTheme.text = getLocationDetail()
        tvRoomTheme.visibility = View.VISIBLE
    }

    fun setLiveNum(isLive: Boolean, liveNum: Int) {

        val formatLiveNum =
            if (isLive) {
                // Only counts strictly above 10000 use the ten-thousand unit with a "w" suffix, so
                // 10000 itself goes through formatNumber; when not live the text is cleared.
                if (liveNum > 10000) StringUtils.toTenThousandUnit(liveNum) + "w"
                else StringUtils.formatNumber(liveNum)
            } else {
                ""
            }
        tvLiveNum.text = formatLiveNum

    }

    /**
     * 按照 ->heat -> corner -> k.strip 顺序来更新标签
     */
    fun updateTags(heatLabel: String?, corner: RoomListResult.Data.CornerV6?, stripUrl: String?) {
        // At most one of the three tags ends up visible: heat when non-empty, otherwise the corner
        // when non-null, otherwise the strip image.
        setStarHeadTagVisibility(View.GONE)
        setStarTagVisibility(
            View.GONE
        )
        setHeatTagVisiability(View.GONE)
        if (heatLabel != null && heatLabel.isNotEmpty()) {
            setHeatTagVisiability(View.VISIBLE)
            if (paint == null) {
                paint = Paint()
            }
            paint?.let { textPaint ->
                tvHeat.text = heatLabel
                val textSize = DisplayUtils.toAutoSize(13f)
                textPaint.textSize = textSize.toFloat()
                // Measures no more than the first six characters, so a long label does not push
                // the background further.
                val useText = if (heatLabel.length >= 6) heatLabel.substring(0, 6) else heatLabel
                val measure = textPaint.measureText(useText)
                // 让热度背景的右边缘跟随文字宽度
                val right = measure + DisplayUtils.dp2px(28)
                // Example: if the text measures 60px and 1dp is 2px, right is 60+56=116 and x is
                // 116-292=-176px.
                bgHeat.x = (right - DisplayUtils.dp2px(73 * 2))
                bgHeat.visibility = View.VISIBLE
                bgHeat.invalidate()
            }
        } else if (corner != null) {
            // If any of the four corner fields is empty, the corner tag stays hidden and no tag is
            // shown at all.
            if (!TextUtils.isEmpty(corner.text) && !TextUtils.isEmpty(corner.left_img) && !TextUtils.isEmpty(
                    corner.middle_img
                ) && !TextUtils.isEmpty(corner.right_img)
            ) {
                setStarTagVisibility(View.VISIBLE)
                tvCorer.text = corner.text;
                // The middle image is stretched to the text width, rounded up by adding 0.5 before
                // truncation, while the edge images get an unbounded width and a 20dp height.
                val textSize = tvCorer.paint.measureText(corner.text) + 0.5f
                ImageUtils.requestImage(
                    imgLeft,
                    corner.left_img,
                    Int.MAX_VALUE,
                    DisplayUtils.dp2px(20),
                    0
                );
                ImageUtils.requestImage(
                    imgMiddle,
                    corner.middle_img,
                    textSize.toInt(),
                    DisplayUtils.dp2px(20),
                    0
                );
                ImageUtils.requestImage(
                    imgRight,
                    corner.right_img,
                    Int.MAX_VALUE,
                    DisplayUtils.dp2px(20),
                    0
                );
            }
        }else{
            // Reached only when both heat and corner are absent, and the request is made even if
            // stripUrl is null.
            setStarHeadTagVisibility(View.VISIBLE)
            ImageUtils.requestImage(
                id_room_head_tag,
                stripUrl,
                DisplayUtils.dp2px(93),
                DisplayUtils.dp2px(20),
                0
            )
        }

    }

    fun setName(name: String) {
        tvNickName.text = name
    }

    fun setLiveState(isLive: Boolean) {
        if (isLive) {
            live_state.visibility = View.VISIBLE
        } else {
            live_state.visibility = View.GONE
        }
    }

    override val playerView: TextureView
        get() = id_player

    fun setPlayerVisibile(play: Int) {
        // Null check on the synthetic reference covers layouts without id_player.
        if (id_player != null) {
            id_player.visibility = play;
        }
    }

    fun setFollowEnabled(follow: Boolean) {
        showFollowAndLive = follow
    }

    fun setShowFollowAndLive(showFollowAndLive: Boolean) {
        this.showFollowAndLive = showFollowAndLive
    }

    fun setPaint(paint: Paint?) {
        this.paint = paint
    }

    fun setStarHeadTagVisibility(visible: Int) {
        id_room_head_tag.visibility = visible
    }

    fun setStarTagVisibility(visible: Int) {
        llCorer.visibility = visible;
    }

    fun setHeatTagVisiability(visible: Int) {
        lay_heat.visibility = visible
    }

    fun getData(): RoomListResult.Data? {
        return data
    }

    fun getPaint(): Paint? {
        return paint
    }

}

/*
 * Binds one room card's views from room list data, looking each child view up once from the card's
 * root view and then setting text, images and visibility through small setter methods. bindCorner
 * and bindTopic carry the layout logic: bindCorner picks between a single head tag image and a
 * three-part corner badge, and bindTopic picks whether the topic view or the plain title shows the
 * room text, then places the location line above whichever one is shown. Every method writes
 * straight to the views, so a recycled card keeps any state that the latest calls did not
 * overwrite.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.adapter.multiple_view.CardTopicView
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.PreViewVideoPlayer
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout

class RoomViewStyle1(roomView: View) {
    val context: Context
        get() = rootView.context

    /**
     * The card's root view, kept so that views looked up only on demand (corner parts, stage info)
     * can be found later and so that context can be derived from it.
     */
    val rootView:View
    private val paint = Paint()
    val roomImage: ImageView
    private val roomHeadTag: ImageView
    private val liveNumView: TextView
    /**
     * Shared by setTitleText, setSubtitleText and bindTopic, so text, line count and size set by
     * one method stay in place for the others.
     */
    private var titleView: TextView? = null
    val previewPlayer: PreViewVideoPlayer?
    private val liveStateLayout: RelativeLayout
    private val locationView: TextView
    private val contentLayout: FixedAspectRatioRelativeLayout
    private var topicView: CardTopicView? = null

    init {
        rootView = roomView
        roomImage = roomView.findViewById(R.id.id_room_image)
        roomHeadTag = roomView.findViewById(R.id.id_room_head_tag)
        liveNumView = roomView.findViewById(R.id.tvLiveNum)
        titleView = roomView.findViewById(R.id.id_cover_text_desc)

        previewPlayer = roomView.findViewById<PreViewVideoPlayer>(R.id.id_liveplayer)
        liveStateLayout = roomView.findViewById(R.id.live_state)
        locationView = roomView.findViewById<TextView>(R.id.id_location)
        contentLayout =
            roomView.findViewById<FixedAspectRatioRelativeLayout>(R.id.rlContent)
        topicView = roomView.findViewById(R.id.card_topic)
        paint.textSize = 13f
    }

    fun setContentAspectRatio(ratio: Float) {
        contentLayout?.setAspectRatio(ratio)
    }

    /**
     * Applies a topic text size in sp with a line limit (six unless given) and an icon size in dp
     * to the topic view, if the layout has one.
     */
    fun applyTopicSize(textSizeSp: Float, iconSizeDp: Int, maxLines: Int = 6) {
        topicView?.setTopicTextStyle(textSizeSp, maxLines)
        topicView?.setIconSize(iconSizeDp)
    }

    /**
     * An empty or null text falls back to a fixed label, so the location line is never blank once
     * this is called.
     */
    fun setLocationText(text: String?, textSizeSp: Float) {
        locationView.text = if (TextUtils.isEmpty(text)) "么么星球" else text
        locationView.visibility = View.VISIBLE

        // The stage info block is hidden whenever a location is shown, so the two never appear
        // together.
        rootView.findViewById<RelativeLayout>(R.id.rlStageInfo).visibility = View.GONE
        locationView.textSize = textSizeSp
    }

    fun setLiveStateVisible(visible: Boolean) {
        if (visible) {
            liveStateLayout.visibility = View.VISIBLE
        } else {
            liveStateLayout.visibility = View.GONE
        }
    }

    fun setPreviewVisibility(visibility: Int) {
        previewPlayer?.visibility = visibility
    }

    fun setLiveNum(isLive: Boolean, num: Int) {
        if (isLive) {
            // Counts above 10000 use the ten-thousands formatter plus a "w" suffix; 10000 itself
            // still goes through formatCount. When the room is not live the count is cleared to an
            // empty string.
            if (num > 10000) {
                liveNumView.text = "${StringUtils.formatInTenThousands(num)}w"
            } else {
                liveNumView.text =  StringUtils.formatCount(num)
            }
        }else{
            liveNumView.text =""
        }
    }

    fun setTitleText(text: String?) {
        titleView?.text = text
    }

    /**
     * The single-line limit and 10 sp size stay on the shared title view, because setTitleText
     * only replaces the text.
     */
    fun setSubtitleText(text: String?) {
        titleView?.text = text
        titleView?.maxLines = 1
        titleView?.textSize = 10f
    }


    fun setRoomHeadTagVisibility(visibility: Int) {
        roomHeadTag.visibility = visibility
    }

    fun setCornerVisibility(visibility: Int) {
        rootView.findViewById<LinearLayout>(R.id.llCorer).visibility = visibility
    }

    fun bindCorner(cornerV6: RoomListResult.Data.CornerV6?, oldUrl: String?) {
        // Both badge forms are hidden first, so a recycled card never shows a badge left over from
        // earlier data.
        setRoomHeadTagVisibility(View.GONE)
        setCornerVisibility(View.GONE)
        if (cornerV6 == null) {
            // With no corner data, only the older head tag image is shown, loaded from oldUrl at
            // 93 by 20 dp.
            setRoomHeadTagVisibility(View.VISIBLE)
            ImageUtils.requestImage(
                roomHeadTag,
                oldUrl,
                DisplayUtils.dp2px(93),
                DisplayUtils.dp2px(20),
                0
            )
        } else {
            val textString = cornerV6.text
            val leftImg = cornerV6.left_img
            val midImg = cornerV6.middle_img
            val rightImg = cornerV6.right_img
            // All four corner fields must be non-empty; if any is missing, the method returns with
            // both badge forms still hidden.
            if (TextUtils.isEmpty(textString) || TextUtils.isEmpty(leftImg) || TextUtils.isEmpty(
                    midImg
                ) || TextUtils.isEmpty(rightImg)
            ) {
                return
            }
            setCornerVisibility(View.VISIBLE)
            rootView.findViewById<TextView>(R.id.tvCorer).text = textString
            // The measured width of the badge text plus 0.5 sets the middle image width, so the
            // truncating toInt rounds to the nearest pixel; for example, 41.7 becomes 42.
            val cornerMarkTextWidth =
                rootView.findViewById<TextView>(R.id.tvCorer).paint.measureText(
                    textString
                ) + 0.5f
            ImageUtils.requestImage(
                rootView.findViewById<ImageView>(R.id.imgLeft),
                leftImg,
                Int.MAX_VALUE,
                DisplayUtils.dp2px(20),
                0
            )
            ImageUtils.requestImage(
                rootView.findViewById<ImageView>(R.id.imgMiddle),
                midImg,
                cornerMarkTextWidth.toInt(),
                DisplayUtils.dp2px(20),
                0
            )
            ImageUtils.requestImage(
                rootView.findViewById<ImageView>(R.id.imgRight),
                rightImg,
                Int.MAX_VALUE,
                DisplayUtils.dp2px(20),
                0
            )
        }
    }

    fun bindTopic(itemData: RoomListResult.Data) {
        topicView?.setTopicDrawable(itemData)
        titleView?.visibility = View.INVISIBLE
        topicView?.visibility = View.VISIBLE
        // The location line anchors above the topic view by default. It switches to the title view
        // only when that view is the one left visible.
        var anchorId = R.id.card_topic
        if (TextUtils.isEmpty(itemData.title)) {
            // With an empty title, GM_TYPE rooms still use the topic view with the nickname, while
            // other rooms hide the topic view and show the nickname in the plain title instead.
            if (itemData.liveType == LiveCommonData.GM_TYPE) {
                topicView?.setTopicText(itemData.nickName)
            } else {
                anchorId = R.id.id_cover_text_desc
                topicView?.visibility = View.GONE
                titleView?.visibility = View.VISIBLE
                titleView?.text =itemData.nickName
            }
        } else {
            topicView?.setTopicText(itemData.title)
        }
        (locationView.layoutParams as? RelativeLayout.LayoutParams)?.addRule(
            RelativeLayout.ABOVE,
            anchorId
        )
    }
}

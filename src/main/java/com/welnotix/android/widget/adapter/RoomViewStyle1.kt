/*
 * Wraps one inflated room card view and gives callers setters for its cover, player, visitor
 * count, corner tags, topic line, location, stage info and sizing. Child views are looked up once
 * in init, apart from a few looked up on each call. tvRoomTheme, cardTopicView and playerView may
 * be absent from the layout and are always safe-called. Several setters share rlStageInfo and
 * mLocation, so the last call decides which one shows. setLBSHint and setLBSHintSmall hide the
 * stage info, and setSageInfo hides the location.
 */
package com.welnotix.android.widget.adapter

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.rtc.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.widget.PreViewVideoPlayer
import com.welnotix.android.widget.adapter.multiple_view.CardTopicView
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout

/**
 * roomView is the card root. Every lookup and context access goes through it.
 */
class RoomViewStyle1(val roomView: View) {

    val coverView: ImageView
    /**
     * Nullable because a card layout may not contain the cache_player view.
     */
    val playerView: PreViewVideoPlayer?
    private val tvLiveNum: TextView
    private var tvRoomTheme: TextView?
    private val mStarHeadTag: ImageView
    private val mLocation: TextView
    private val rlContent: FixedAspectRatioRelativeLayout
    private val mLiveState: RelativeLayout
    private var cardTopicView: CardTopicView?
    val paint: Paint = Paint()

    init {
        coverView = roomView.findViewById(R.id.id_room_image)
        mStarHeadTag = roomView.findViewById(R.id.id_room_head_tag)
        tvLiveNum = roomView.findViewById(R.id.tvLiveNum)
        tvRoomTheme = roomView.findViewById(R.id.tvRoomTheme)
        playerView = roomView.findViewById(R.id.cache_player)
        mLiveState = roomView.findViewById(R.id.live_state)
        mLocation = roomView.findViewById(R.id.id_location)
        rlContent = roomView.findViewById(R.id.rlContent)
        cardTopicView = roomView.findViewById(R.id.cardTopicView)
        paint.textSize = 13f
    }

    /**
     * Read from roomView on each access, so it is always the context the card was inflated with.
     */
    val context: Context get() = roomView.context

    /**
     * 展示 右上角星级标签
     */
    fun setStarTags(corner: RoomListResult.Data.CornerV6?, strip_url_v5:String?) {
        // Both tag containers are hidden first, so a card reused from an earlier bind never keeps
        // a stale tag.
        setStarHeadTagVisibility(View.GONE)
        setStarTagVisibility(View.GONE)
        // With no corner data, the header strip image from strip_url_v5 is shown instead,
        // requested at 93 × 20 dp.
        if (corner == null){
            setStarHeadTagVisibility(View.VISIBLE)
            ImageUtils.requestImage(
                mStarHeadTag,
                strip_url_v5,
                DisplayUtils.dp2px(93),
                DisplayUtils.dp2px(20),
                0
            )
            return
        }
        // All four corner fields must be non-empty. If any is missing, both tags stay hidden.
        if (TextUtils.isEmpty(corner!!.text)
            || TextUtils.isEmpty(corner!!.left_img)
            || TextUtils.isEmpty(corner!!.middle_img)
            || TextUtils.isEmpty(corner!!.right_img)
        ) {


            return
        }
        setStarTagVisibility(View.VISIBLE)
        roomView.findViewById<TextView>(R.id.tvCorer).setText(corner!!.text)

        // The middle image is sized to the text's measured width. For example, 40.3 px plus 0.5
        // gives 40.8, and toInt makes it 40, so the stretched centre fits under the label.
        var length = roomView.findViewById<TextView>(R.id.tvCorer).paint
            .measureText(corner!!.text) + 0.5f

        //左侧图片
        ImageUtils.requestImage(
            roomView.findViewById<ImageView>(R.id.imgLeft),
            corner!!.left_img,
            Int.MAX_VALUE,
            DisplayUtils.dp2px(20),
            0
        )
        //中间图片
        ImageUtils.requestImage(
            roomView.findViewById<ImageView>(R.id.imgMiddle),
            corner!!.middle_img,
            length!!.toInt(),
            DisplayUtils.dp2px(20),
            0
        )
        //右侧图片
        ImageUtils.requestImage(
            roomView.findViewById<ImageView>(R.id.imgRight),
            corner!!.right_img,
            Int.MAX_VALUE,
            DisplayUtils.dp2px(20),
            0
        )


    }


    /**
     * 设置StarTag不可见
     */
    fun setStarTagVisibility(visibility: Int) {
        val mStarTag = roomView.findViewById<LinearLayout>(R.id.llCorer)
        mStarTag.visibility = visibility
    }


    /**
     * 设置StarHeadTag不可见
     */
    fun setStarHeadTagVisibility(visibility: Int) {
        mStarHeadTag.visibility = visibility
    }

    /**
     * 右下角 人数
     */
    fun setRightHintTxt(isLive: Boolean, visitorCount: Int) {
        // A live room shows the formatted count with a fixed suffix appended. A room that is not
        // live shows empty text.
        if (isLive) {
            tvLiveNum.text = StringUtils.formatBaseCardNumber(visitorCount.toLong()) + "万"
        } else {
            tvLiveNum.text = ""
        }
    }

    fun setName(name: String) {
        // The name is limited through formatStringMaxLength with a limit of 8. The stage block
        // becomes INVISIBLE, so it still takes up layout space.
        tvRoomTheme?.text = StringUtils.formatStringMaxLength(name, 8)
        roomView.findViewById<RelativeLayout>(R.id.rlStageInfo).visibility = View.INVISIBLE
    }

    fun setPlayerVisibile(visibile: Int) {
        playerView?.visibility = visibile
    }


    fun setLiveState(isLive: Boolean) {
        if (isLive) {
            mLiveState.visibility = View.VISIBLE
        } else {
            mLiveState.visibility = View.GONE
        }
    }

    fun setLBSHint(city: String?) {
        // An empty or null city falls back to a fixed label. The stage info is removed with GONE,
        // so it no longer takes up space.
        mLocation.text = if (TextUtils.isEmpty(city)) "么么星球" else city
        mLocation.visibility = View.VISIBLE
        roomView.findViewById<RelativeLayout>(R.id.rlStageInfo).visibility = View.GONE
    }

    fun hideLBSHint() {
        // INVISIBLE keeps the location's space, so views laid out relative to it do not move.
        mLocation.visibility = View.INVISIBLE
    }


    fun setRoomTheme(roomTheme: String?) {
        tvRoomTheme?.text = roomTheme
    }

    fun setRoomThemeSmall(roomTheme: String?) {
        tvRoomTheme?.text = roomTheme
        tvRoomTheme?.maxLines = 1
        // Forces one line at 10 sp. Later setRoomTheme calls do not undo this.
        tvRoomTheme?.setTextSize(10f)
    }

    /**
     * A call with only data picks this overload, because Kotlin prefers the candidate that needs
     * no default argument. The newStyle overload is reached only when newStyle is passed.
     */
    fun setTopic(data: RoomListResult.Data) {
        cardTopicView?.setTopicDrawable(data)
        tvRoomTheme?.visibility = View.INVISIBLE
        cardTopicView?.visibility = View.VISIBLE
        var alignLocation = R.id.cardTopicView
        // Title comes first, then the nickname for GM_TYPE rooms. Otherwise the topic card is
        // dropped and the nickname goes into tvRoomTheme.
        if (!TextUtils.isEmpty(data.title)) {
            cardTopicView?.setTopicText(topic = data.title)
        } else if (data.liveType == LiveCommonData.GM_TYPE) {
            cardTopicView?.setTopicText(topic = data.nickName)
        } else {
            // In that fallback the location is anchored above tvRoomTheme instead of the hidden
            // topic card.
            alignLocation = R.id.tvRoomTheme
            cardTopicView?.visibility = View.GONE
            tvRoomTheme?.visibility = View.VISIBLE
            tvRoomTheme?.text = data.nickName
        }

        // Rewrites the ABOVE rule on the existing params, so whichever setTopic ran last decides
        // the anchor.
        mLocation.layoutParams?.let {
            if (it is RelativeLayout.LayoutParams) {
                it.addRule(RelativeLayout.ABOVE, alignLocation)
            }
        }
    }


    /**
     * Topic text priority is title (with the header icon), then party-room head count, then an optional city
     * prefix with the view count.
     */
    fun setTopic(data: RoomListResult.Data, newStyle: Boolean = false) {
        cardTopicView?.setTopicDrawable(data, newStyle)
        tvRoomTheme?.visibility = View.INVISIBLE
        cardTopicView?.visibility = View.VISIBLE


        // A non-empty title takes priority and is the only branch that shows the icon.
        if (!TextUtils.isEmpty(data.title)) {
            //作品房
            cardTopicView?.setTopicText(topic = data.title, showIcon = true)
        }else if (data.extension_type == LiveCommonData.FUNNY_ROOM_TYPE) {
            //派对房
            cardTopicView?.setTopicText(topic = " " + StringUtils.formatHeat(data.funnyNum) + "人在派对中", showIcon = false)
        }else {
            val city = data.location?.city
            // The city is limited to 4 through formatStringMaxLength and followed by "/". A null
            // or empty city adds no prefix.
            val cityPrefix = if (city.isNullOrEmpty()) "" else "${StringUtils.formatStringMaxLength(city, 4)}/"
            //默认
            cardTopicView?.setTopicText(topic = cityPrefix + "${StringUtils.formatHeat(data.watchCount)}人看过", showIcon = false)
        }


        // This overload always anchors the location above the topic card, because every branch
        // keeps cardTopicView visible.
        mLocation.layoutParams?.let {
            if (it is RelativeLayout.LayoutParams) {
                it.addRule(RelativeLayout.ABOVE, R.id.cardTopicView)
            }
        }
        mLiveState.setGone()
    }

    /**
     * 设置 话题文字大小和图标大小
     */
    fun setIconSize(textSize: Float,iconSize: Int,left: Int = 6) {
            // left defaults to 6 and is passed with the text size to setTopicTextSize.
            cardTopicView?.setTopicTextSize(textSize,left)
            cardTopicView?.setIconSize(iconSize)
    }


    fun setLBSHintSmall(city: String?, textSize: Float = 10f) {
        mLocation.text = if (TextUtils.isEmpty(city)) "么么星球" else city
        mLocation.visibility = View.VISIBLE
        roomView.findViewById<RelativeLayout>(R.id.rlStageInfo).visibility = View.GONE
        mLocation.textSize = textSize
    }

    /**
     * A call with only city and textSize binds to the previous overload. This one needs newStyle
     * passed, takes a non-null city with no fallback label, and switches the font to bold.
     */
    fun setLBSHintSmall(city: String, textSize: Float = 10f, newStyle: Boolean) {
        mLocation.text = city
        mLocation.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        mLocation.visibility = View.VISIBLE
        roomView.findViewById<RelativeLayout>(R.id.rlStageInfo).visibility = View.GONE
        mLocation.textSize = textSize
    }

    fun setSageInfo(shoInfo: RoomListResult.ShowInfoData?) {
        // Null stage info returns at once, leaving the stage and location views as they were.
        shoInfo ?: return
        val rlStageInfo = roomView.findViewById<RelativeLayout>(R.id.rlStageInfo)
        rlStageInfo.visibility = View.VISIBLE
        val tvStage = roomView.findViewById<TextView>(R.id.tvStage)
        tvStage.setText(shoInfo.title)
        val id_location = roomView.findViewById<TextView>(R.id.id_location)
        // Looks up the same id_location view that mLocation holds and hides it, so stage info
        // replaces the location line.
        id_location.visibility = View.GONE
    }

    fun setAspectRatio(ratio: Float) {
        rlContent.setAspectRatio(ratio)
    }

    fun closeAspect() {
        rlContent.closeAspect()
    }

    fun setMargin(isAdd: Boolean) {
        // The margin applies only while the card sits in a RecyclerView. With any other params the
        // call does nothing.
        val layoutParams = roomView.layoutParams
        if (layoutParams is RecyclerView.LayoutParams) {
            layoutParams.topMargin = if (isAdd) DisplayUtils.dp2px(4) else 0
        }
    }
}

/*
 * Turns one room card into one of five layouts and fills it with room data. Each show method sets
 * the room type and the screen value, clears customLayout, sets the card's aspect ratio, inflates
 * and places a layout, and, in four of the five, rebuilds imageViewList from that layout's avatar
 * views. setRoomData and reset then pick their work from mCurrentRoomType. A show method must run
 * before setRoomData, or customView is still null and no images load.
 */
package com.welnotix.android.adapter.multiple_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.RoundImageView

@Instrumented
class MultipleScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCardView(context, attrs, defStyleAttr) {
    /**
     * Holds the layout inflated by the latest show method. While it is null, setRoomData stops
     * right after the super call.
     */
    var customView: View? = null

    /**
     * Each show method sets this: screen1x1() goes with aspect ratio 1, and screen4x3() goes with
     * 1.33.
     */
    var mCurrentScreen = screen1x1()

    /**
     * 默认普通模式
     */
    var mCurrentRoomType = LiveCommonData.NORMAL_TYPE
    /**
     * Avatar views in the order loadStarImages fills them. Every show method except
     * showSingleRoomCard clears and rebuilds it; showSingleRoomCard leaves it as it was.
     */
    val imageViewList: MutableList<ImageView> = mutableListOf()


    /**
     * Multiple-room card at a 1:1 ratio, with the star layout centred and five avatar slots.
     */
    fun showStageRoomCard() {
        mCurrentRoomType = LiveCommonData.MULTIPLE_ROOM_TYPE
        mCurrentScreen = screen1x1()
        // Removes the previously inflated layout, so the card holds only one custom layout at a
        // time.
        customLayout.removeAllViews()
        fixedAspectRatioRelativeLayout.setAspectRatio(1f)
        val layoutInflater = LayoutInflater.from(context)
        // With a null root the XML root's layout params are not applied, so the code sets new
        // params just below.
        customView = XMLParseInstrumentation.inflate(layoutInflater, R.layout.include_stage_room_card_stars, null, false)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT) // 设置为中心对齐
        customView!!.layoutParams = layoutParams // 设置新的布局参数给 customView
        customLayout.addView(customView)
        // The ids are looked up after addView so they resolve to views in the layout just added.
        // Clearing first stops avatar views from an earlier layout being kept.
        imageViewList.clear()
        imageViewList.add(findViewById<RoundImageView>(R.id.imStar1))
        imageViewList.add(findViewById<RoundImageView>(R.id.imStar2))
        imageViewList.add(findViewById<RoundImageView>(R.id.imStar3))
        imageViewList.add(findViewById<RoundImageView>(R.id.imStar4))
        imageViewList.add(findViewById<RoundImageView>(R.id.imStar5))
    }

    /**
     * Same room type as showStageRoomCard, but at a 1.33 ratio, placed bottom-centre 60dp above
     * the bottom edge, with the ivStageHead1..5 slots.
     */
    fun showStageRoomCard43() {
        mCurrentRoomType = LiveCommonData.MULTIPLE_ROOM_TYPE
        mCurrentScreen = screen4x3()
        customLayout.removeAllViews()
        fixedAspectRatioRelativeLayout.setAspectRatio(1.33F)
        val layoutInflater = LayoutInflater.from(context)
        customView = XMLParseInstrumentation.inflate(layoutInflater, R.layout.include_stage_room_card_stars_4_3, null, false)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL) // 设置为水平居中对齐
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) // 设置为底部对齐
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(60)) // 增加底部边距
        customView!!.layoutParams = layoutParams // 设置新的布局参数给 customView
        customLayout.addView(customView)
        imageViewList.clear()
        imageViewList.add(findViewById<RoundImageView>(R.id.ivStageHead1))
        imageViewList.add(findViewById<RoundImageView>(R.id.ivStageHead2))
        imageViewList.add(findViewById<RoundImageView>(R.id.ivStageHead3))
        imageViewList.add(findViewById<RoundImageView>(R.id.ivStageHead4))
        imageViewList.add(findViewById<RoundImageView>(R.id.ivStageHead5))
    }

    /**
     * Normal single-room card at 1.33, centred. It builds no avatar list; setRoomData loads
     * ivSingleHead directly.
     */
    fun showSingleRoomCard() {
        mCurrentRoomType = LiveCommonData.NORMAL_TYPE
        mCurrentScreen = screen4x3()
        customLayout.removeAllViews()
        fixedAspectRatioRelativeLayout.setAspectRatio(1.33F)
        val layoutInflater = LayoutInflater.from(context)
        customView = XMLParseInstrumentation.inflate(layoutInflater, R.layout.include_single_room_card_stars, null, false)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT) // 设置为中心对齐
        customView!!.layoutParams = layoutParams // 设置新的布局参数给 customView
        customLayout.addView(customView)
    }

    /**
     * roomModeAudience card at ratio 1, placed bottom-centre with a 60dp margin. It has four
     * slots, with ivBigrSmall first, so the first star fills the large image.
     */
    fun showBigrStarCard() {
        mCurrentRoomType = LiveCommonData.roomModeAudience
        mCurrentScreen = screen1x1()
        customLayout.removeAllViews()
        fixedAspectRatioRelativeLayout.setAspectRatio(1f)
        val layoutInflater = LayoutInflater.from(context)
        customView = XMLParseInstrumentation.inflate(layoutInflater, R.layout.include_bigr_room_card_stars_1_1, null, false)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL) // 设置为水平居中对齐
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) // 设置为底部对齐
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(60)) // 增加底部边距
        customView!!.layoutParams = layoutParams // 设置新的布局参数给 customView
        customLayout.addView(customView)
        imageViewList.clear()
        imageViewList.add(findViewById<NiceImageView>(R.id.ivBigrSmall))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivHeadSmall1))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivHeadSmall2))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivHeadSmall3))
    }

    /**
     * 4:3 version of showBigrStarCard, with ivBigr first followed by three heads.
     */
    fun showBigrStarCard43() {
        mCurrentRoomType = LiveCommonData.roomModeAudience
        mCurrentScreen = screen4x3()
        customLayout.removeAllViews()
        fixedAspectRatioRelativeLayout.setAspectRatio(1.33F)
        val layoutInflater = LayoutInflater.from(context)
        customView = XMLParseInstrumentation.inflate(layoutInflater, R.layout.include_bigr_room_card_stars_4_3, null, false)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL) // 设置为水平居中对齐
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) // 设置为底部对齐
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(60)) // 增加底部边距
        customView!!.layoutParams = layoutParams // 设置新的布局参数给 customView
        customLayout.addView(customView)
        imageViewList.clear()
        imageViewList.add(findViewById<NiceImageView>(R.id.ivBigr))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivHead1))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivHead2))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivHead3))
    }

    /**
     * Every view first gets the placeholder with an empty URL. Then stars fill views by index, and
     * stars past the list size are skipped. With 3 stars and 5 views, views 0–2 get pictures and
     * views 3–4 keep the placeholder. A null data or null star list leaves all views on the
     * placeholder.
     */
    private fun loadStarImages() {
        imageViewList.forEach {
            ImageUtils.requestImage(it, "", R.drawable.default_room_user)
        }
        data?.getMultiRoomStarDataList()?.forEachIndexed { index, starData ->
            if (index < imageViewList.size) {
                ImageUtils.requestImage(imageViewList[index], starData.pic, R.drawable.default_room_user)
            }
        }
    }

    /**
     * Does nothing when data is null. The multiple-room and roomModeAudience types rewrite the
     * shared card texts; every other type falls back to BaseCardView's reset.
     */
    override fun reset() {
        if (data == null) {
            return
        }
        if (mCurrentRoomType == LiveCommonData.MULTIPLE_ROOM_TYPE) {

            val view = findViewById<CardTopicView>(R.id.cardTopic)
            val layoutParams = view?.layoutParams
            if (layoutParams != null && layoutParams is RelativeLayout.LayoutParams) {
                // Value 0 turns off bottom alignment, so the ABOVE rule can stack the topic 2dp
                // above flLiveContainer.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.flLiveContainer)
                layoutParams.bottomMargin = DisplayUtils.dp2px(2)
            }
            val view2 = findViewById<TextView>(R.id.tvRoomTheme)
            val layoutParams2 = view2?.layoutParams
            if (layoutParams2 != null && layoutParams2 is RelativeLayout.LayoutParams) {
                layoutParams2.addRule(RelativeLayout.ABOVE, R.id.tvPlayCount)
            }
            // 设置公会文案
            findViewById<CardTopicView>(R.id.cardTopic).setTopicText("即兴互动")
            findViewById<TextView>(R.id.tvRoomTheme).text = "公会"
            findViewById<TextView>(R.id.tvRoomTheme).text =
                data?.master_nickname
            findViewById<TextView>(R.id.tvNickName).text = data?.nickName
            findViewById<TextView>(R.id.tvNickName).visibility = View.VISIBLE
            data?.showInfo?.let { findViewById<CardTopicView>(R.id.cardTopic).setTopicText(it.title) }
        } else if (mCurrentRoomType == LiveCommonData.roomModeAudience) {
            // data cannot be null here because of the early return above.
            findViewById<CardTopicView>(R.id.cardTopic).setTopicText(data!!.getmNickName())
            findViewById<CardTopicView>(R.id.cardTopic).setTopicTextStyle(13f, 2)
            findViewById<TextView>(R.id.tvRoomTheme).text =
                data!!.bigr_signature
        } else {
            super.reset()
        }
    }

    /**
     * Runs the base binding first, then stops when no show method has inflated a layout.
     * Multiple-room cards load avatars and call setLiveState(false). roomModeAudience cards load
     * avatars only. Normal cards load roomData.picUrl into ivSingleHead. Any other type does
     * nothing more. loadStarImages reads the inherited data field, not roomData.
     */
    override fun setRoomData(roomData: RoomListResult.Data) {
        super.setRoomData(roomData)
        if (customView == null) {
            return
        }
        when (mCurrentRoomType) {
            LiveCommonData.MULTIPLE_ROOM_TYPE -> { // 多人直播间样式
                loadStarImages()
                setLiveState(false)
            }

            LiveCommonData.roomModeAudience -> {
                loadStarImages()
            }

            LiveCommonData.NORMAL_TYPE -> { // 单人直播间
                ImageUtils.requestImage(findViewById<NiceImageView>(R.id.ivSingleHead), roomData.picUrl, R.drawable.default_room_user)
            }
        }
    }
}

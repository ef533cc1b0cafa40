/*
 * Card view built on `BaseCardView` that swaps its centre content between a single-room 4:3 layout
 * and stage layouts at 1:1 or 4:3. Each layout method clears `customLayout`, sets the aspect
 * ratio, inflates one child and records the mode in `mCurrentScreen` and `mCurrentRoomType`. The
 * stage methods also collect five avatar views, in slot order, for `setStarHeads`. A layout method
 * must run before `setRoomData`; until then `customView` is null and only the base handling runs.
 * `setNameAndTopic` replaces the base naming only in stage mode.
 */
package com.welnotix.android.widget.adapter.multiple_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.RoundImageView

class MultipleScreenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0
) : BaseCardView(context, attrs, defStyleAttr) {

    /**
     * Holds the avatar views of the current stage layout in slot order. It is cleared and refilled
     * only by the stage methods, and `single_screen_4_3` leaves it as it was.
     */
    private val imageViews = mutableListOf<ImageView>()

    val imageViewList : List<ImageView>
        get() = imageViews

    /**
     * Stays null until a layout method runs. `setRoomData` uses null to mean no layout has been
     * chosen yet.
     */
    var customView: View? = null
    var mCurrentScreen = SCREEN_1_1
    /**
     * This value decides which branch both `setRoomData` and `setNameAndTopic` take.
     */
    var mCurrentRoomType = LiveCommonData.NORMAL_TYPE

    /**
     * Single-room mode uses a 1.33 ratio, about 4:3. Here `setRoomData` loads `picUrl` into
     * `ivSingleHead` instead of filling star slots.
     */
    fun  single_screen_4_3() {
        mCurrentRoomType = LiveCommonData.NORMAL_TYPE
        mCurrentScreen = SCREEN_4_3
        // Removing the previous child first means `findViewById` can no longer find views from an
        // older layout.
        customLayout.removeAllViews()
        fixedAspectRatioRelativeLayout.setAspectRatio(1.33f)

        // Inflating with a null parent drops the XML root's layout attributes, so wrap-content
        // params centred in the parent are set here instead.
        customView = LayoutInflater.from(context).inflate(R.layout.include_single_room_card_stars, null, false).apply {
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            this.layoutParams = layoutParams
        }
        customLayout.addView(customView)
    }

    fun stage_screen_1_1() {
        mCurrentRoomType = LiveCommonData.MULTIPLE_ROOM_TYPE
        mCurrentScreen = SCREEN_1_1
        customLayout.removeAllViews()

        fixedAspectRatioRelativeLayout.setAspectRatio(1f)

        customView = LayoutInflater.from(context).inflate(R.layout.include_stage_room_card_stars, null, false).apply {
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            this.layoutParams = layoutParams
        }
        customLayout.addView(customView)

        // The lookups run after `addView`, so the ids resolve inside the newly added child. The
        // five slots keep this fixed order.
        imageViews.clear()
        imageViews.add(findViewById<RoundImageView>(R.id.imStar1))
        imageViews.add(findViewById<RoundImageView>(R.id.imStar2))
        imageViews.add(findViewById<RoundImageView>(R.id.imStar3))
        imageViews.add(findViewById<RoundImageView>(R.id.imStar4))
        imageViews.add(findViewById<RoundImageView>(R.id.imStar5))
    }

    fun stage_screen_4_3() {
        mCurrentRoomType = LiveCommonData.MULTIPLE_ROOM_TYPE
        mCurrentScreen = SCREEN_4_3
        customLayout.removeAllViews()
        fixedAspectRatioRelativeLayout.setAspectRatio(1.33f)

        // Unlike the other layouts, this child fills `customLayout`, so it gets no centring rule.
        customView = LayoutInflater.from(context).inflate(R.layout.include_stage_room_card_stars_4_3, null, false).apply {
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            this.layoutParams = layoutParams
        }
        customLayout.addView(customView)

        imageViews.clear()
        imageViews.add(findViewById<RoundImageView>(R.id.ivStageHead1))
        imageViews.add(findViewById<RoundImageView>(R.id.ivStageHead2))
        imageViews.add(findViewById<RoundImageView>(R.id.ivStageHead3))
        imageViews.add(findViewById<RoundImageView>(R.id.ivStageHead4))
        imageViews.add(findViewById<RoundImageView>(R.id.ivStageHead5))
    }

    /**
     * Base handling runs first. A card with no chosen layout then stops, and only the two modes
     * set by the layout methods get extra work.
     */
    override fun setRoomData(roomData: RoomListResult.Data) {
        super.setRoomData(roomData)

        if (customView == null) return
        if (mCurrentRoomType == LiveCommonData.MULTIPLE_ROOM_TYPE) {
            setStarHeads()
            // Stage rooms fill the avatar slots and pass false to `setLiveState`.
            setLiveState(false)
        } else if (mCurrentRoomType == LiveCommonData.NORMAL_TYPE) {
            ImageUtils.requestImage(
                findViewById<NiceImageView>(R.id.ivSingleHead),
                roomData.picUrl,
                R.drawable.default_room_user
            )
        }
    }

    /**
     * In stage mode, `tvRoomTheme` ends up showing `master_nickname` because the second `setText`
     * replaces "公会". The fixed topic "即兴互动" is replaced by the show title when `showInfo` is
     * present. The nickname label is hidden and the room nickname moves to `tvStageName`.
     */
    override fun setNameAndTopic() {
        if (data == null) {
            return
        }
        if (mCurrentRoomType == LiveCommonData.MULTIPLE_ROOM_TYPE) {
            findViewById<CardTopicView>(R.id.cardTopic)?.setTopicText("即兴互动")
            findViewById<TextView>(R.id.tvRoomTheme)?.setText("公会")
            findViewById<TextView>(R.id.tvRoomTheme)?.setText(data?.master_nickname)
            findViewById<TextView>(R.id.tvNickName)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvStageName)?.text = data?.nickName
            data?.showInfo?.let {
                findViewById<CardTopicView>(R.id.cardTopic).setTopicText(it.title)
            }
        } else {
            super.setNameAndTopic()
        }
    }


    /**
     * Every slot is first requested with the default drawable. Slots that have a star entry are
     * then requested again with that star's `pic`. For example, with 3 stars and 5 slots, slots
     * 0–2 get pictures and slots 3–4 get only the first request.
     */
    private fun setStarHeads() {

        imageViews.forEach {
            ImageUtils.requestImage(
                it,
                "",
                R.drawable.default_room_user
            )
        }

        data?.multiRoomStarDataList?.forEachIndexed { index, multiRoomStarData ->
            if (index < imageViews.size){
                ImageUtils.requestImage(
                    imageViews[index],
                    multiRoomStarData.pic,
                    R.drawable.default_room_user
                )
            }
        }
    }
}

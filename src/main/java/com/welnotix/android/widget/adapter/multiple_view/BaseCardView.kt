/*
 * Binds one room list entry to a card view by inflating a fixed layout into this FrameLayout and
 * filling it from a RoomListResult.Data. setRoomData stores the entry in data and sets the cover,
 * the tag area, the visitor count, the live marker, the follow button and the treasure box.
 * setNameAndTopic, the location hint and setRoomTheme later read that stored data, so setRoomData
 * must run first. isShowFollowAndLive is read only inside setRoomData, so showFollowAndLive has to
 * be called before it to take effect.
 */
package com.welnotix.android.widget.adapter.multiple_view

import android.content.Context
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
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LocationUtils
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.normal_card_screen_view.view.*

val SCREEN_1_1 = 0
val SCREEN_4_3 = 1

open class BaseCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), RoomViewAction {

    /**
     * The layout is attached to this view here, and every synthetic view reference used below
     * resolves only after this block has run.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.normal_card_screen_view, this, true)
    }

    var data: RoomListResult.Data? = null
    var isShowFollowAndLive = false
    /**
     * Created on first use in setStarTags and kept for later calls that measure the heat label.
     */
    var paint: Paint? = null

    /**
     * Looked up by id on every access rather than cached.
     */
    val fixedAspectRatioRelativeLayout: FixedAspectRatioRelativeLayout
        get() = findViewById(R.id.rootLayout)

    fun hideLBSHint() {
        tvRoomTheme.visibility = View.GONE
    }

    fun setName(name: String) {
        tvNickName.text = name
    }

    override fun setAspectRatio(ratio: Float) {
        fixedAspectRatioRelativeLayout.setAspectRatio(ratio)
    }

    fun setMargin(lefrMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {}

    val customLayout: RelativeLayout
        get() = findViewById(R.id.mCustomLayout)

    /**
     * setStarTags resets every tag before showing one, and the player stays hidden until a caller
     * makes it visible through setPlayerVisibile.
     */
    override fun setRoomData(roomData: RoomListResult.Data) {
        data = roomData
        setStarTags(roomData.heatLebal, roomData.corner_v6, roomData.strip_url_v5)
        setPlayerVisibile(View.GONE)

        // A room counts as live if either flag is set, and this one value drives the visitor count
        // text, the live marker and the live animation below.
        val isLive = roomData.isLive || roomData.isShowing
        setRightHintTxt(isLive, roomData.heat)
        cardTopic.setTopicDrawable(roomData)

        cardTopic.setTopicTextSize(13f, 4)
        cardTopic.setIconSize(20)

        setLiveState(isLive)

        val appCoverUrl = roomData.appCoverUrl
        // The app cover is preferred, and coverUrl is used only when appCoverUrl is empty.
        val coverUrl = if (StringUtils.isEmpty(appCoverUrl)) roomData.coverUrl else appCoverUrl
        ImageUtils.loadImageCenterCrop(ivBg, coverUrl, R.drawable.img_room_def)

        if (isShowFollowAndLive) {
            tvFollowClickBut.visibility = View.VISIBLE
            // The button shows one of two fixed labels, and the brand colour background is set
            // only when the star is not followed.
            if (FollowedStarUtils.isMyFavStar(roomData.xyStarId)) {
                tvFollowClickBut.text = "已关注"
                tvFollowClickBut.background = null
            } else {
                tvFollowClickBut.text = "关注"
                tvFollowClickBut.background =  BrandColorManager.getBrandColor(14f)
            }

            if (isLive) {
                // The animation is decoded asynchronously from assets, so it starts only when
                // onComplete runs, possibly after this method has returned.
                val parser = SVGAParser.shareParser()
                parser.decodeFromAssets("svga/live_white.svga", object : SVGAParser.ParseCompletion {

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        sivLive?.setImageDrawable(drawable)
                        sivLive?.loops = 0
                        sivLive?.startAnimation()
                    }

                    override fun onError() {

                    }
                })

                llLive.visibility = View.VISIBLE

            } else {
                // Stops any animation left from an earlier bind when the room is not live.
                sivLive?.stopAnimation(true)

                llLive.visibility = View.GONE
            }
        } else {
            llLive.visibility = View.GONE
            tvFollowClickBut.visibility = View.GONE
        }

        // Box shown only when status is 2, and the silver image is used for taskId 1 with the
        // golden one for any other taskId, so status 2 with taskId 3 gives golden; a null box or
        // any other status hides it.
        roomData.treasureBoxInfo?.let {
            if (it.status == 2) {
                ivTreasureBox.visibility = View.VISIBLE
                ivTreasureBox.setImageResource(if (it.taskId == 1) R.drawable.treasure_silver else R.drawable.treasure_golden)
            }else{
                ivTreasureBox.visibility = View.GONE
            }
        }?: let{
            ivTreasureBox.visibility = View.GONE
        }
    }

    fun setPlayerVisibile(visibile: Int) {
        id_player?.visibility = visibile
    }

    override fun getPlayerView(): TextureView {
        return id_player
    }

    /**
     * The shown text comes from getLocationDetail, which is built from the stored data's location.
     */
    override fun setLBSHint(city: String?) {
        tvRoomTheme.text = getLocationDetail()
        tvRoomTheme.visibility = View.VISIBLE
    }

    private fun getLocationDetail(): String {
        return LocationUtils.getLocationDetail(data?.location)
    }

    override fun getRootLayout(): View {
        return rootLayout
    }

    override fun setNameAndTopic() {

        // Does nothing if no room data has been bound yet.
        val data = data ?: return

        val idRes: Int
        // With a title, cardTopic shows it and the nickname goes INVISIBLE and keeps its space;
        // for GM_TYPE rooms cardTopic shows the nickname and the nickname view is GONE; otherwise
        // only the nickname view shows.
        if (!TextUtils.isEmpty(data.title)) {
            cardTopic.visibility = View.VISIBLE
            tvNickName.visibility = View.INVISIBLE
            cardTopic.setTopicText(this.data!!.title)
            idRes = R.id.cardTopic
        } else if (this.data!!.liveType == LiveCommonData.GM_TYPE) {
            cardTopic.visibility = View.VISIBLE
            tvNickName.visibility = View.GONE
            cardTopic.setTopicText(this.data!!.nickName)
            idRes = R.id.cardTopic

        } else {
            cardTopic.visibility = View.GONE
            tvNickName.visibility = View.VISIBLE
            tvNickName.text = this.data!!.nickName
            idRes = R.id.tvNickName
        }

        // Keep the room theme line above whichever view shows the title
        val layoutParams = tvRoomTheme.layoutParams
        if (layoutParams != null && layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.addRule(RelativeLayout.ABOVE, idRes)
        }

        val location = this.data?.location
        // Either branch ends in setLBSHint, which makes tvRoomTheme visible.
        if (location == null) {
            setLBSHint("么么星球")
        } else {
            setLBSHint(location.city)
        }

    }

    /**
     * Only one tag is shown, checked in order: a non-empty heat label first, then a corner object,
     * then the strip image.
     */
    fun setStarTags(showHeatLebal: String?, corer: RoomListResult.Data.CornerV6?, strip_url_v5: String?) {
        setStarHeadTagVisibility(View.GONE)
        setStarTagVisibility(View.GONE)
        setHeatTagVisiability(View.GONE)
        if (!showHeatLebal.isNullOrEmpty()) {
            setHeatTagVisiability(View.VISIBLE)
            if (paint == null) {
                paint = Paint()
            }
            paint?.let {
                tvHeat.text = showHeatLebal
                it.textSize = DisplayUtils.sp2px(13f)
                // Background width follows at most the first six characters of the label
                var w: Float
                // For example, "ABCDEFGH" is measured as "ABCDEF", and the background width
                // becomes that width plus 37dp.
                w = if (showHeatLebal.length >= 6) {
                    val s = showHeatLebal.substring(0, 6)
                    it.measureText(s)
                } else {
                    it.measureText(showHeatLebal)
                }
                val layoutParams = bgHeat.layoutParams
                layoutParams.width = (w + DisplayUtils.dp2px(37)).toInt()
                bgHeat.layoutParams = layoutParams
                bgHeat.visibility = View.VISIBLE
                bgHeat.invalidate()
            }
        } else if (corer != null) {
            // If any corner field is empty, the method returns and all three tags stay hidden.
            if (TextUtils.isEmpty(corer.text) || TextUtils.isEmpty(corer.left_img) || TextUtils.isEmpty(corer.middle_img) || TextUtils.isEmpty(corer.right_img)) {
                return
            }
            setStarTagVisibility(View.VISIBLE)
            tvCorer.text = corer.text

            // The middle image is sized to the corner text width, and adding 0.5 before toInt
            // rounds it, so 40.6 becomes 41.
            val mRightWidth = tvCorer.paint.measureText(corer.text) + 0.5f
            // The left and right images are given Integer.MAX_VALUE as width and a height of 20dp.
            ImageUtils.requestImage(imgLeft, corer.left_img, Integer.MAX_VALUE, DisplayUtils.dp2px(20), 0)
            ImageUtils.requestImage(imgMiddle, corer.middle_img, mRightWidth.toInt(), DisplayUtils.dp2px(20), 0)
            ImageUtils.requestImage(imgRight, corer.right_img, Integer.MAX_VALUE, DisplayUtils.dp2px(20), 0)
        } else {
            setStarHeadTagVisibility(View.VISIBLE)
            // The strip image is requested at 93dp by 20dp, and this branch runs even when
            // strip_url_v5 is null.
            ImageUtils.requestImage(id_room_head_tag, strip_url_v5, DisplayUtils.dp2px(93), DisplayUtils.dp2px(20), 0)
        }
    }

    fun setStarTagVisibility(visibility: Int) {
        llCorer.visibility = visibility
    }

    fun setHeatTagVisiability(visibility: Int) {
        lay_heat.visibility = visibility
    }

    fun setStarHeadTagVisibility(visibility: Int) {
        id_room_head_tag.visibility = visibility
    }

    fun setRightHintTxt(isLive: Boolean, visitorCount: Int) {
        if (isLive) {
            // The check is strictly greater than, so 10000 goes through formatNumber and 10001
            // gets formatBaseCardNumber plus the suffix.
            if (visitorCount > 10000) {
                val count = StringUtils.formatBaseCardNumber(visitorCount.toLong())
                tvLiveNum.text = "${count}万"
            } else {
                tvLiveNum.text = StringUtils.formatNumber(visitorCount.toLong())
            }
        } else {
            // Rooms that are not live show an empty count.
            tvLiveNum.text = ""
        }
    }

    fun setLiveState(isLive: Boolean) {
        if (isLive) {
            live_state.visibility = View.VISIBLE
        } else {
            live_state.visibility = View.GONE

        }
    }

    /**
     * The text is taken from the stored data, using the title if it is non-empty and otherwise the
     * nickname.
     */
    fun setRoomTheme(roomTheme: String?){
        if (!TextUtils.isEmpty(data?.title)) {
            tvRoomTheme?.text = data?.title
        } else {
            tvRoomTheme?.text = data?.nickName
        }
    }

    /**
     * Must be called before setRoomData, because the flag is read only there.
     */
    fun showFollowAndLive(show: Boolean) {
        this.isShowFollowAndLive = show
    }

    override fun setMargin(isAdd: Boolean) {}

}

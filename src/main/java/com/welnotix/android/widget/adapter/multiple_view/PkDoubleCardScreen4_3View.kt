/*
 * Shows a two-sided PK card. Init inflates the layout, pairs each side's name, PK value and avatar
 * views in a StarLayout, left first and then right, and rounds the root outline. setRoomData picks
 * the center icon from the stream type, then binds star i of multiRoomStarDataList to side i.
 * Clicking that side's avatar opens the star's live room or zone through ShowUtils.
 */
package com.welnotix.android.widget.adapter.multiple_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.TextureVideoViewOutlineProvider
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.PreViewVideoPlayer
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.shape.ClipImageView

class PkDoubleCardScreen4_3View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), RoomViewAction {

    val starList = mutableListOf<StarLayout>()
    val minWidth: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.pk_double_card_screen_4_3_view, this)
        starList.add(
                StarLayout(
                findViewById<TextView>(R.id.leftStarName),
                findViewById<TextView>(R.id.tvLeft),
                findViewById<ImageView>(R.id.ivLeftBottom)))
        starList.add(
                StarLayout(
                findViewById<TextView>(R.id.rightStarName),
                findViewById<TextView>(R.id.tvRight),
                findViewById<ClipImageView>(R.id.ivRightBottom)))
        findViewById<RoundRelativeLayout>(R.id.rootLayout).clipToOutline = true
        findViewById<RoundRelativeLayout>(R.id.rootLayout).outlineProvider = TextureVideoViewOutlineProvider(DisplayUtils.dp2px(8))
        minWidth = DisplayUtils.dp2px(33)
    }

    override fun setRoomData(roomData: RoomListResult.Data) {
        // Arena streams get the arena icon, and every other stream type gets the plain PK icon.
        if (roomData.liveStreamType == LiveCommonData.STREAM_ARENA_TYPE) {
            findViewById<ImageView>(R.id.ivPkCenterImg).setImageResource(R.drawable.icon_pk_arena_4_3)
        } else {
            findViewById<ImageView>(R.id.ivPkCenterImg).setImageResource(R.drawable.icon_pk_4_3)
        }
        // Stars past the second are skipped. A side with no matching star is not touched here, so
        // it keeps its inflated or previously bound content.
        roomData.multiRoomStarDataList?.forEachIndexed { index, it ->
            if (index < starList.size) {
                starList[index].nickName.text = StringUtils.formatStringMaxLength(it.nickname, 10)
                starList[index].pkValue.text = "Pk值：" + StringUtils.formatNumber(it.pk_value)
                ImageUtils.loadImageCenterCrop(starList[index].header, it.pic, R.drawable.skeletonBg)
                // The click parameter is named _ so that it inside the listener still means the
                // star entry. The StarRoomInfo passes the star's uid and pic twice each, its
                // nickname, the room's isLive and extension_type, and fixed zero, empty or null
                // values for the rest.
                starList[index].header.setOnClickListener { _ ->
                    ShowUtils.autoEnterLiveOrZone(context, StarRoomInfo(
                            roomData.isLive,
                            it.uid,
                            it.uid,
                            it.pic,
                            it.pic,
                            it.nickname,
                            0,
                            0,
                            "",
                            0, 0, 0, 0,
                            0, null, roomData.extension_type))
                }
            }
        }
    }

    private fun setPkProgress(leftLemon: Long, rightLemon: Long) {

    }

    override fun setNameAndTopic() {}

    override fun getPlayerView(): TextureView = findViewById<PreViewVideoPlayer>(R.id.id_player)

    override fun getRootLayout(): View = this

    override fun setAspectRatio(ratio: Float) {}

    override fun setLBSHint(city: String?) {}

    override fun setMargin(isAdd: Boolean) {

    }

    /**
     * Holds the views of one side of the card, and starList keeps the left side at index 0 and the
     * right side at index 1.
     */
    data class StarLayout(val nickName: TextView, val pkValue: TextView, val header: ImageView)
}

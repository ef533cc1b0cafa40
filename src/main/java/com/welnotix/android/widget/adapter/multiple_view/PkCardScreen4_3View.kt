/*
 * Shows a four-tile PK card. Init inflates the layout into this FrameLayout and collects each
 * tile's image, PK value and nickname views into three parallel lists in the same corner order, so
 * position i in every list belongs to one tile. setRoomData first resets every tile to defaults,
 * then fills tiles by each entry's index in multiRoomStarDataList. The rounded clipping set in
 * init and the margins from setMargin both act on the inflated rootLayout.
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
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.TextureVideoViewOutlineProvider
import com.welnotix.android.widget.PreViewVideoPlayer
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.shape.ClipImageView

class PkCardScreen4_3View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), RoomViewAction {

    val imageViewList = mutableListOf<ImageView>()
    val textViewList = mutableListOf<TextView>()
    val nameViewList = mutableListOf<TextView>()

    init {
        LayoutInflater.from(context).inflate(R.layout.pk_card_screen_4_3_view, this)
        // The order is left-top, right-top, left-bottom, right-bottom, and star i of the room data
        // lands on position i, so reordering these adds moves stars between corners.
        imageViewList.add(findViewById<ImageView>(R.id.ivLeftTop))
        imageViewList.add(findViewById<ClipImageView>(R.id.ivRightTop))
        imageViewList.add(findViewById<ImageView>(R.id.ivLeftBottom))
        imageViewList.add(findViewById<ClipImageView>(R.id.ivRightBottom))
        textViewList.add(findViewById<TextView>(R.id.tvPkNumlt))
        textViewList.add(findViewById<TextView>(R.id.tvPkNumrt))
        textViewList.add(findViewById<TextView>(R.id.tvPkNumlb))
        textViewList.add(findViewById<TextView>(R.id.tvPkNumrb))
        nameViewList.add(findViewById<TextView>(R.id.tvNameNumlt))
        nameViewList.add(findViewById<TextView>(R.id.tvNameNumrt))
        nameViewList.add(findViewById<TextView>(R.id.tvNameNumlb))
        nameViewList.add(findViewById<TextView>(R.id.tvNameNumrb))
        // Clipping to the outline from TextureVideoViewOutlineProvider, which is built with 8dp
        // converted to pixels, shapes the whole card to that outline, including the player inside
        // it.
        findViewById<RoundRelativeLayout>(R.id.rootLayout).clipToOutline = true
        findViewById<RoundRelativeLayout>(R.id.rootLayout).outlineProvider = TextureVideoViewOutlineProvider(DisplayUtils.dp2px(8))

    }

    /**
     * The cast only holds while rootLayout is a direct child of this FrameLayout, as the inflate
     * in init makes it, and reassigning the params makes the new margins take effect.
     */
    fun setMargin(lefrMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        val params = findViewById<RoundRelativeLayout>(R.id.rootLayout).layoutParams as FrameLayout.LayoutParams
        params.setMargins(lefrMargin, topMargin, rightMargin, bottomMargin)
        findViewById<RoundRelativeLayout>(R.id.rootLayout).layoutParams = params
    }

    override fun setRoomData(roomData: RoomListResult.Data) {
        // The reset is needed because a recycled view may still show a previous room. With two
        // stars, tiles 2 and 3 keep the default image, 0 and an empty name, and with a null list
        // every tile stays at these defaults.
        imageViewList.forEach {
            ImageUtils.loadImageResource(it, R.drawable.default_room_user)
        }
        textViewList.forEach {
            it.text = "0"
        }
        nameViewList.forEach {
            it.text = ""
        }
        // Entries past the fourth are dropped by the size checks. The image uses app_pic_url and
        // falls back to pic when that is null or empty.
        roomData.multiRoomStarDataList?.forEachIndexed { index, res ->
            if (index < imageViewList.size) {
                ImageUtils.loadImageCenterCrop(
                    imageViewList[index],
                    if (res.app_pic_url.isNullOrEmpty()) {
                        res.pic
                    } else {
                        res.app_pic_url
                    }, R.drawable.skeletonBg
                )
            }
            if (index < textViewList.size) {
                textViewList[index].text = "PK值:" + StringUtils.formatNumber(res.pk_value)
            }
            if (index < nameViewList.size) {
                nameViewList[index].text = StringUtils.formatStringMaxLength(res.nickname, 10)
            }
        }
    }

    override fun setNameAndTopic() {}

    override fun getPlayerView(): TextureView = findViewById<PreViewVideoPlayer>(R.id.id_player)

    override fun getRootLayout(): View = this

    override fun setAspectRatio(ratio: Float) {}

    override fun setLBSHint(city: String?) {}

    override fun setMargin(isAdd: Boolean) {

    }
}

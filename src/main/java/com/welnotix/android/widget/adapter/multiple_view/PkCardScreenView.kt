/*
 * Shows a PK card with four avatar tiles and a topic header. Init inflates the layout and collects
 * the four NiceImageView tiles in corner order. setRoomData puts the room nickname and a
 * room-based drawable on the CardTopicView, resets every tile to the default image, then loads
 * each star's pic into the tile of the same index.
 */
package com.welnotix.android.widget.adapter.multiple_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.PreViewVideoPlayer

class PkCardScreenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), RoomViewAction {

    val imageViewList = mutableListOf<ImageView>()

    init {
        LayoutInflater.from(context).inflate(R.layout.pk_card_screen_view, this)
        imageViewList.add(findViewById<NiceImageView>(R.id.ivLeftTop))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivRightTop))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivLeftBottom))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivRightBottom))
    }

    override fun setRoomData(roomData: RoomListResult.Data) {
        findViewById<CardTopicView>(R.id.cardTopic).setTopicText(roomData.nickName)
        findViewById<CardTopicView>(R.id.cardTopic).setTopicDrawable(roomData)
        // The reset keeps tiles without a matching star from showing a recycled room's avatars,
        // for example tiles 2 and 3 when only two stars come back.
        imageViewList.forEach {
            ImageUtils.loadImageResource(it, R.drawable.default_room_user)
        }
        roomData.multiRoomStarDataList?.forEachIndexed { index, res ->
            if (index < imageViewList.size) {
                // Only pic is used here, and stars beyond the fourth are dropped by the size
                // check.
                ImageUtils.requestImage(imageViewList[index], res.pic, R.drawable.skeletonBg)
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

/*
 * Inflates a PK card layout into this FrameLayout and binds room data to it. A topic label gets
 * the nickname and a drawable, and the first four stars' pictures go into four corner images by
 * list index. The video surface is found by id, and the hint, reset, ratio and margin calls do
 * nothing.
 */
package com.welnotix.android.adapter.multiple_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.PreViewVideoPlayer

/**
 * pk卡片
 */
@Instrumented
class PkCardScreenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoomViewAction,
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The order is left-top, right-top, left-bottom, right-bottom, and it matches the index into
     * multiRoomStarDataList.
     */
    private val imageViews = mutableListOf<ImageView>()

    /**
     * Inflation must come before the lookups, or findViewById would find none of the corner
     * images.
     */
    init {
        XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.pk_card_screen_view, this)
        imageViews.add(findViewById(R.id.ivLeftTop))
        imageViews.add(findViewById(R.id.ivRightTop))
        imageViews.add(findViewById(R.id.ivLeftBottom))
        imageViews.add(findViewById(R.id.ivRightBottom))
    }

    override fun getPlayerView(): TextureView {
        return findViewById<PreViewVideoPlayer>(R.id.id_player)
    }

    override fun setRoomData(roomData: RoomListResult.Data) {
        findViewById<CardTopicView>(R.id.cardTopic).setTopicText(roomData.nickName)
        findViewById<CardTopicView>(R.id.cardTopic).setTopicDrawable(roomData)

        // The placeholder goes in first, so corners without a matching star don't keep a picture
        // from an earlier bind.
        imageViews.forEach { imageView ->
            ImageUtils.loadImageResource(imageView, R.drawable.default_room_user)
        }

        // A null list leaves all four placeholders, and stars past the fourth are skipped.
        roomData.multiRoomStarDataList?.forEachIndexed { index, starData ->
            if (index < getImageViewList().size) {
                ImageUtils.requestImage(
                    getImageViewList()[index], starData.pic, R.drawable.default_room_user
                )
            }
        }
    }

    override fun setLBSHint(city: String?) {

    }

    fun getImageViewList(): MutableList<ImageView> {
        return imageViews
    }

    override fun reset() {

    }

    override fun setAspectRatio(ratio: Float) {

    }

    override fun setMargin(isAdd: Boolean) {
    }

    override fun getRootLayout(): View {
        return this
    }
}

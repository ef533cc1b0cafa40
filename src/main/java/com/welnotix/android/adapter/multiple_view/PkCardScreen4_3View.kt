/*
 * A fixed four-slot PK card that inflates its own layout into itself when it is built. It collects
 * avatar, score and name views in the same corner order: left-top, right-top, left-bottom,
 * right-bottom. setRoomData resets every slot to its default and then fills slots from the star
 * list by index. Of the RoomViewAction calls, only getPlayerView and getRootLayout do anything.
 */
package com.welnotix.android.adapter.multiple_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.DinProTextView
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.PreViewVideoPlayer

@Instrumented
class PkCardScreen4_3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RoomViewAction {

    /**
     * These three lists are parallel: index i refers to the same corner in each.
     */
    val imageViewList: MutableList<ImageView> = mutableListOf()
    val textViewList: MutableList<TextView> = mutableListOf()
    val nameViewList: MutableList<TextView> = mutableListOf()

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Passes this as root, so the findViewById lookups below find the inflated children.
        XMLParseInstrumentation.inflate(layoutInflater, R.layout.pk_card_screen_4_3_view, this)
        imageViewList.add(findViewById<NiceImageView>(R.id.ivLeftTop))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivRightTop))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivLeftBottom))
        imageViewList.add(findViewById<NiceImageView>(R.id.ivRightBottom))

        textViewList.add(findViewById<DinProTextView>(R.id.tvPkNumlt))
        textViewList.add(findViewById<DinProTextView>(R.id.tvPkNumrt))
        textViewList.add(findViewById<DinProTextView>(R.id.tvPkNumlb))
        textViewList.add(findViewById<DinProTextView>(R.id.tvPkNumrb))
        nameViewList.add(findViewById<TextView>(R.id.tvNameNumlt))
        nameViewList.add(findViewById<TextView>(R.id.tvNameNumrt))
        nameViewList.add(findViewById<TextView>(R.id.tvNameNumlb))
        nameViewList.add(findViewById<TextView>(R.id.tvNameNumrb))
    }

    /**
     * Along with setMargin, setLBSHint and reset, this has no effect on this card.
     */
    override fun setAspectRatio(ratio: Float) {

    }

    override fun setMargin(isAdd: Boolean) {

    }

    override fun setLBSHint(city: String?) {

    }

    override fun reset() {

    }

    /**
     * Returns the preview player found in the inflated layout as the card's video surface.
     */
    override fun getPlayerView(): TextureView {
        return findViewById<PreViewVideoPlayer>(R.id.id_player)
    }

    override fun getRootLayout(): View {
        return this
    }

    /**
     * Every slot is reset before filling, so slots without a star don't keep an earlier room's
     * values. With 2 stars, slots 0–1 are filled and slots 2–3 show the placeholder, "0" and an
     * empty name.
     */
    override fun setRoomData(roomData: RoomListResult.Data) {
        findViewById<CardTopicView>(R.id.cardTopic).setTopicText(roomData.nickName)
        findViewById<CardTopicView>(R.id.cardTopic).setTopicDrawable(roomData)
        imageViewList.forEach {
            ImageUtils.loadImageResource(it,    R.drawable.default_room_user)
        }
        textViewList.forEach {
            it.text = "0"
        }
        nameViewList.forEach {
            it.text = ""
        }

        roomData.getMultiRoomStarDataList()?.forEachIndexed { index, starData ->
            if (index < imageViewList.size) {
                // Uses the app picture URL and falls back to pic when it is null or empty.
                val pic = starData.getApp_pic_url()
                ImageUtils.requestImage(imageViewList[index], if (pic.isNullOrEmpty()) starData.pic else pic, R.drawable.default_room_user)
            }
            if (index < textViewList.size) {
                // pk_value is shown through StringUtils.formatNumber.
                textViewList[index].text = StringUtils.formatNumber(starData.pk_value)
            }
            if (index < nameViewList.size) {
                // The nickname is cut to 10 characters by StringUtils.formatStringMaxLength.
                nameViewList[index].text = StringUtils.formatStringMaxLength(starData.nickname,10)
            }
        }


    }
}

/*
 * A room card with three fixed slots (left, mid, right), each showing an avatar, a PK value and a
 * name. The init block inflates the layout and fills viewHolderList in that order. setRoomData
 * then writes each star entry into the holder at the same index. Avatar clicks go to the listener
 * saved by setChildClickListener. getPlayerView returns null, and several RoomViewAction setters
 * have empty bodies.
 */
package com.welnotix.android.widget

import android.annotation.SuppressLint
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
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.adapter.multiple_view.RoomViewAction

import java.util.ArrayList

@SuppressLint("PLS_ViewConstructor")
class LandlordCardScreenView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), RoomViewAction {
    /**
     * Holds one slot's views so setRoomData can reach them by index.
     */
    inner class LandLordViewHolder(var picImageView: ImageView,
                                   var pkTextView: TextView,
                                   var nameTextView: TextView)

    /**
     * Stays null until setChildClickListener runs. Avatar clicks before that do nothing.
     */
    var clickListener: OnClickListener? = null

    /**
     * Index 0 is the left slot, 1 the mid slot and 2 the right slot, as added in init.
     */
    var viewHolderList: MutableList<LandLordViewHolder> = ArrayList()

    override fun getPlayerView(): TextureView? {
        return null
    }

    override fun setChildClickListener(listener: OnClickListener) {
        super.setChildClickListener(listener)
        clickListener = listener
    }

    override fun setLBSHint(hint: String?) {
    }

    override fun setAspectRatio(ratio: Float) {
    }

    override fun setMargin(defaultMargin: Boolean) {
    }

    override fun getRootLayout(): View = this

    override fun setNameAndTopic() {

    }

    override fun setRoomData(roomData: RoomListResult.Data) {
        // Entries map to holders by index, so the list must hold at most three items. A null list
        // leaves every slot as it was, and a shorter list leaves the trailing slots unchanged.
        roomData.multiRoomStarDataList?.forEachIndexed { index, data ->
            viewHolderList[index].nameTextView.text = StringUtils.formatStringMaxLength(data.nickname, 6)
            viewHolderList[index].pkTextView.text = "PK值：${data.pk_value}"

            var headImage = data.app_pic_url
            // app_pic_url is preferred. pic is used when it is null or empty.
            if (headImage.isNullOrEmpty()) {
                headImage = data.pic
            }
            with(viewHolderList[index].picImageView) {
                ImageUtils.loadImageCenterCrop(this, headImage, R.drawable.default_room_user)
                // The listener is read at click time, so a later setChildClickListener call also
                // applies to avatars that are already bound.
                this.setOnClickListener { view ->
                    clickListener?.onClick(view)
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.landlord_card_screen_view, this, true)
        viewHolderList.add(LandLordViewHolder(
                findViewById(R.id.ivLeft),
                findViewById(R.id.tvPkLeft),
                findViewById(R.id.tvNameLeft)))

        viewHolderList.add(LandLordViewHolder(
                findViewById(R.id.ivMid),
                findViewById(R.id.tvPkMid),
                findViewById(R.id.tvNameMid)))

        viewHolderList.add(LandLordViewHolder(
                findViewById(R.id.ivRight),
                findViewById(R.id.tvPkRight),
                findViewById(R.id.tvNameRight)))
    }
}

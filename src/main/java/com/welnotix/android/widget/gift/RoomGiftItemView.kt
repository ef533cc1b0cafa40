/*
 * Binds one cell of the room gift list and passes taps to the adapter's touch listener. bindGift
 * preloads both images and shows the price or a free label. It swaps the picture and background
 * for the checked state, places up to two corner tags through showTopCorner, shows the bag count
 * for view type 13 and dims locked gifts. A click first removes the gift from the new-gift or
 * privilege-unlock cache, which may switch its corner off, before the listener is called.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.widget.gift.adapter.RoomGiftAdapter
import kotlinx.android.synthetic.main.item_room_gift.view.*

/**
 * 房间礼物列表item
 */
class RoomGiftItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_room_gift, this, true)
    }

    fun bindGift(viewType:Int,data: GiftListResult.Gift, adapter: RoomGiftAdapter, viewHolder: RecyclerView.ViewHolder, position: Int,touchListener: RoomGiftAdapter.OnGiftItemTouchListener?){
        ImageUtils.imagePreload(ivGiftPic.context, data.getPicPreUrl())
        ImageUtils.imagePreload(ivGiftPic.context, data.getPicUrl())
        tvGiftName.text = data.getName()
        // Any price of zero or less is shown as free, with the coin icon hidden.
        if (data.getCoinPrice() > 0) {
            ivLemonIcon.visibility = View.VISIBLE
            tvGiftPrice.setText(StringUtils.formatNumber(data.getCoinPrice()))
        } else {
            ivLemonIcon.visibility = View.GONE
            tvGiftPrice.setText("免费")
        }
        // A checked gift prefers its preview image, shown without animation; with no preview it
        // loads the normal picture and runs the endless scale animation.
        if (data.isChecked()) {
            val giftImageUrl = data.getPicPreUrl()
            if (!TextUtils.isEmpty(giftImageUrl)) {
                ivGiftPic.clearAnimation()
                ImageUtils.requestImage(ivGiftPic, giftImageUrl, -1)
            } else {
                ImageUtils.requestImage(ivGiftPic, data.getPicUrl(), -1)
                ivGiftPic.startAnimation(AnimationUtils.loadAnimation(
                        context, R.anim.unlimited_scale
                ))
            }
            setBackgroundResource(R.drawable.room_gift_select_bg)
        } else {
            // Clears any animation left on a reused view by a previously checked gift.
            ivGiftPic.clearAnimation()
            setBackgroundResource(R.drawable.transparent)
            ImageUtils.requestImage(ivGiftPic, data.getPicUrl(), R.drawable.default_room_gift)
        }
        // Both corners are hidden first so a reused view keeps no stale tag. The server corner is
        // placed before the local one, so if both use the same position the local tag overwrites
        // it.
        if (data.isCorner_enabled()) {
            leftCorner.visibility= View.GONE
            rightCorner.visibility= View.GONE
            if (!TextUtils.isEmpty(data.corner_text)) {
                showTopCorner(false, data)
            }
            if (!TextUtils.isEmpty(data.local_corner_text)) {
                showTopCorner(true, data)
            }
        } else {
            leftCorner.visibility= View.GONE
            rightCorner.visibility= View.GONE
        }

        //显示是否是礼物背包
        if (viewType == 13) {
            //礼物背包
            tvBagNum.visibility = View.VISIBLE
            // Counts above 99999 are capped as "99999+" with no x prefix: 100000 shows 99999+,
            // while 12 shows x12.
            if (data.bagNum > 99999) {
                tvBagNum.setText("99999+")
            } else {
                tvBagNum.setText("x" + data.bagNum)
            }
        } else {
            tvBagNum.visibility = View.GONE
        }

        if (data.isLocked) {
            alpha = 0.36f
        } else {
            alpha = 1.0f
        }
        // The listeners are replaced on every bind and capture this call's data, viewHolder and
        // position.
        setOnClickListener {
            if (!data.isLocked) {
                // A corner switched off here only shows on screen at the next bindGift, which
                // reads isCorner_enabled.
                checkNewGitSelected(data)
                checkTeQuanGiftSelected(data)
                touchListener?.onItemClick(adapter,viewHolder, position)
            }
        }
        // The long click is always consumed by returning true. Locked gifts and bag items of type
        // 13 do nothing on a long click.
        setOnLongClickListener {
            if (!data.isLocked && viewType != 13) {
                checkNewGitSelected(data)
                checkTeQuanGiftSelected(data)
                touchListener?.onItemLongClick(adapter,viewHolder, position)
            }
            true
        }

    }
    /**
     * desc   : 展示顶部角标
     */
    private fun showTopCorner(isLocal: Boolean, data: GiftListResult.Gift) {
        // Only positions 1 and 2 map to the left and right corner; any other value leaves both
        // hidden, as bindGift set them.
        var cornerPos = data.corner_pos
        if (isLocal) {
            cornerPos = data.local_corner_pos
        }
        when (cornerPos) {
            1 -> {
                leftCorner.visibility = View.VISIBLE
                leftCorner.bindCorner(isLocal, data)
            }
            2 -> {
                rightCorner.visibility = View.VISIBLE
                rightCorner.bindCorner(isLocal, data)
            }
        }
    }

    /**判断是否为新礼物，如果是新礼物，则从缓存中清除并修改新礼物角标*/
    private fun checkNewGitSelected(selectedGift: GiftListResult.Gift) {
        // Only gifts on the gift tab are checked. On first selection the id is removed from the
        // new-gift cache map, and the corner is switched off only when the local corner type is 4.
        // A null cache or map returns early.
        if (selectedGift.tabName == "礼物") {
            val cache = DevicesCache.newGift
            val data = cache?.data?:return
            val isNewGift = data[selectedGift.getId()]
            if (isNewGift != null) {
                data.remove(selectedGift.getId())
                if (selectedGift.getLocalCornerType() == 4) {
                    selectedGift.setCorner_enabled(false)
                }
            }
        }
    }

    /**
     * desc   : 检查特权礼物选中
     */
    private fun checkTeQuanGiftSelected(selectedGift: GiftListResult.Gift) {
        // Same flow as checkNewGitSelected, but for the privilege tab, the unlock cache and local
        // corner type 5.
        if (selectedGift.tabName == "特权") {
            val cache = DevicesCache.newUnLockGift
            val data = cache?.data?:return
            val isNewGift = data[selectedGift.getId()]
            if (isNewGift != null) {
                data.remove(selectedGift.getId())
                if (selectedGift.getLocalCornerType() == 5) {
                    selectedGift.setCorner_enabled(false)
                }
            }
        }
    }


}

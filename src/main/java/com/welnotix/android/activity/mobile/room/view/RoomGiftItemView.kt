/*
 * Binds one gift record into a frame whose children come from item_room_gift. It sets the name,
 * the price, the image, the selection highlight, the corner badges, the bag count, the locked
 * dimming and the touch handlers. bindGift is the entry point and sets every piece of state in
 * both branches, so a reused view keeps nothing from the previous gift. On an unlocked gift, a
 * touch first removes the gift id from its tab's cached "new" map, which can switch off its corner
 * flag on the shared Gift object, then forwards to the adapter's listener.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.adapter.RoomGiftAdapter
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.item_room_gift.view.*

@Instrumented
class RoomGiftItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to root makes this FrameLayout the parent of the inflated layout, so the
        // synthetic view references below resolve against it.
        XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_room_gift, this, true)
    }

    fun bindGift(
        type: Int,
        data: GiftListResult.Gift,
        adapter: RoomGiftAdapter,
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        listener: RoomGiftAdapter.OnGiftItemTouchListener?
    ) {
        // 图片预加载（pre 图与展示图）
        ImageUtils.imagePreload(ivGiftPic.context, data.picPreUrl)
        ImageUtils.imagePreload(ivGiftPic.context, data.picUrl)

        // 名称/价格
        tvGiftName.text = data.name
        // Zero or negative prices fall into the free branch, which also hides the coin icon.
        if (data.coinPrice > 0L) {
            ivLemonIcon.visibility = View.VISIBLE
            tvGiftPrice.text = StringUtils.formatNumber(data.coinPrice)
        } else {
            ivLemonIcon.visibility = View.GONE
            tvGiftPrice.text = "免费"
        }

        // 选中态大图预览
        if (data.isChecked) {
            val preUrl = data.picPreUrl
            // A selected gift with a preview image shows that image still and stops any running
            // scale animation; without one, it shows the regular image looping unlimited_scale.
            if (!TextUtils.isEmpty(preUrl)) {
                ivGiftPic.clearAnimation()
                ImageUtils.requestImage(ivGiftPic, preUrl, -1)
            } else {
                ImageUtils.requestImage(ivGiftPic, data.picUrl, -1)
                ivGiftPic.startAnimation(AnimationUtils.loadAnimation(context, R.anim.unlimited_scale))
            }
            setBackgroundResource(R.drawable.room_gift_select_bg)
        } else {
            ivGiftPic.clearAnimation()
            setBackgroundResource(R.drawable.transparent)
            // Only unselected items load with the default_room_gift placeholder; the selected
            // branch passes -1 instead.
            ImageUtils.requestImage(ivGiftPic, data.picUrl, R.drawable.default_room_gift)
        }

        // 角标
        if (data.isCorner_enabled) {
            // Both badges are hidden first, and the local badge binds after the server one, so if
            // both use the same position the local binding wins.
            leftCorner.visibility = View.GONE
            rightCorner.visibility = View.GONE
            if (!TextUtils.isEmpty(data.corner_text)) showCorner(false, data)
            if (!TextUtils.isEmpty(data.local_corner_text)) showCorner(true, data)
        } else {
            leftCorner.visibility = View.GONE
            rightCorner.visibility = View.GONE
        }

        // 背包数量
        if (type == 13) {
            tvBagNum.visibility = View.VISIBLE
            // Counts above 99999 drop the x prefix: 120000 shows "99999+", while 42 shows "x42".
            if (data.bagNum > 99999) tvBagNum.text = "99999+" else tvBagNum.text = "x${data.bagNum}"
        } else {
            tvBagNum.visibility = View.GONE
        }

        // 锁定表现
        alpha = if (data.isLocked) 0.36f else 1.0f

        // 事件：委托回调至 Adapter 的 TouchListener
        setOnClickListener { view ->
            if (!data.isLocked) {
                // The cache entries are cleared before the listener fires; the click is tracked
                // even for locked items.
                removeFromBag(data)
                removeFromSpecial(data)
                listener?.onItemClick(adapter, viewHolder, position)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        setOnLongClickListener {
            // Type 13 and locked items ignore the long press, but true is still returned, so the
            // press is consumed either way.
            if (!data.isLocked && type != 13) {
                removeFromBag(data)
                removeFromSpecial(data)
                listener?.onItemLongClick(adapter, viewHolder, position)
            }
            true
        }
    }

    private fun removeFromBag(gift: GiftListResult.Gift) {
        if (gift.tabName == "背包") {
            // If the map is missing or lacks this id, the method returns early and the corner flag
            // stays as it was; the flag change only shows at the next bind.
            val map = Cache.getNewGetGift() ?: return
            map[gift.id] ?: return
            map.remove(gift.id)
            // 清除本地角标展示
            if (gift.localCornerType == 4) {
                gift.isCorner_enabled = false
            }
        }
    }

    private fun removeFromSpecial(gift: GiftListResult.Gift) {
        if (gift.tabName == "特权") {
            val map = Cache.getNewUnlockGift() ?: return
            map[gift.id] ?: return
            map.remove(gift.id)
            // 清除本地角标展示
            if (gift.localCornerType == 5) {
                gift.isCorner_enabled = false
            }
        }
    }

    private fun showCorner(local: Boolean, gift: GiftListResult.Gift) {
        val cornerPos = if (local) gift.local_corner_pos else gift.corner_pos
        // Positions other than 1 or 2 leave both badges hidden.
        when (cornerPos) {
            1 -> {
                leftCorner.visibility = View.VISIBLE
                leftCorner.bindCorner(local, gift)
            }
            2 -> {
                rightCorner.visibility = View.VISIBLE
                rightCorner.bindCorner(local, gift)
            }
        }
    }
}

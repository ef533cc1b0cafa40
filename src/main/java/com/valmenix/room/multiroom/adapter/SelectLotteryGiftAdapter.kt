/*
 * Binds each CollectGiftListData into a gift tile for a lottery gift picker, and switches the tile
 * between a selected look and a plain look. Each bind first fills the icon and price. It then
 * takes the selected or unselected branch for the background, send button and name. Last, it dims
 * the whole tile when the gift is unavailable. Rows are recycled, so a property written in only
 * one branch keeps whatever the previous item left there.
 */
package com.valmenix.room.multiroom.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.multiroom.collectgifts.CollectGiftListData
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.recyclerview.BaseHolder

class SelectLotteryGiftAdapter :
    BaseQuickAdapter<CollectGiftListData, BaseHolder>(R.layout.layout_set_lottery_gift) {
    override fun convert(holder: BaseHolder, item: CollectGiftListData) {
        holder.containerView.run {

            val noGiftIcon = R.drawable.default_cover_error_grey

            // A null or empty pic skips the image loader and shows the grey placeholder at once.
            // Otherwise the same placeholder resource is passed in both drawable slots of the
            // loader call, and pic is known to be non-empty there.
            if (item.pic.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.imageViewGiftIcon).setImageResource(noGiftIcon)
            } else {
                GlideImageLoader.loadImage(
                    findViewById<ImageView>(R.id.imageViewGiftIcon),
                    item.pic.nonNull(),
                    noGiftIcon,
                    noGiftIcon
                )
            }
            // The price is shown with a fixed unit suffix, so a price of 520 gives "520柠檬". The
            // unselected branch writes the same text, size and colour again.
            findViewById<TextView>(R.id.textViewCoin).text = "${item.price}柠檬"
            findViewById<TextView>(R.id.textViewCoin).textSize = 9.0f
            findViewById<TextView>(R.id.textViewCoin).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            if (item.selected) {
                // Selected tiles get a rounded background built from two colour resources and a
                // 0.5 value. The unselected branch passes 0 in that slot and uses transparent
                // colours.
                findViewById<ConstraintLayout>(R.id.contentView).background =
                    DrawableHelper.getDrawable(context, 8F, 0.5F, R.color.color_30_6A8FFF, R.color.color_10_FFFFFF)
                // The confirm button appears only on the selected tile. The unselected branch
                // hides it again, so a recycled row does not keep it.
                findViewById<TextView>(R.id.textViewSend).setVisible(true)
                findViewById<TextView>(R.id.textViewSend).text = "确定"
                findViewById<TextView>(R.id.textViewSend).textSize = 11.0f
                findViewById<TextView>(R.id.textViewSend).background =
                    DrawableHelper.getDrawable(8F, 8F, 0F, 0F)
                findViewById<TextView>(R.id.textViewGiftName).setGone(false)
            } else {

                findViewById<TextView>(R.id.textViewSend).setVisible(false)
                findViewById<ConstraintLayout>(R.id.contentView).background =
                    DrawableHelper.getDrawable(context, 8F, 0F, R.color.transparent, R.color.transparent)
                // The safe cast leaves the icon size alone when the params are not
                // ConstraintLayout params. Otherwise the existing params object is edited in place
                // to 49dp square with a 10dp top margin.
                val lp = findViewById<ImageView>(R.id.imageViewGiftIcon).layoutParams as? ConstraintLayout.LayoutParams
                lp?.apply {
                    width = 49.dp
                    height = 49.dp
                    setMargins(0, 10.dp, 0, 0)
                }

                findViewById<TextView>(R.id.textViewGiftName).setVisible(true)
                findViewById<TextView>(R.id.textViewGiftName).text = item.name
                findViewById<TextView>(R.id.textViewGiftName).textSize = 11.0f

                findViewById<TextView>(R.id.textViewCoin).text = "${item.price}柠檬"

                findViewById<TextView>(R.id.textViewCoin).textSize = 9.0f
                findViewById<TextView>(R.id.textViewCoin).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                findViewById<TextView>(R.id.textViewGiftName).setTextColor(ContextCompat.getColor(context, R.color.color_333333))

            }
            // Availability is applied after the selection branch and in both of its cases. An
            // unavailable tile is dimmed to 30% whether or not it is selected, and an available
            // one is reset to full opacity.
            if (item.available) {
                findViewById<ConstraintLayout>(R.id.contentView).alpha = 1F
            } else {
                findViewById<ConstraintLayout>(R.id.contentView).alpha = 0.3F
            }
        }
    }
}

/*
 * Shows a horizontal strip of magic gifts, each with a picture, name and price, next to a "more"
 * icon. The layout and adapter are set up at construction. The list stays empty until bindInfo
 * copies the gifts from UserCache and attaches the caller's click listener to the icon.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.cloudapi.data.MagicGiftInfo
import com.welnotix.android.framework.R
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.cache.UserCache

class MagicGiftDescView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * The same adapter instance is attached in init and refilled by bindInfo.
     */
    var adapter = MagicGiftAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_magic_gift_desc, this, true)
        findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    inner class MagicGiftAdapter :
        BaseQuickAdapter<MagicGiftInfo.MagicGiftsDTO, BaseViewHolder>(R.layout.item_magic_gift_info) {
        /**
         * Binds one gift: the image loads with a transparent placeholder, and the price is
         * followed by its currency label.
         */
        override fun convert(helper: BaseViewHolder, item: MagicGiftInfo.MagicGiftsDTO) {
            val ivGift = helper.getView<ImageView>(R.id.ivGift)
            val tvGiftName = helper.getView<TextView>(R.id.tvGiftName)
            val tvGiftPrice = helper.getView<TextView>(R.id.tvGiftPrice)
            ImageUtils.requestImage(ivGift, item.pic, R.drawable.transparent)
            tvGiftName?.text = item.name
            tvGiftPrice?.text = item.price.toString() + " 柠檬"
        }
    }

    fun bindInfo(listener: OnClickListener) {
        // If nothing is cached, the adapter keeps its previous data, and the click listener is
        // still attached.
        UserCache.magicGiftInfo?.let {
            adapter.setNewData(it.magicGifts)
        }
        findViewById<ImageView>(R.id.ivMore)?.setOnClickListener(listener)
    }
}

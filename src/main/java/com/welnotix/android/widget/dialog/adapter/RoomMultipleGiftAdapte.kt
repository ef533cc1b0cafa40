/*
 * Backs one page of gift tiles, with mData as its rows. Each row is a RoomMultipleGiftItemView
 * that receives the gift, this adapter, its holder, its position and touchListener, so taps come
 * back through OnGiftItemTouchListener. Selection lives in each Gift's isChecked flag.
 * selectGiftNotify checks the gift that matches on id and tabName and clears every other checked
 * gift, while unSelectGiftNotify clears them all. Each changed row is redrawn by its index, and
 * pageIndex tells OnSelectListener which page held the match.
 */
package com.welnotix.android.widget.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.cloudapi.result.GiftListResult.Gift
import com.welnotix.android.framework.R
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.widget.gift.RoomMultipleGiftItemView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter

import java.util.ArrayList

class RoomMultipleGiftAdapte(var tabName: String, var pageIndex: Int) :
    BaseRecyclerViewAdapter() {

    var mData: MutableList<Gift> = ArrayList()
    var mUltimateRecyclerView: UltimateRecyclerView? = null
    var touchListener: OnGiftItemTouchListener? = null
    var mWebView: DX5WebView? = null

    init {
        // 设置当数据有修改时不会重绘
        setHasStableIds(true)
    }

    /**
     * Example: mData holds A (checked) and B, and B is selected. B is checked and redrawn, and A
     * is cleared and redrawn. onSelect(pageIndex) fires once per matching gift, so it never fires
     * when the gift is on another page.
     */
    fun selectGiftNotify(selectGift: Gift, listener: OnSelectListener) {
        for ((index, gift) in mData.withIndex()) {
            // 唯一标识，id+tabName
            if (gift.id == selectGift.id && gift.tabName == selectGift.tabName) {
                listener.onSelect(pageIndex)
                gift.isChecked = true
                notifyItemChanged(index)
                // continue skips the clearing step below, so the gift that was just selected is
                // not unchecked again.
                continue
            }
            if (gift.isChecked) {
                gift.isChecked = false
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Redraws every row that matches on id and tabName and leaves isChecked as it is.
     */
    fun notifyGIftItem(notifyGift: Gift) {
        for ((index, gift) in mData.withIndex()) {
            // 唯一标识，id+tabName
            if (gift.id == notifyGift.id && gift.tabName == notifyGift.tabName) {
                notifyItemChanged(index)
            }
        }
    }

    fun unSelectGiftNotify() {
        for ((index, gift) in mData.withIndex()) {
            if (gift.isChecked) {
                gift.isChecked = false
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Keeps the view reference and attaches this adapter to it in one call.
     */
    fun bindRecyclerView(mUltimateRecyclerView: UltimateRecyclerView) {
        this.mUltimateRecyclerView = mUltimateRecyclerView
        mUltimateRecyclerView.adapter = this
    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val root: View =
            LayoutInflater.from(parent?.context).inflate(R.layout.room_multiple_gift_adapter_item, parent, false)
        return RoomMultipleGiftViewHolder(root)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as RoomMultipleGiftViewHolder
        val gift: Gift = mData[position]
        holder.itemView.findViewById<RoomMultipleGiftItemView>(R.id.roomGiftItemView).bindGift(
            gift,
            this,
            viewHolder,
            position,
            touchListener
        )
    }

    override fun isFullItem(type: Int): Boolean {
        return false
    }

    /**
     * The view type is the gift's gift_type, but onExtendCreateView ignores viewType and inflates
     * the same layout for every type.
     */
    override fun getItemViewType(position: Int): Int {
        return mData[position].gift_type
    }

    /**
     * Ids equal positions, so with stable ids turned on in init, a row's id follows its slot
     * rather than the gift in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class RoomMultipleGiftViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    fun interface OnGiftItemTouchListener {
        /**
         * 点击礼物事件
         */
        fun onItemClick(
            adapter: RoomMultipleGiftAdapte,
            viewHolder: RecyclerView.ViewHolder,
            position: Int
        )
    }

    interface OnSelectListener {
        fun onSelect(pageIndex: Int)
    }

}

/*
 * Shows one page of gifts from mData and keeps track of which gift is checked. Each gift's
 * gift_type serves as the view type and its position as the stable id. Binding passes the gift,
 * this adapter, the holder, the position and the touch listener to a RoomMultipleGiftItemView
 * found in the row. clearChecked, refreshGift and selectGift walk mData and call notifyItemChanged
 * on each row whose state changes, matching gifts by both id and tabName.
 */
package com.welnotix.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RoomMultipleGiftItemView
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.widget.refresh.UltimateRecyclerView

/**
 * pageIndex is what OnSelectListener receives when a gift on this page is selected.
 */
class RoomMultipleGiftAdapte(tabName: String, val pageIndex: Int) : BaseRecyclerViewAdapter() {
        var recyclerView: UltimateRecyclerView? = null
        var mData: MutableList<GiftListResult.Gift> =
                ArrayList()
        var itemTouchListener: OnGiftItemTouchListener? = null

        init {
            // The ids are positions, so a row's id changes whenever mData is reordered.
            setHasStableIds(true)
        }

        fun attachRecyclerView(view: UltimateRecyclerView) {
            this.recyclerView = view
            // Stores the view and installs this adapter on it.
            view?.setAdapter(this)
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        /**
         * Every gift_type value becomes its own view type, and each one inflates the same layout.
         */
        override fun getItemViewType(position: Int): Int {
            return mData[position].gift_type
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return RoomMultipleGiftViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    R.layout.room_multiple_gift_adapter_item,
                    parent,
                    false
                )
            )
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder =
                viewHolder as RoomMultipleGiftViewHolder
            val gift = mData[position]

            // The holder keeps no fields, so the item view is found by id on every bind.
            holder.itemView.findViewById<RoomMultipleGiftItemView>(R.id.roomGiftItemView).bind(gift, this, viewHolder,position, itemTouchListener)
        }


        inner class RoomMultipleGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        }

        fun clearChecked(){
            // Starts at -1 and is increased before each check, so it equals the current element's
            // position.
            var index = -1
            //清除其他的选中状态
            mData.forEach{
                index ++
                if(it.isChecked){
                    it.isChecked = false
                    notifyItemChanged(index)
                }
            }
        }

        fun refreshGift(notifyGift: GiftListResult.Gift){
            mData.forEachIndexed { index, gift ->
                if(gift.id == notifyGift.id && gift.tabName == notifyGift.tabName){
                    notifyItemChanged(index)
                }
            }

        }

        fun selectGift(selectGift: GiftListResult.Gift, listener: OnSelectListener){
            mData.forEachIndexed { index, gift ->
                if(gift.id == selectGift.id && gift.tabName == selectGift.tabName){
                    listener.onSelect(pageIndex)
                    gift.isChecked = true
                    notifyItemChanged(index)
                }else{
                    if(gift.isChecked){
                        gift.isChecked = false
                        notifyItemChanged(index)
                    }
                }
            }
        }

        /**
         * Tells the caller which page holds the newly selected gift.
         */
        interface OnSelectListener{
            fun onSelect(index: Int)
        }

        /**
         * Passed to every item view at bind time, together with the row's adapter, holder and
         * position.
         */
        interface OnGiftItemTouchListener{

            /**
             * @param adapter  gift adapte
             * @param viewHolder GiftViewHolder
             * @param index item's index
             */
            fun onGiftItemTouch(adapter: RoomMultipleGiftAdapte, viewHolder: RecyclerView.ViewHolder, index: Int)
        }

    }

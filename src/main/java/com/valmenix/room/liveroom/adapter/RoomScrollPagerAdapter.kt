/*
 * Backs a vertical pager of room detail pages that all inflate one layout. `convert` binds nothing
 * and only logs, so page content is left to whoever listens for attach and detach. Those two
 * events reach the optional listener after the base adapter has handled them. The list helpers
 * replace the data, append it, prepend it, or do both.
 */
package com.valmenix.room.liveroom.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.base.RoomData
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.recyclerview.BaseHolder

class RoomScrollPagerAdapter :
    BaseQuickAdapter<RoomData, BaseHolder>(R.layout.view_broad_cast_room_detail) {

    var itemViewAttachListener: OnItemViewAttachListener? = null
    val TAG = "RoomScrollPagerAdapter"

    override fun convert(holder: com.welnotix.android.widget.recyclerview.BaseHolder, item: RoomData) {
        // Only logs the position and room id; any per-page setup has to happen in the attach
        // callback.
        LogUtils.i(TAG,"convert:${holder.bindingAdapterPosition}   ${item.roomId}")
    }

    override fun onViewAttachedToWindow(holder: BaseHolder) {
        super.onViewAttachedToWindow(holder)
        LogUtils.i(TAG,"onViewAttachedToWindow:${holder.bindingAdapterPosition}  ")
        // With no listener set, the event is only logged.
        itemViewAttachListener?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseHolder) {
        super.onViewDetachedFromWindow(holder)
        LogUtils.i(TAG,"onViewDetachedFromWindow:${holder.bindingAdapterPosition}")
        itemViewAttachListener?.onViewDetachedFromWindow(holder)
    }

    fun setData(list: List<RoomData>) {
        setList(list)
    }

    fun addDataAfter(list: List<RoomData>) {
        addData(list)
    }


    fun addDataBefore(list: List<RoomData>) {
        addData(0, list)
    }

    /**
     * The head list goes in at index 0 first and the foot list is then appended, so the final
     * order is head, existing items, foot.
     */
    fun addDataBoth(headlist: List<RoomData>,footList:List<RoomData>) {
        addData(0, headlist)
        addData(footList)
    }

    interface OnItemViewAttachListener {
        fun onViewAttachedToWindow(holder: BaseHolder)
        fun onViewDetachedFromWindow(holder: BaseHolder)
    }
}

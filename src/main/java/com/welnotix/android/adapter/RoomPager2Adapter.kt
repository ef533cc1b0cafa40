/*
 * Backs a ViewPager2 with one BroadCastRoomDetailFragment per entry in roomList, which alone
 * decides the page count, each page's fragment and its view type. Callers either replace the list
 * with setData or grow it at the front, the back or both ends. Each path changes roomList first
 * and only then sends a RecyclerView notification, so the pager never counts pages against a list
 * that has not been updated yet. Every mutating method ends by passing the given entries to
 * onListChanged.
 */
package com.welnotix.android.adapter

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnotix.android.activity.mobile.room.BroadCastRoomDetailFragment
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.sdk.lib.util.LogUtils

class RoomPager2Adapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val tag = "RoomPager2Adapter"

    fun onListChanged(list:List<RoomListResult.Data>){

    }

    //使用diff更新数据
    private var useDiff:Boolean = false

    /**
     * getRoomList hands out this same list, so edits made through it change what the pager reads
     * without sending any notification.
     */
    private var roomList:MutableList<RoomListResult.Data> = mutableListOf()

    fun setData(list:List<RoomListResult.Data>) {
        roomList.clear()
        roomList.addAll(list)
        notifyDataSetChanged()
        onListChanged(list)
    }

    //进行DiffUtil刷新
    private fun diffnotification(oldList:List<RoomListResult.Data>,newList:List<RoomListResult.Data>) {
        // Old entries are matched against new ones: an item is the same when both id and timestamp
        // are equal, and its content is unchanged when xyStarId is equal. The true flag turns on
        // move detection, and the result is sent straight to this adapter.
        DiffUtil.calculateDiff(
            object :DiffUtil.Callback() {
                override fun getOldListSize(): Int  = oldList.size
                override fun getNewListSize(): Int  = roomList.size
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean  = oldList[oldItemPosition].id == newList[newItemPosition].id && oldList[oldItemPosition].timestamp == newList[newItemPosition].timestamp
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldList[oldItemPosition].xyStarId == newList[newItemPosition].xyStarId
            },
        true).dispatchUpdatesTo(this)
    }

    //向尾部追加数据
    fun appendData(list: List<RoomListResult.Data>){

        // On the diff path, a copy taken before the add is the old side of the comparison; the
        // other path rebinds every page.
        if (useDiff) {
            val oldList = mutableListOf<RoomListResult.Data>()
            oldList.addAll(roomList)
            roomList.addAll(list)
            val newList = mutableListOf<RoomListResult.Data>()
            newList.addAll(roomList)
            diffnotification(oldList,roomList)
        } else {
            roomList.addAll(list)
            notifyDataSetChanged()
        }
        onListChanged(list)
    }

    //向头部追加数据
    fun  prependData(list: List<RoomListResult.Data>) {

        // The copy is taken before insertion so the diff sees the shift; for example, prepending 2
        // rooms to 5 gives an old size of 5 and a new size of 7.
        if (useDiff) {
            val oldList = mutableListOf<RoomListResult.Data>()
            oldList.addAll(roomList)
            roomList.addAll(0,list)
            val newList = mutableListOf<RoomListResult.Data>()
            newList.addAll(roomList)
            diffnotification(oldList,newList)
        } else{
            // The new rooms take positions 0 until count, so one range insert at 0 moves every
            // existing page back by count; for example, prepending 3 moves the old page 0 to
            // position 3.
            val count = list.size
            roomList.addAll(0,list)
            notifyItemRangeInserted(0,count)
        }
        onListChanged(list)
    }

    //向头和尾同时追加数据
    fun addHeadAndFoot(headlist:List<RoomListResult.Data>, footList:List<RoomListResult.Data>) {
        // The head goes in first, so footList still lands after the last original entry;
        // onListChanged then runs once for each part.
        roomList.addAll(0,headlist)
        roomList.addAll(footList)
        notifyDataSetChanged()
        onListChanged(headlist)
        onListChanged(footList)
    }

    fun getRoomList(): MutableList<RoomListResult.Data>{
        return roomList
    }

    override fun getItemCount(): Int {
        return roomList.size
    }

    /**
     * Each page fragment is built from the entry at its position at the time the pager asks for
     * it.
     */
    override fun createFragment(position: Int): Fragment{
        LogUtils.i(tag,"createFragment:$position"+"   "+roomList[position])
        return BroadCastRoomDetailFragment.newInstance(roomList[position])
    }

    /**
     * Every bind is logged with its entry; the two-argument bind is called directly only when
     * payloads is empty, and the superclass call follows in both cases.
     */
    override fun onBindViewHolder(holder: FragmentViewHolder, position:Int, payloads:List<Any>) {
        LogUtils.i(tag,"onBindViewHolder:$position"+"   "+roomList[position])
        if (payloads.isEmpty())
            onBindViewHolder(holder, position)
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Pages whose entries have different extension_type values get different view types, so
     * RecyclerView never reuses one kind of holder for the other.
     */
    override fun getItemViewType(position:Int):Int  = roomList[position].extension_type
    override fun onViewDetachedFromWindow(holder:FragmentViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // This is for logging only; adapterPosition reads -1 (NO_POSITION) once the holder's item
        // has been removed.
        LogUtils.i(tag,"onViewDetachedFromWindow:${holder.adapterPosition}")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        LogUtils.i(tag,"onDetachedFromRecyclerView")
    }
}

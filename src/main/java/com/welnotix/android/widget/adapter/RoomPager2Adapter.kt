/*
 * Feeds a ViewPager2 with one BroadCastRoomDetailFragment per room entry, all backed by the
 * in-place `roomList`. Every loader (`setData`, `addDataAfter`, `addDataBefore`, `addDataBoth`)
 * runs the same sequence. It first rewrites multi-room entries through `checkRoomData`, then
 * mutates `roomList`, then notifies the adapter, then passes only the new entries to
 * `preLoadImageUrl`. Because the rewrite happens before insertion, `getItemViewType` and
 * `createFragment` always see the rewritten type and ids. `useDiff` switches appends and prepends
 * from direct notify calls to a DiffUtil pass over a before/after snapshot.
 */
package com.welnotix.android.widget.adapter

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

import com.welnotix.android.activity.mobile.room.BroadCastRoomDetailFragment
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ShowUtils

/**
 * @Description :房间ViewPager2适配器
 *
 */
class RoomPager2Adapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val TAG="RoomPager2Adapter"
    /**
     * Positions handed in by ViewPager2 index straight into this list, so it must be changed only
     * through the methods below, which notify the adapter after each mutation.
     */
    var roomList: MutableList<RoomListResult.Data> = mutableListOf()
    /**
     * When true, `addDataAfter` and `addDataBefore` notify through `diffnotification` instead of
     * plain notify calls. Nothing in this class sets it.
     */
    var useDiff=false
    override fun getItemCount(): Int = roomList.size

    /**
     * Multi-room entries get `multi_room_extension_type` here, because `checkRoomData` has already
     * copied it into `extension_type`.
     */
    override fun getItemViewType(position: Int): Int {
        return roomList[position].extension_type
    }

    override fun createFragment(position: Int): Fragment {
        LogUtils.i(TAG,"createFragment:$position   "+ roomList[position].toString())
        return BroadCastRoomDetailFragment.newInstance(roomList[position])
    }

    /**
     * A full bind, where payloads are empty, is first routed to the two-argument overload. The
     * base class then handles the payload form.
     */
    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        LogUtils.i(TAG,"onBindViewHolder:$position   "+ roomList[position].toString())
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewDetachedFromWindow(holder: FragmentViewHolder) {
        super.onViewDetachedFromWindow(holder)
        LogUtils.i(TAG,"onViewDetachedFromWindow:${holder.adapterPosition}")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        LogUtils.i(TAG,"onDetachedFromRecyclerView")
    }

    /**
     * Replaces everything. The entries are normalised before they are stored, and then every page
     * is refreshed.
     */
    fun setData(list: List<RoomListResult.Data>) {
        checkRoomDataList(list)

        roomList.clear()
        roomList.addAll(list)
        notifyDataSetChanged()

        preLoadImageUrl(list)
    }

    /**
     * 将解决数据变化后的变更通知
     * @param oldList 旧数据
     * @param newList 新数据
     */
    private fun diffnotification(oldList:List<RoomListResult.Data>,newList:List<RoomListResult.Data>){
        // The diff runs synchronously on the calling thread with move detection on. The resulting
        // inserts, removes, moves and changes go straight to this adapter. For example, appending
        // two items to three old ones yields inserts at positions 3 and 4.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            // An entry whose id stays the same but whose timestamp changes counts as a removal
            // plus an insertion, not as the same page.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                //根据id和时间戳判断是否同一项
                return oldList[oldItemPosition].id == newList[newItemPosition].id && oldList[oldItemPosition].timestamp == newList[newItemPosition].timestamp
            }

            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return roomList.size
            }

            // Called only for pairs judged the same item. A differing `xyStarId` makes DiffUtil
            // dispatch a change for that position.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                //根据xyStarId判断内容
                return oldList[oldItemPosition].xyStarId == newList[newItemPosition].xyStarId
            }
        }, true).dispatchUpdatesTo(this)
    }


    fun addDataAfter(list: List<RoomListResult.Data>) {
        checkRoomDataList(list)

        if (useDiff){
            // The old contents are copied before `roomList` is mutated. Without the copy, the old
            // and new sides of the diff would be the same list and no change would be found.
            val oldlist=mutableListOf<RoomListResult.Data>()
            oldlist.addAll(roomList)
            roomList.addAll(list)
            val newList= mutableListOf<RoomListResult.Data>()
            newList.addAll(roomList)
            diffnotification(oldlist,roomList)
        }else{
            // Without diffing, every page is refreshed after an append.
            roomList.addAll(list)
            notifyDataSetChanged()
        }

        preLoadImageUrl(list)
    }

    fun addDataBefore(list: List<RoomListResult.Data>) {
        checkRoomDataList(list)

        if (useDiff){
            val oldlist=mutableListOf<RoomListResult.Data>()
            oldlist.addAll(roomList)
            // New entries go in front, in their given order, so every existing page shifts right
            // by `list.size`.
            roomList.addAll(0,list)
            val newList= mutableListOf<RoomListResult.Data>()
            newList.addAll(roomList)
            diffnotification(oldlist,newList)
        }else{

            roomList.addAll(0, list)
            // For example, prepending 2 entries to 5 moves the old page 0 to position 2, and
            // ViewPager2 keeps the current page on the same room.
            notifyItemRangeInserted(0, list.size)
        }
        preLoadImageUrl(list)
    }

    /**
     * The head entries are inserted at 0 in their given order and the foot entries are appended.
     * For example, [A,B] with head [X] and foot [Y] becomes [X,A,B,Y].
     */
    fun addDataBoth(headlist: List<RoomListResult.Data>, footList: List<RoomListResult.Data>) {
        checkRoomDataList(headlist)
        checkRoomDataList(footList)

        roomList.addAll(0, headlist)
        roomList.addAll(footList)
        notifyDataSetChanged()

        preLoadImageUrl(headlist)
        preLoadImageUrl(footList)
    }

    /**
     * Matches on `mid`, not on `id`, and removes every matching entry. The iterator's own `remove`
     * is used so the list can shrink while it is being walked.
     */
    fun removeData(roomId:Long){
        val iterator=roomList.iterator()

        while (iterator.hasNext()){
            if (iterator.next().mid==roomId){
                iterator.remove()
            }
        }
    }


    /**
     * Mutates the caller's objects in place, so the caller's list also holds the rewritten values
     * afterwards.
     */
    fun checkRoomDataList(list: List<RoomListResult.Data>) {
        list.forEach {
            checkRoomData(it)
        }
    }

    /**
     * Entries that `ShowUtils.checkInMultiRoom` rejects are left untouched. For matching entries,
     * the view type comes from the multi-room field, and the star id, room id and `id` all become
     * `extension_room_id`.
     */
    private fun checkRoomData(roomData: RoomListResult.Data) {
        val inMulti = ShowUtils.checkInMultiRoom(roomData)
        if (inMulti) {
            roomData.extension_type =  roomData.multi_room_extension_type
            roomData.setStarId(roomData.extension_room_id)
            roomData.setRoomId(roomData.extension_room_id)
            roomData.id =  roomData.extension_room_id
        }
    }

    fun preLoadImageUrl(list: List<RoomListResult.Data>) {
    }

}

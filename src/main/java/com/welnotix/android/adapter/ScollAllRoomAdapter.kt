/*
 * Feeds ViewPager2 one BroadCastRoomDetailFragment per room, built from the room at that page
 * position.
 */
package com.welnotix.android.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnotix.android.activity.mobile.room.BroadCastRoomDetailFragment
import com.welnotix.android.cloudapi.result.RoomListResult

class ScollAllRoomAdapter(fragment: Fragment): FragmentStateAdapter(fragment){

    /**
     * Must be assigned before the pager asks for its item count or a fragment, or the lateinit
     * access throws.
     */
    lateinit var rooms :List<RoomListResult.Data>

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }
    override fun createFragment(position: Int): Fragment {
        return BroadCastRoomDetailFragment.newInstance(rooms[position])
    }

    override fun getItemCount(): Int = rooms.size

}

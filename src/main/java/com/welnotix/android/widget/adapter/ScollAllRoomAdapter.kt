/*
 * ViewPager2 adapter that creates one BroadCastRoomDetailFragment per entry in roomList, passing
 * the room data. Callers replace or mutate roomList and must notify the adapter.
 * FragmentStateAdapter keys fragments by position by default, so an existing page keeps its
 * fragment after the list changes.
 */
package com.welnotix.android.widget.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnotix.android.activity.mobile.room.BroadCastRoomDetailFragment
import com.welnotix.android.cloudapi.result.RoomListResult

class ScollAllRoomAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val TAG = "ScollAllRoomAdapter"
    var roomList: MutableList<RoomListResult.Data> = mutableListOf()

    override fun getItemCount(): Int {
        return roomList.size
    }

    override fun createFragment(position: Int): Fragment {
        return BroadCastRoomDetailFragment.newInstance(roomList[position])
    }

    /**
     * Only delegates to FragmentStateAdapter, so payloads add no partial-update handling.
     */
    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }
}

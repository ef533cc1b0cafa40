/*
 * A dialog button handler that moves the room pager to the next room, or to the previous one when
 * already at the end.
 */
package com.welnotix.android.activity.mobile.room

import android.content.DialogInterface
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NextRoomClickListener(private val fragment: BroadCastRoomFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        var position = fragment.currentRoomPosition + 1
        // For example, with 5 rooms and current position 4, the candidate 5 is greater than 4, so
        // the pager goes to position 3.
        if (position > fragment.page2Adapter.roomList.size - 1)
            position = fragment.currentRoomPosition - 1
        fragment.view!!.findViewById<ViewPager2>(R.id.viewPager2)?.setCurrentItem(position,true)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}

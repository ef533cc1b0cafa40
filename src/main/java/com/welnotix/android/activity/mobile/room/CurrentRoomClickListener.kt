package com.welnotix.android.activity.mobile.room

import android.content.DialogInterface
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * A dialog button handler that scrolls the room pager back to the fragment's currentRoomPosition
 * with animation.
 */
class CurrentRoomClickListener(private val fragment: BroadCastRoomFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // view!! throws if the fragment's view is gone; ?. only covers a missing pager.
        fragment.view!!.findViewById<ViewPager2>(R.id.viewPager2)?.setCurrentItem(fragment.currentRoomPosition,true)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}

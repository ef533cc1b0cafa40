/*
 * Party room view that inflates view_one_plus_eight_center_multi_room and gives BaseMultiView both
 * a flow layout and one seat view from that layout. Its load hooks and its event handler are all
 * empty, so it does nothing on room start, stop, data load or MultipleEvent.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.valmenix.live.base.PartyBaseRoomView
import com.valmenix.room.R
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.widget.FlowLayout

/**
 * @Description 1托8 的中间麦
 */
class OnePlusEightCenterMultiRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PartyBaseRoomView(context, attrs),
    BaseMultiView {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_one_plus_eight_center_multi_room, this, true)
    }

    override val flowLayout: FlowLayout
        get() = findViewById(R.id.flowLayoutEightCenter)

    /**
     * Returns the seatLeftEightCenter view from the inflated layout. findViewById gives null if
     * that id is not in this view's layout.
     */
    override val seatView: SeatView?
        get() {
        val v = findViewById<SeatView>(R.id.seatLeftEightCenter)

        return v
    }


    /**
     * Empty, so starting the room loads nothing in this view.
     */
    override fun roomStartLoad() {
    }

    override fun roomStopLoad() {
    }

    /**
     * Empty whether refresh is true or false.
     */
    override fun roomDataLoad(refresh: Boolean) {
    }

    /**
     * Empty, so every MultipleEvent is ignored.
     */
    override fun onChanged(t: MultipleEvent) {

    }
}

/*
 * Inflates the one-plus-four seat layout into this view when it is built, and exposes that
 * layout's flow container and left seat through the BaseMultiView properties. The load and event
 * callbacks do nothing here.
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
 * 一拖四直播间麦位
 */
class OnePlusFourCenterMultiRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PartyBaseRoomView(context, attrs), BaseMultiView {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_one_plus_four_center_multi_room, this, true)
    }

    override fun roomDataLoad(refresh: Boolean) {

    }

    override fun roomStopLoad() {

    }

    override fun roomStartLoad() {

    }

    override fun onChanged(t: MultipleEvent?) {

    }

    /**
     * Both getters call findViewById on each access, so they only find views after the init block
     * has inflated the layout. seatView may be null.
     */
    override val flowLayout: FlowLayout get() = findViewById(R.id.flowLayoutFour)
    override val seatView: SeatView? get() = findViewById(R.id.seatLeftFour)
}

/*
 * Room view that inflates view_one_plus_eight_multi_room. It gives BaseMultiView a flow layout and
 * a seat view taken from that layout, and uses its class name as the tag.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.valmenix.live.base.BaseRoomView
import com.valmenix.room.R
import com.welnotix.android.widget.FlowLayout

/**
 * @Description 1托8
 */
class OnePlusEightMultiRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseRoomView(context, attrs),
    BaseMultiView {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_one_plus_eight_multi_room, this, true)
    }

    /**
     * This is looked up on each access from the layout inflated in init and is not cached.
     */
    override val flowLayout: FlowLayout
        get() = findViewById(R.id.flowLayoutEight)

    /**
     * Returns the seatTop view. findViewById gives null if that id is missing from the layout.
     */
    override val seatView: SeatView?
        get() {
        val v = findViewById<SeatView>(R.id.seatTop)

        return v
    }

    /**
     * A fixed string that names this room view.
     */
    override fun roomTag(): String {
        return "OnePlusEightMultiRoomView"
    }
}

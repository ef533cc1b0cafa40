/*
 * Room view that inflates view_nine_multi_room into itself and gives the BaseMultiView code its
 * flow layout, no seat view and a fixed tag.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.valmenix.live.base.BaseRoomView
import com.valmenix.room.R
import com.welnotix.android.widget.FlowLayout

class NineMultiRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseRoomView(context, attrs),
    BaseMultiView {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_nine_multi_room, this, true)
    }

    /**
     * This is looked up again on each access and not cached. It depends on the layout inflated in
     * init.
     */
    override val flowLayout: FlowLayout
        get() = findViewById(R.id.flowLayoutNine)

    /**
     * This layout has no separate seat view, so it always returns null.
     */
    override val seatView: SeatView?
        get() {
        return null
    }

    /**
     * A fixed string that names this room view.
     */
    override fun roomTag(): String {
        return "NineMultiRoomView"
    }

}

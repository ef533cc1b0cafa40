/*
 * Contract for views that expose a flow layout and a seat view, either of which may be null.
 */
package com.valmenix.room.multiroom.view

import com.welnotix.android.widget.FlowLayout

interface BaseMultiView {

    val flowLayout: FlowLayout?


    val seatView:SeatView?
}

/*
 * Callback that takes the list of hat wearers once hat data has been loaded.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.room.multiroom.hat.WhoWear

internal class AddHatDataCallback(private val addHatData2SeatList: (outSeatList : List<WhoWear>)->Unit,
                                  private val view: MultiLiveView, private val result: MultiRoomDataResult) : (List<WhoWear>) -> Unit {

    override fun invoke(list: List<WhoWear>) {
        // The hat data goes into the seat list first, and only then is the stream layout added
        // below.
        addHatData2SeatList.invoke(list)
        //添加流的位置
        view.addStreamLayout(result)
    }

}

/*
 * Hands BeautyConfigLoader.checkBeautyAllReady a SeatOnAction for this seat and view, to use as
 * its callback.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.live.base.SeatsResult
import com.valmenix.rtc.utils.BeautyConfigLoader

internal class SeatOnBeautyCheck(private val seat : SeatsResult, private val view: MultiLiveView) : () -> Unit {
    override fun invoke() {
        BeautyConfigLoader.checkBeautyAllReady(SeatOnAction(seat, view))
    }
}

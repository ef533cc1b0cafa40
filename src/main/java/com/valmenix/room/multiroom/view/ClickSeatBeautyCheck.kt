/*
 * Hands BeautyConfigLoader.checkBeautyAllReady a ClickSeatJoin for this seat, to use as its
 * callback.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.live.base.SeatsResult
import com.valmenix.rtc.utils.BeautyConfigLoader

internal class ClickSeatBeautyCheck(private val seat : SeatsResult) : () -> Unit {
    override fun invoke() {
        BeautyConfigLoader.checkBeautyAllReady(ClickSeatJoin(seat))
    }
}

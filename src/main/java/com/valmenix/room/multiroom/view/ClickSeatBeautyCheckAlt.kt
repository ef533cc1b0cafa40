/*
 * Same as ClickSeatBeautyCheck, except that it gives checkBeautyAllReady a ClickSeatJoinAlt for
 * this seat instead.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.live.base.SeatsResult
import com.valmenix.rtc.utils.BeautyConfigLoader

internal class ClickSeatBeautyCheckAlt(private val seat : SeatsResult) : () -> Unit {
    override fun invoke() {
        BeautyConfigLoader.checkBeautyAllReady(ClickSeatJoinAlt(seat))
    }
}

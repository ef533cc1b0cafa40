/*
 * Writes the seat type and seat gift fields into a seat view's mSeat and redraws it, then returns
 * the same view.
 */
package com.valmenix.room.multiroom.view

internal class SeatIndexUpdate(private val seatType: Int, private val seatGift : Int,
                               private val seatGiftName: String, private val seatGiftPrice: Int) : (SeatView?)->SeatView?{
    override fun invoke(v: SeatView?): SeatView? {
        if (v != null) {
            // Each write is skipped when mSeat is null, but setSeatInfo is still called with that
            // null.
            v.mSeat?.seatType = seatType
            v.mSeat?.giftId = seatGift
            v.mSeat?.seatGiftName = seatGiftName
            v.mSeat?.seatGiftPrice = seatGiftPrice
            v.setSeatInfo(v.mSeat)
        }
        // The input is returned as it is, so a null view passes straight through.
        return v
    }

}

/*
 * When invoked, sends the stored body through the multi-room service's seatTurn call, and enqueues
 * SeatTurnSuccess wrapping onSuccess with SeatTurnNoop. Each invocation issues a new request.
 */
package com.valmenix.room.utils

import com.valmenix.room.service.multiRoomService
import com.welnotix.android.utils.retrofit.RetrofitManager
import okhttp3.RequestBody

internal class SeatTurnRequest(
    private val body: RequestBody,
    private val onSuccess: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        RetrofitManager.multiRoomService()
            .seatTurn(body)
            .enqueue(SeatTurnSuccess(onSuccess), SeatTurnNoop)
    }
}

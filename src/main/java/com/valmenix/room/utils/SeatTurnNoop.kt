/*
 * Ignores any result; SeatTurnRequest passes it to enqueue as the second callback.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal object SeatTurnNoop : (DataResult<String>) -> Unit {
    override fun invoke(it: DataResult<String>) = Unit
}

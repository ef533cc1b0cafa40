/*
 * Used by SeatTurnRequest as its first enqueue callback; ignores the result and runs onSuccess.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class SeatTurnSuccess(private val onSuccess: () -> Unit) : (DataResult<String>) -> Unit {
    override fun invoke(it: DataResult<String>) = onSuccess()
}

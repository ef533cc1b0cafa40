/*
 * Success callback that ignores the result and invokes the onSuccess action it holds.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class SeatTypeSuccess(private val onSuccess: () -> Unit) : (DataResult<String>) -> Unit {
    override fun invoke(it: DataResult<String>) = onSuccess()
}

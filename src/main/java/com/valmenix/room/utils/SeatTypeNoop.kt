/*
 * Accepts a result and does nothing with it; it is one shared stateless instance.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal object SeatTypeNoop : (DataResult<String>) -> Unit {
    override fun invoke(it: DataResult<String>) = Unit
}
